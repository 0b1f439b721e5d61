/*
 * Holds one process-wide pair of ResMetaInfo lists, likes and history, loaded once from SPUtils
 * preferences by init and written back as a whole after each change made through its methods. Each
 * entry is stored as a line "type|path|" or "type|path|rid|", and parseStr2List reads that format
 * back. Add methods first remove matching entries and then insert at the front, so index 0 is the
 * newest. init must run before any save, since saves use the Context it stores.
 */
package com.solrovel.djshow.ui.other;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.SPUtils;
import com.solrovel.djshow.ui.bean.ResMetaInfo;

import java.util.ArrayList;
import java.util.List;

public class LikeAndHistoryHelper {
    private List<ResMetaInfo> likeList;
    private List<ResMetaInfo> historyList;
    private Context mContext;
    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static LikeAndHistoryHelper instance;

    private LikeAndHistoryHelper() {
        likeList = new ArrayList<>();
        historyList = new ArrayList<>();
    }

    static {
        instance = new LikeAndHistoryHelper();
    }

    public static LikeAndHistoryHelper getInstance() {
        return instance;
    }

    /**
     * Only the first call has effect: once mContext is set, later calls return without reloading,
     * so the lists loaded then stay in use for the rest of the process.
     */
    public void init(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context;
        parseStr2List((String) SPUtils.get(mContext, "CACHE_COMMENT_RES_LIKE",""), likeList);
        parseStr2List((String) SPUtils.get(mContext, "CACHE_COMMENT_RES_HISTORY",""), historyList);
    }

    private void parseStr2List(String str, List<ResMetaInfo> list) {
        list.clear();
        // Lines are split on \n and fields on |. Java's split drops trailing empty fields, so a
        // saved line "2|abc|" gives two fields and "2|abc|7|" gives three. An empty stored string
        // yields one empty field and adds nothing. Lines with any other field count are skipped,
        // and a non-numeric type or rid throws NumberFormatException.
        String[] l = str.split("\n");
        for (int i = 0; l != null && i < l.length; i++) {
            String[] element = l[i].split("\\|");
            if (element.length == 2) {
                int type = TextUtils.isEmpty(element[0]) ? 0 : Integer.parseInt(element[0]);
                String id = element[1];
                list.add(new ResMetaInfo(type, id));
            } else if (element.length == 3) {
                int type = TextUtils.isEmpty(element[0]) ? 0 : Integer.parseInt(element[0]);
                String id = element[1];
                int rid = TextUtils.isEmpty(element[2]) ? 0 : Integer.parseInt(element[2]);
                list.add(new ResMetaInfo(type, id).setRid(rid));
            }
        }
    }

    /**
     * An empty or null list maps to "", which matches the default read in init. rid is written
     * only when it is positive, so a zero rid comes back through the two-field form.
     */
    private String parseList2Str(List<ResMetaInfo> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ResMetaInfo m : list) {
            sb.append(m.getType() + "|");
            sb.append(m.getPath() + "|");
            if (m.getRid() > 0) {
                sb.append(m.getRid() + "|");
            }
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Returns the live list, so changes made through it are not stored until saveLikeList is
     * called.
     */
    public List<ResMetaInfo> getLikeList() {
        return likeList;
    }

    public List<ResMetaInfo> getHistoryList() {
        return historyList;
    }

    public void addLike(ResMetaInfo info) {
        if (info == null) {
            return;
        }
        // Removing first keeps a single copy (per ResMetaInfo.equals) and moves an existing like
        // to the front.
        likeList.remove(info);
        likeList.add(0, info);

        saveLikeList();
    }

    public void move2top(List<ResMetaInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        for (ResMetaInfo info : infos) {
            likeList.remove(info);
            info.isSelect = false;
        }
        // The batch goes to the front in the caller's order, and then the caller's list is
        // emptied.
        likeList.addAll(0, infos);
        infos.clear();

        saveLikeList();
    }

    public void deleteLike(List<ResMetaInfo> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        for (ResMetaInfo info : infoList) {
            likeList.remove(info);
            info.isSelect = false;
        }
        infoList.clear();

        saveLikeList();
    }

    public void clearHistory() {
        historyList.clear();
        saveHistoryList();
    }

    public void addHistory(ResMetaInfo info) {
        if (info == null) {
            return;
        }
        // History entries are matched by rid, not by equals. Only the first match is removed, and
        // breaking right after the removal stops iterating the modified list.
        for (ResMetaInfo info1 : historyList) {
            if (info.getRid() == info1.getRid()) {
                historyList.remove(info1);
                break;
            }
        }
        historyList.add(0, info);

        // Trimming happens only past 40 entries: adding a 41st entry cuts the list to the 20
        // newest, and historyList becomes a subList view of the previous list.
        if (historyList.size() > 40) {
            historyList = historyList.subList(0, 20);
        }
        saveHistoryList();
    }

    public void saveLikeList() {
        SPUtils.put(mContext,"CACHE_COMMENT_RES_LIKE",parseList2Str(likeList));
    }


    public void saveHistoryList() {
        SPUtils.put(mContext,"CACHE_COMMENT_RES_HISTORY",parseList2Str(historyList));
    }

    /**
     * Checks likes first and then history, comparing by path.
     */
    public boolean contains(String path) {
        for (ResMetaInfo info : likeList) {
            if (info.getPath().equals(path)) {
                return true;
            }
        }
        for (ResMetaInfo info : historyList) {
            if (info.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

      public boolean containsInLike(int rid) {
        for (ResMetaInfo info : likeList) {
            if (info.getRid() == rid) {
                return true;
            }
        }
        return false;
    }
}
