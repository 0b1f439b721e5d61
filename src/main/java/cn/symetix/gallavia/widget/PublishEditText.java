/*
 * Turns runs of text between a head and a tail character (such as "@name " or "#topic#") into
 * colored, clickable packets and treats each packet as a unit for cursor placement, selection and
 * deletion. On every edit the TextWatcher removes the old PacketSpans, has PacketFinder rescan the
 * whole text into a new packet list and sets the spans again. onSelectionChanged and the
 * delete-key listener then look up positions in that list. None of this happens until setFinder
 * supplies a finder with classes registered through addPacketClass.
 */
package cn.symetix.gallavia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.SimpleUserListActivity;
import cn.symetix.gallavia.ui.SimpleProgramListActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class PublishEditText extends EditText {
    private PacketFinder mFinder;
    /**
     * Set when the delete key lands inside a packet. The next collapsed-cursor change that falls
     * inside a packet reselects the whole packet instead of snapping, and then clears the flag.
     */
    boolean vivo_y66l;

    /**
     * Set by onTextContextMenuItem just before a paste and consumed by the next onTextChanged.
     */
    boolean paste;
    private Song uploadSong;

    public void setFinder(PacketFinder mFinder) {
        this.mFinder = mFinder;
    }
    public PacketFinder getFinder(){return mFinder;}
    public void setUploadSong(Song uploadSong) {
        this.uploadSong = uploadSong;
    }

    public PublishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // Full text before each edit, so afterTextChanged can tell whether the edit began from
            // empty text.
            String beforeText = "";
            boolean isFirst = true;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
                ULog.out("beforeTextChanged:s=" + s + ",start=" + start + ",after=" + after + ",count=" + count);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ULog.out("onTextChanged:s=" + s + ",start=" + start + ",before=" + before + ",count=" + count);
                if(paste){
                    paste = false;
                    CharSequence addstr = s.subSequence(start, start + count);
                    ULog.out("paste text=" + addstr);
                    // Replacing the pasted range fires this watcher again with paste already
                    // false, so the nested pass does the rescan. Example with PacketAt,
                    // PacketTopic and PacketPhiz registered: "@bob #fun# [a]" is inserted as "bob
                    // fun [a]".
                    getText().replace(start, start + count, doPaste(addstr + ""));
                    return;
                }
                if(mFinder != null) {
                    // The cast assumes the Editable is a SpannableStringBuilder.
                    removeAllSpan(s);
                    List<Packet> packets = mFinder.findPacket(s);
                    if (packets != null) setPacketsSpan(packets, (SpannableStringBuilder) s);
                }
                if (count > 0) {
                    CharSequence addstr = s.subSequence(start, start + count);
                    ULog.out("replaceTopic.addstr:" + addstr);
                    // Removes the first topic in the fresh scan that does not start at the insert
                    // point when an insert begins with '#'. Example: in "#a# hi", inserting "#b#"
                    // at 6 gives topics at 0 and 6, so "#a#" is deleted. A non-null packetList
                    // implies that classes are registered.
                    if (mFinder != null && mFinder.packetList != null && mFinder.classList.contains(PacketTopic.class) && addstr.charAt(0) == new PacketTopic().head()) {
                        for (Packet packet : mFinder.packetList) {
                            if (packet instanceof PacketTopic && packet.start != start) {
                                getText().delete(packet.start, packet.end);
                                if (!addstr.toString().equals(packet.text)) ToastUtil.showLong("已换成新活动");
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //跳过第一次文本变化
                if(isFirst){
                    isFirst = false;
                    return;
                }
                // The inserted mention fires this watcher again, but beforeText is then non-empty,
                // so it runs once. Example: with singer "S", typing "x" into empty text gives "@S
                // x".
                if(beforeText.length() == 0) {
                    if(uploadSong == null)
                        return;
                    if(!uploadSong.is_hechang)
                        return;
                    String ats = "@" + uploadSong.singer + " ";
                    getText().insert(0, ats);
                }

            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Acts only on a delete press with a collapsed cursor, checking the character
                // before it. Returning true swallows the key, so nothing is deleted on this press.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    ULog.out("KEYCODE_DEL!!!");
                    if(getSelectionStart() == getSelectionEnd()){
                        // A cursor at 0 maps to index 0, which onBeforeDeleteChar rejects.
                        consume = onBeforeDeleteChar(getText().toString(), getSelectionStart() == 0 ? 0 : getSelectionStart() - 1);
                    }
                }
                return consume;
            }
        });
    }

    private boolean onBeforeDeleteChar(CharSequence s, int index) {
        if(TextUtils.isEmpty(s) || index == 0) return false;
        if(mFinder == null) return false;
        Packet packet = mFinder.findPacket(index);
        ULog.out("onBeforeDeleteChar.packet=" + packet + ",char=" + s.charAt(index));
        ULog.out("onBeforeDeleteChar.getSelectionStart=" + getSelectionStart() + ",getSelectionEnd=" + getSelectionEnd());
        if(packet != null){//select the whole packet
            ULog.out("onBeforeDeleteChar.setSelection=" + packet.start + "," + packet.end);
            vivo_y66l = true;
            setSelection(packet.start, packet.end);
            return true;
        }
        return false;
    }

    /**
     * Removes only PacketSpans and leaves other spans. A failing removal is ignored so that the
     * rest are still removed.
     */
    private void removeAllSpan(CharSequence s){
        SpannableStringBuilder spannable = (SpannableStringBuilder) s;
        int length = spannable.length();
        PacketSpan[] spans = spannable.getSpans(0, length, PacketSpan.class);
        if(spans != null && spans.length > 0) {
            for (PacketSpan span : spans) {
                ULog.out("find span=" + span);
                try{
                    spannable.removeSpan(span);
                }catch (Exception e){

                }
            }
        }
    }

    private void setPacketsSpan(List<Packet> packets, SpannableStringBuilder stringBuilder){
        for(Packet packet : packets){
            setSpan(stringBuilder, packet);
        }
    }

    /**
     * Keeps the cursor and selection edges out of packet interiors, using the list from the last
     * scan. Lookups are half-open, so a cursor at a packet's end counts as outside it.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        ULog.out("------------------------------------------------------------\n");
        ULog.out("onSelectionChanged:onSelectionChanged:selStart=" + selStart + ",selEnd=" + selEnd);
        if(selStart == -1) return;
        if(mFinder == null) return;
        Packet packetStart = mFinder.findPacket(selStart);
        Packet packetEnd = mFinder.findPacket(selEnd);

        Packet selectPacket;
        if(packetStart != null) selectPacket = packetStart;
        else selectPacket = packetEnd;

        ULog.out("onSelectionChanged:selStart=" + selStart + ",selEnd=" + selEnd);
        ULog.out("onSelectionChanged:packetStart=" + packetStart);
        ULog.out("onSelectionChanged:packetEnd=" + packetEnd);
        ULog.out("onSelectionChanged:selectPacket=" + selectPacket);
        if(selectPacket == null) return;
        // A collapsed cursor inside a packet snaps to the nearer edge, and ties go to the end.
        // Example: for [0,5), a cursor at 2 moves to 0 and one at 3 moves to 5.
        if(selStart == selEnd){//only select cursor
            int distance_start = selStart - selectPacket.start;
            int distance_end = selectPacket.end - selStart;
            if(vivo_y66l){//删除键触发后，重新选中整个packet
                ULog.out("onSelectionChanged:vivo_y66l=" + vivo_y66l);
                // Reselects the packet only if its end still fits within the current text.
                if(getText().length() + 1 > selectPacket.end)
                    setSelection(selectPacket.start, selectPacket.end);
            }else {
                if (distance_start < distance_end)
                    setSelection(selectPacket.start);
                else {
                    setSelection(selectPacket.end);
                }
            }
            vivo_y66l = false;
        }else {
            ULog.out("onSelectionChanged:doSelect_startPacket=" + selectPacket);
            // Each edge is adjusted against its own packet. An edge outside any packet keeps its
            // value because doSelect returns -1.
            int resultStart = doSelect(packetStart, selStart, selEnd, true);
            ULog.out("onSelectionChanged:doSelect_endPacket=" + selectPacket);
            int resultEnd = doSelect(packetEnd, selStart, selEnd, false);

            if(resultStart != -1) selStart = resultStart;
            if(resultEnd != -1) selEnd = resultEnd;

            ULog.out("onSelectionChanged.setSelection!!!!!!!!!!!!:start=" + selStart + ",end=" + selEnd);
            setSelection(selStart, selEnd);
        }
    }

    /**
     * A selection wholly inside the packet grows to the packet's edge. One entering from the left
     * keeps its start and moves its end to the nearer edge. One leaving to the right keeps its end
     * and moves its start to the nearer edge. Example: for packet [4,9) and selection 1..6, 6-4=2
     * is less than 9-6=3, so the end becomes 4.
     */
    private int doSelect(Packet packet, int selStart, int selEnd, boolean start) {
        if(packet == null) return -1;
        if(selStart >= packet.start && selEnd <= packet.end) {
            ULog.out("onSelectionChanged:all in---->start="+packet.start+",end="+packet.end);
            return start ? packet.start : packet.end;
        }

        if(selStart <= packet.start && selEnd >= packet.start && selEnd <= packet.end){
            if(selEnd - packet.start < packet.end - selEnd) {
                ULog.out("onSelectionChanged:right in(L)---->start="+selStart+",end="+packet.start);
                return start ? selStart : packet.start;
            }else {
                ULog.out("onSelectionChanged:right in(R)---->start="+selStart+",end="+packet.end);
                return start ? selStart : packet.end;
            }
        }

        if(selEnd >= packet.end && selStart >= packet.start && selStart <= packet.end){
            if(selStart - packet.start < packet.end - selStart){
                ULog.out("onSelectionChanged:left in(R)---->start="+packet.start+",end="+selEnd);
                return start ? packet.start : selEnd;
            }else{
                ULog.out("onSelectionChanged:left in(R)---->start="+packet.end+",end="+selEnd);
                return start ? packet.end : selEnd;
            }
        }
        return start ? selStart : selEnd;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ULog.out("onTextContextMenuItem:"+"=,"+"id="+id);
        //ctrl V paste
        if(id == android.R.id.paste){
            // The flag is set before super performs the paste, so the resulting onTextChanged
            // takes the paste branch.
            paste = true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Strips every head and tail character of each registered class whose paste() is true. A space
     * is never stripped, and classes that fail to instantiate are skipped.
     */
    private String doPaste(String addstr){
        if(mFinder != null && mFinder.classList != null) {
            for (Class<? extends Packet> packetClass : mFinder.classList) {
                try {
                    Packet packet = packetClass.newInstance();
                    if (packet.paste()) {
                        if (packet.head() != ' ')
                            addstr = addstr.replace(String.valueOf(packet.head()), "");
                        if (packet.tail() != ' ')
                            addstr = addstr.replace(String.valueOf(packet.tail()), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return addstr;
    }

    /**
     * Exclusive bounds keep text typed at a packet's edges out of its span until the next rescan.
     */
    private void setSpan(SpannableStringBuilder spannableStringBuilder, Packet packet) {
        if (packet == null)
            return;
        try {
            PacketSpan span = new PacketSpan(packet);
            spannableStringBuilder.setSpan(span, packet.start, packet.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because super is not called, ClickableSpan's usual link color and underline are not applied.
     * A color of -1 keeps the default text color.
     */
    private class PacketSpan extends ClickableSpan {
        Packet packet;

        public PacketSpan(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void onClick(View widget) {
            packet.onClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = packet.color();
            if (color != -1) {
                ds.setColor(color);
            }
        }
    }

    /**
     * Holds the registered classes and the list from the latest scan. Registration order decides
     * which class claims a head character.
     */
    public static class PacketFinder{
        private List<Packet> packetList;
        private List<Class<? extends Packet>> classList;

        public static PacketFinder getInstance(){
            return new PacketFinder();
        }

        public PacketFinder addPacketClass(Class<? extends Packet> packetClass){
            if(classList == null){
                classList = new ArrayList<>();
            }
            classList.add(packetClass);
            return this;
        }

        /**
         * Instantiates every class on each call and returns the first one, in registration order,
         * whose head matches.
         */
        public Class<? extends Packet> findClassByHeadChar(char headChar){
            if(classList != null && classList.size() != 0)
            for (Class<? extends Packet> packetClass : classList) {
                try {
                    Packet packet = packetClass.newInstance();
                    if(packet.head() == headChar) {
                        ULog.out("findClassByHeadChar("+headChar+"):" + packet.getClass().getSimpleName());
                        return packetClass;
                    }
                }catch (Exception e){

                }
            }
            return null;
        }

        /**
         * Returns the first packet whose range [start, end) holds the index, or null.
         */
        private Packet findPacket(int index) {
            Packet packet = null;
            if (packetList != null && packetList.size() != 0) {
                for (Packet aPacketList : packetList) {
                    if (index >= aPacketList.start && index < aPacketList.end) {
                        packet = aPacketList;
                        break;
                    }
                }
            }
            return packet;
        }

        private List<Packet> findPacket(CharSequence s) {
            if(classList == null || classList.size() == 0)
                return null;

            packetList = new ArrayList<>();

            boolean open = false;
            StringBuilder contentChars = new StringBuilder();
            for(int i = 0; i < s.length(); i++){
                char curChar = s.charAt(i);
                if(open){
                    Packet lastPacket = packetList.get(packetList.size() - 1);
                    // The tail is tested before heads, so a '#' inside an open topic closes that
                    // topic.
                    if(curChar == lastPacket.tail()){
                        open = false;
                        contentChars.append(curChar);
                        closePacket(lastPacket, contentChars.toString());
                        contentChars.delete(0, contentChars.length());
                    }else{
                        Class<? extends Packet> packetClass = findClassByHeadChar(curChar);//if find packet head char again
                        if(packetClass != null) {
                            closePacket(lastPacket, contentChars.toString());
                            contentChars.delete(0, contentChars.length());
                            i--;// reprocess this char as the head of the next packet
                            open = false;
                        }else {// random middle chars
                            contentChars.append(curChar);
                            if (i == s.length() - 1) {// last char is any chars
                                closePacket(lastPacket, contentChars.toString());
                                contentChars.delete(0, contentChars.length());
                                open = false;
                            }
                        }
                    }
                }else{
                    if(i == s.length() - 1) break;
                    Class<? extends Packet> packetClass = findClassByHeadChar(curChar);
                    if(packetClass != null){
                        contentChars.append(curChar);
                        openPacket(packetClass, i);
                        open = true;
                    }
                }
            }

            if(packetList.size() > 0){
                for(Packet packet : packetList){
                    ULog.out("findPacket:" + packet);
                }
            }

            return packetList;
        }

        /**
         * Only start is recorded here, and end is set by closePacket.
         */
        private void openPacket(Class<? extends Packet> packetClass, int i) {
            Packet packet = null;
            try {
                packet = packetClass.newInstance();
                packet.start = i;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(packet != null) packetList.add(packet);
        }

        /**
         * contentChars is emptied at every close, so it holds exactly the characters since the
         * head and its length gives the end.
         */
        private void closePacket(Packet packet, String content) {
            if(packet == null) return;
            packet.text = content;
            packet.end = packet.start + content.length();
        }
    }

    /**
     * Subclasses are created with newInstance and therefore need an accessible no-argument
     * constructor. When paste returns true, doPaste strips this class's head and tail from pasted
     * text.
     */
    public static abstract class Packet {
        String text;
        int start;
        int end;

        public void onHeadCharInput(Activity act){};

        abstract char head();
        abstract char tail();
        int color(){
            return -1;
        };
        void onClick(){};
        public boolean paste(){
            return true;
        };

        @Override
        public String toString() {
            return "Packet{" +
                    "text='" + text + '\'' +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }
    }

    /**
     * A mention runs from '@' up to and including the next space. Its input hook opens
     * SimpleUserListActivity for a result with a friends UserList.
     */
    public static class PacketAt extends Packet{

        @Override
        char head() {
            return '@';
        }

        @Override
        char tail() {
            return ' ';
        }

        @Override
        int color() {
            return Color.parseColor("#04ACF5");
        }

        @Override
        void onClick() {
            ToastUtil.showLong(text + " was clicked");
        }

        @Override
        public void onHeadCharInput(Activity act) {
            UserList userList = new UserList(UserList.UserListType.FRIENDS);
            userList.mTitle = "我的好友";
            userList.isStartForResult = true;
            SimpleUserListActivity.launchActivityForResult(act, userList);
        }
    }

    public static class PacketTest extends Packet{

        @Override
        char head() {
            return '$';
        }

        @Override
        char tail() {
            return '!';
        }

        @Override
        int color() {
            return ContextCompat.getColor(KShareApplication.getInstance(), R.color.left_green);
        }
    }
    public static class PacketTopic extends Packet {
        @Override
        char head() {
            return '#';
        }

        @Override
        char tail() {
            return '#';
        }

        @Override
        int color() {
            return Color.parseColor("#04ACF5");
        }

        @Override
        public void onHeadCharInput(Activity act) {
            SimpleProgramListActivity.launchActivityForResult(act);
        }
    }
    /**
     * Returning false keeps brackets in pasted text.
     */
    public static class PacketPhiz extends Packet {

        @Override
        char head() {
            return '[';
        }

        @Override
        char tail() {
            return ']';
        }

        @Override
        int color() {
            return ContextCompat.getColor(KShareApplication.getInstance(), R.color.bb_white);
        }

        @Override
        public boolean paste() {
            return false;
        }
    }
}
