/*
 * Callbacks for ChangeFaceAdapter taps: a freshly downloaded zip verified by md5, an existing zip
 * verified, the especial item, and the default item.
 */
package cn.symetix.gallavia.record.changeface;

import com.garretra.kshare.requestobjs.ChangeFaceList;

import java.io.File;

public interface OnFaceItemClickListener {
    void onFaceItemDownloadSuccess(File response, ChangeFaceList.Content.Result.Face.Zip zip);

    void onFaceItemCheckSuccess(File file, ChangeFaceList.Content.Result.Face.Zip zip);

    void onFaceItemEspecial(ChangeFaceList.Content.Result.Face.Zip zip);

    void onFaceItemNull(ChangeFaceList.Content.Result.Face.Zip zip);
}
