/*
 * Converts between LRC lyric text and lists of LrcEntry. Parsing goes line by line through
 * parseLine, which reads every time tag on a line and gives all of them the text after the last
 * tag, so one line can yield several entries. Both parseLrc methods sort the result, while
 * parseEditLrc keeps the input order and keeps untimed lines at time -1. Formatting writes one
 * "[mm:ss.xx]text" line per entry.
 */
package com.gallavia.yage.ui.view;

import android.text.TextUtils;

import com.gallavia.yage.listener.ICommonLrc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcUtils {

    public LrcUtils() {
    }

    /**
     * Milliseconds to "mm:ss"; for example, 125000 gives "02:05", and minutes above 99 print with
     * more digits.
     */
    public static String formatTime(long time) {
        int min = (int) (time / 1000 / 60);
        int sec = (int) (time / 1000 % 60);
        String strMin = String.format(Locale.getDefault(), "%02d", min);
        String strSec = String.format(Locale.getDefault(), "%02d", sec);
        return strMin + ":" + strSec;
    }

    /**
     * 将歌词集合转换为字符串类型
     *
     * @param lrcEntryList 时间+歌词
     * @return 字符串
     */
    public static String Lrc2String(List<LrcEntry> lrcEntryList) {
        if (lrcEntryList == null || lrcEntryList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (LrcEntry entry : lrcEntryList) {
            int min = (int) (entry.getTime() / 1000 / 60);
            int sec = (int) (entry.getTime() / 1000 % 60);
            // The fraction is always written as ".00", so sub-second time is dropped; 65432 ms
            // gives [01:05.00].
            sb.append(String.format("[%02d:%02d.00]%s\n", min, sec, entry.getText()));
        }
        return sb.toString();
    }

    /**
     * 将歌词集合转换为字符串，时间保留到十分之一秒
     */
    public static String EditLrc2String(List<LrcEntry> lrcEntryList) {
        if (lrcEntryList == null || lrcEntryList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (LrcEntry entry : lrcEntryList) {
            int min = (int) (entry.getTime() / 1000 / 60);
            int sec = (int) (entry.getTime() / 1000 % 60);
            // Tenths of a second written with two digits, e.g. 65432 ms gives [01:05.40].
            int mm = (int) ((entry.getTime() - (int) (entry.getTime() / 1000) * 1000) / 100);
            sb.append(String.format("[%02d:%02d.%d0]%s\n", min, sec, mm, entry.getText()));
        }
        return sb.toString();
    }

    /**
     * 解析歌词文件，变成对象数组
     *
     * @param file 歌词文件
     * @return 对象集合
     */
    public static List<? extends ICommonLrc> parseLrc(File file) {
        // A null or missing file gives null, while a readable file with no tagged lines gives an
        // empty list.
        if (file == null || !file.exists())
            return null;

        List<LrcEntry> lrcEntryList = new ArrayList<>();

        try {
            // Decoded as UTF-8; if an IOException occurs, the entries read so far are still sorted
            // and returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                List<LrcEntry> entry = parseLine(line);
                if (entry == null || entry.isEmpty())
                    continue;
                lrcEntryList.addAll(entry);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sorting relies on LrcEntry's own compareTo.
        Collections.sort(lrcEntryList);

        return lrcEntryList;
    }

    /**
     * 解析歌词字符串
     */
    public static List<LrcEntry> parseLrc(String lrcString) {

        // Empty or null input gives null rather than an empty list.
        if (TextUtils.isEmpty(lrcString)) return null;

        List<LrcEntry> lrcList = new ArrayList<>();

        // A trailing carriage return from CRLF text stays on each piece here, and parseLine's trim
        // removes it.
        String lrcArray[] = lrcString.split("\\n");

        for (String string: lrcArray) {

            List<LrcEntry> entry = parseLine(string);

            if (entry == null || entry.isEmpty()) continue;

            lrcList.addAll(entry);
        }

        Collections.sort(lrcList);

        return lrcList;
    }

    /**
     * 解析每一行歌词
     *
     * @param line [xxx]
     * @return  [时间,歌词]
     */
    public static List<LrcEntry> parseLine(String line) {
        if (TextUtils.isEmpty(line))
            return null;

        line = line.trim();

        List<LrcEntry> entries = new ArrayList<>();

        // Matches a bracketed tag of digits, a colon, one more character and digits, as in
        // "[01:05.40]"; the digit runs may be empty.
        String pattern = "\\[\\d*:\\d*.\\d*]";

        //匹配时间项
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(line);

        int index = 0; //歌词开始下标
        while (m.find()) {
            String temp = line.substring(m.start(), m.end());

            // index moves past every matched tag, even ones that then fail to parse, so the text
            // always starts after the last tag.
            index = m.end();
            int minStart = temp.indexOf("[");
            int minEnd = temp.indexOf(":");
            int secEnd = temp.indexOf("]");
            if (minStart < 0 || minEnd < 0 || secEnd < 0)
                continue;
            try {
                // For "[01:05.40]", min is 1 and sec is 5.4, so time is (60 + 5.4) * 1000 = 65400
                // ms; an empty part like "[:.]" throws, and that tag is skipped.
                long min = Long.parseLong(temp.substring(minStart + 1, minEnd));
                float sec = Float.parseFloat(temp.substring(minEnd + 1, secEnd));
                long time = (long) ((min * 60 + sec) * 1000);
                entries.add(new LrcEntry(time, ""));
            } catch (Exception e) {
                continue;
            }

        }

        // When tags matched but none parsed, index is positive and an empty list is returned;
        // callers treat that the same as null.
        if (index <= 0)
            return null;

        String text = line.substring(index);

        // "[00:10.00][00:50.00]Hello" yields two entries, at 10000 and 50000 ms, both with the
        // text "Hello".
        for (LrcEntry entry : entries) {
            entry.setText(text);
        }
        return entries;
    }

    /**
     * 解析可编辑的歌词字符串，没有时间的行会被当成一条时间为 -1 的歌词
     */
    public static List<LrcEntry> parseEditLrc(String lrc) {
        // Blank lines are dropped, and the result is not sorted, so entries follow the input
        // order.
        if (TextUtils.isEmpty(lrc))
            return null;
        List<LrcEntry> entries = new ArrayList<>();
        String lrcArray[] = lrc.split("\\n");
        for (String line : lrcArray) {
            if (TextUtils.isEmpty(line.trim()))
                continue;
            List<LrcEntry> entry = parseLine(line);
            if (entry == null || entry.size() <= 0) {
                entry = new ArrayList<>();
                // The untimed line keeps its original, untrimmed text.
                entry.add(new LrcEntry(-1, line));
            }
            entries.addAll(entry);
        }
        return entries;
    }
}
