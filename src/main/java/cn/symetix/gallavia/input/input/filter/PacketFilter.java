/*
 * Catches a single typed character that a PublishEditText.PacketFinder maps to a packet class. It
 * creates that class with its no-argument constructor, lets it handle the input through
 * onHeadCharInput with the activity, and swallows the character.
 */
package cn.symetix.gallavia.input.input.filter;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import cn.symetix.gallavia.widget.PublishEditText;

import com.garretra.kshare.utils.ULog;

/**
 * <p>
 *     单个字符输入时，如果是某个Packet的起始字符，交给该Packet处理并吞掉该字符
 * </p>
 */
public class PacketFilter implements InputFilter {

    PublishEditText.PacketFinder packetFinder;
    Activity activity;

    public PacketFilter(Activity activity, PublishEditText.PacketFinder packetFinder) {
        this.packetFinder = packetFinder;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        ULog.out("PacketFilter:" + source);

        // Pastes, multi-character inputs and deletions, whose source is empty, pass through
        // untouched.
        if(packetFinder == null || source.length() != 1) {
            return source;
        }

        char head = source.charAt(0);
        Class clazz = packetFinder.findClassByHeadChar(head);
        if(clazz != null) {
            try {
                ((PublishEditText.Packet) clazz.newInstance()).onHeadCharInput(activity);
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }
}
