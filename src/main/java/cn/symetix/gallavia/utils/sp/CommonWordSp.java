/*
 * Keeps the list of chat quick phrases in the "common_word" file as one string joined with
 * "%splitter%". Saving and deleting both read the whole list through getCommonWords, change it,
 * join it again and write it back.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天常用语的类
 */
public class CommonWordSp extends ISp.BaseSp<List<String>> {

    /**
     * 保存常用语，追加保存
     * @param word
     */
    public void saveCommonWord(String word) {
        List<String> words = getCommonWords();
        if (words == null) {
            words = new ArrayList<>();
        }
        // New words go to the end and duplicates are kept; a word that contains the separator
        // reads back as two entries.
        words.add(word);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            sb.append(w);
            if (i < words.size() - 1) {
                sb.append("%splitter%");
            }
        }
        putByType("CommonWords", sb.toString(), String.class);
    }

    /**
     * 删除一个常用语
     * @param position
     */
    public void deleteCommonWord(int position) {
        List<String> words = getCommonWords();
        if (words == null) {
            return;
        }
        // position must lie in 0..size-1, or remove throws IndexOutOfBoundsException, which is not
        // caught here.
        words.remove(position);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            sb.append(w);
            if (i < words.size() - 1) {
                sb.append("%splitter%");
            }
        }
        // Deleting the only word writes "", and getCommonWords then returns null instead of an
        // empty list.
        putByType("CommonWords", sb.toString(), String.class);
    }
    /**
     * 获取所有的常用语
     * @return
     */
    public List<String> getCommonWords() {
        String str = getByType("CommonWords", "", String.class);
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            // split drops trailing empty strings, e.g. saving "" after "a" stores "a%splitter%",
            // which reads back as just [a].
            String[] strings = str.split("%splitter%");
            // The copy into an ArrayList lets callers add and remove, which the fixed-size
            // Arrays.asList view would not allow.
            List<String> list = new ArrayList<>(Arrays.asList(strings));
            return list;
        }
    }

    @Override
    public String file() {
        return "common_word";
    }
}
