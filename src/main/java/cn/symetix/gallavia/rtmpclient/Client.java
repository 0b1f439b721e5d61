/*
 * Holds a connection URL and parameters together with two lists, channels and net streams, that
 * are kept free of duplicates. Streams can be found or removed by sid. stop() stops every stream
 * and then empties the list. Each updateManager overload stores a manager and passes it on to
 * every entry already in the matching list.
 */
package cn.symetix.gallavia.rtmpclient;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class Client {
    public String mUrl = "";
    public String[] mParams = null;

    /**
     * The null checks in checkChannels and checkNetStreams recreate these lists if they are ever
     * set to null.
     */
    List<Channel> mChannels = new ArrayList<Channel>();
    List<NetStream> mStreams = new ArrayList<NetStream>();

    public int cid;

    private RtmpClientManager manager;
    private RtmpClientManager2 manager2;

    public Client(String url, String[] params) {
        mUrl = url;
        mParams = params;
    }

    public Client(String url, String[] params, int client) {
        mUrl = url;
        mParams = params;
        cid = client;
    }

    public void setCid(int id) {
        cid = id;
    }

    /**
     * Returns the first stream whose sid matches, skipping null entries, or null when none match.
     */
    public NetStream findStream(int id) {
        for (int i = 0; i < mStreams.size(); i++) {
            NetStream stream = mStreams.get(i);
            if (stream == null) continue;
            if (stream.sid == id) {
                return stream;
            }
        }
        return null;
    }

    /**
     * Removes only the first stream with that sid; later duplicates stay.
     */
    public void removeStream(int id) {
        for (int i = 0; i < mStreams.size(); i++) {
            NetStream stream = mStreams.get(i);
            if (stream == null) continue;
            if (stream.sid == id) {
                mStreams.remove(i);
                break;
            }
        }
    }

    /**
     * Stops only the streams; the channels list is left untouched.
     */
    public void stop() {
        for (int i = 0; i < mStreams.size(); i++) {
            NetStream stream = mStreams.get(i);
            ULog.d("luoleixxxxxxxxx", "stop stream: " + i);
            if (stream == null) continue;
            stream.stopChannel();
        }
        mStreams.clear();
    }

    public void checkChannels() {
        if (mChannels == null) {
            mChannels = new ArrayList<Channel>();
        }
    }

    /**
     * True when the channel may be added: it is not null and Channel.equal matches no existing
     * entry.
     */
    public boolean checkChannels(Channel channel) {
        checkChannels();
        if (channel == null) return false;
        for (int i = 0; i < mChannels.size(); i++) {
            if (channel.equal(mChannels.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void checkNetStreams() {
        if (mStreams == null) {
            mStreams = new ArrayList<NetStream>();
        }
    }

    /**
     * True when the stream is not null and NetStream.equals matches no existing entry.
     */
    public boolean checkNetStreams(NetStream stream) {
        checkNetStreams();
        if (stream == null) return false;
        for (int i = 0; i < mStreams.size(); i++) {
            if (stream.equals(mStreams.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void addChannel(Channel channel) {
        if (checkChannels(channel)) {
            mChannels.add(channel);
        }
    }

    public void addStream(NetStream stream) {
        if (checkNetStreams(stream)) {
            mStreams.add(stream);
        }
    }

    /**
     * Only channels already in the list get the manager; a channel added later does not get it
     * from here.
     */
    public void updateManager(RtmpClientManager manager) {
        checkChannels();
        this.manager = manager;
        for (int i = 0; i < mChannels.size(); i++) {
            mChannels.get(i).updateManager(manager);
        }
    }

    /**
     * Likewise, only streams already in the list get manager2.
     */
    public void updateManager(RtmpClientManager2 manager) {
        checkNetStreams();
        this.manager2 = manager;
        for (int i = 0; i < mStreams.size(); i++) {
            mStreams.get(i).updateManager(manager);
        }
    }
}
