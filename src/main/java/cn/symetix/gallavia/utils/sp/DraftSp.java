/*
 * Stores draft strings under caller-chosen keys in the "draft" file; get returns "" for a key
 * never saved.
 */
package cn.symetix.gallavia.utils.sp;

public class DraftSp extends ISp.BaseSp<Object> {
    public void save(String key, String draft) {
        putByType(key, draft, String.class);
    }

    public String get(String key) {
        return getByType(key, "", String.class);
    }

    @Override
    public String file() {
        return "draft";
    }
}
