/*
 * Rewrites bracketed tags in inserted text: each [name:value] whose name is a game in the
 * RoomGameMsg is shortened to [name], and any other match is put back as it was.
 */
package cn.symetix.gallavia.input.input.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.utils.ULog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 *     房间发言这里游戏名特殊处理，
 *     [游戏名:xx] 替换为 [游戏名]，其他的都显示原样内容
 * </p>
 */
public class RoomGameFilter implements InputFilter {

    private RoomGameMsg roomMsg;

    public RoomGameFilter(RoomGameMsg roomMsg) {
        this.roomMsg = roomMsg;
    }

    private Matcher buildMatcher(String input) {
        // Group 1 is the name before the first colon, with no whitespace or colon in it; the value
        // may hold no square brackets, so [a:[b]] does not match as a whole.
        Pattern p = Pattern.compile("\\[([^\\s:]+):[^\\[\\]]*\\]");
        Matcher m = p.matcher(input);
        return m;
    }

    private boolean isGameName(String name) {
        // With no message or an empty game list nothing is shortened.
        if(roomMsg == null || roomMsg.mGames.size() == 0) {
            return false;
        }
        if(TextUtils.isEmpty(name)) {
            return false;
        }
        for (RoomGameMsg.Game game : roomMsg.mGames) {
            if(name.equals(game.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        ULog.out("RoomGameFilter:source=" + source + ",start=" + start + ",end=" + end
                + ",dest=" + dest + ",dstart=" + dstart + ",dend=" + dend);

        StringBuffer result = new StringBuffer();
        boolean changed = false;
        Matcher m = buildMatcher(source.toString());
        while (m.find()) {
            changed = true;
            String find = m.group();
            String name = m.group(1);
            boolean isValid = isGameName(name);
            if(isValid) {
                // quoteReplacement keeps $ and backslashes in names literal instead of reading
                // them as group references.
                m.appendReplacement(result, Matcher.quoteReplacement("[" + name + "]"));
            } else {
                m.appendReplacement(result, Matcher.quoteReplacement(find));
            }
            ULog.out("RoomGameFilter.find=" + find
                            + ",name=" + name
                            + ",start=" + m.start()
                            + ",end=" + m.end()
                            + ",result=" + result);
        }
        m.appendTail(result);
        ULog.out("RoomGameFilter.result=" + result);

        // Any match, even one left unchanged, returns a new plain String, so spans on the source
        // are lost; with no match the source itself is returned. Example: "[abc:7] go" with game
        // abc becomes "[abc] go".
        return changed ? result.toString() : source;
    }

}
