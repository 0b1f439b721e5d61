/*
 * Serializable holder for a list of selected face zips, so the selection travels as one object.
 */
package cn.symetix.gallavia.record.changeface;

import com.garretra.kshare.requestobjs.ChangeFaceList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeFaceCacheSelect implements Serializable {
    public List<ChangeFaceList.Content.Result.Face.Zip> mList_select_zips = new ArrayList<>();
}
