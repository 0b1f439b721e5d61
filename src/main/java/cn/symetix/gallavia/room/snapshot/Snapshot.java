/*
 * Uploads a room snapshot picture together with a query string of room and account fields, packed
 * into one length-prefixed binary body that is posted through a KURL request. Both publishSnapshot
 * overloads build the query string while holding a lock on the room. They then hand it to
 * publishSnapshotByHttp, which packs it with createSendData and starts the request inside an
 * Observable subscribed on the Android main thread. The class is also a MINA IoHandler whose close
 * and exception callbacks mark the status as disconnected, a status the shown code reads only in
 * log lines.
 */
package cn.symetix.gallavia.room.snapshot;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class Snapshot extends IoHandlerAdapter {
    private static final String TAG = "Snapshot";
    private static enum ConnectStatus {
        Connectting, Connectted, DisConnect
    }

    private String mUrl;
    private int mPort;

    private IoSession mSession;
    private IoConnector mConnector;
    private Room mRoom;
    private ConnectStatus mStatus = ConnectStatus.DisConnect;

    public Snapshot(Room room, String url, int port) {
        mRoom = room;
        mUrl = url;
        mPort = port;
    }

    /**
     * Replaces the room read by the publish methods; the lock is taken on the room held before the
     * swap, so a publish holding that room's lock finishes reading it first.
     */
    public void setRoom(Room room) {
        synchronized (mRoom) {
            mRoom = room;
        }
    }

    private void sendData(String str, byte[] pic) {
        if (mSession == null)
            return;

        byte[] b = createSendData(str, pic);
        mSession.write(b);
    }

    // Layout: short string length, string bytes, short picture length, picture bytes
    private byte[] createSendData(String str, byte[] pic) {
        byte[] strBuf = str.getBytes();
        short lenStr = (short) strBuf.length;
        short lenPic = (short) pic.length;
        // The extra 4 bytes are the two short length fields: a 2-byte string and a 10-byte picture
        // give 2 + 4 + 10 = 16 bytes. The string bytes use the platform default charset, the same
        // encoding counted in lenStr.
        IoBuffer buf = IoBuffer.allocate(strBuf.length + 4 + pic.length);
        buf.putShort(lenStr);
        buf.put(str.getBytes());
        buf.putShort(lenPic);
        buf.put(pic);
        buf.flip();
        return buf.array();
    }

    public void publishSnapshotByHttp(final String data, final byte[] picByte){

        // The request is built and started inside the subscription body, which runs on the Android
        // main thread because of subscribeOn; the emitted value is not consumed by the empty
        // subscribe().
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {

                String baseUrl = UrlConfig.getConfigUrl("url_upload_snapshot");
                KURL url = new KURL();
                url.baseURL = baseUrl;
                KURL.KPostContent postContent = new KURL.KPostContent(null, null, null, createSendData(data, picByte));
                url.binaryParameter.put("data", postContent);
                KShareUtil.runAsyncKURL(url);
                e.onNext("success");
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }


    public void publishSnapshot(byte[] pic) {
        ULog.d(TAG, "publishSnapshot: " + pic.length + "; mStatus: " + mStatus);

        // Reads the room fields under the room lock so setRoom cannot swap the room between them;
        // any exception while building the string or starting the upload is logged and that
        // snapshot is dropped.
        synchronized (mRoom) {
            try {
                publishSnapshotByHttp(String.format("rid=%s&uid=%s&nickname=%s&usercount=%s&roomname=%s", mRoom.rid, Session.getCurrentAccount().uid, Session.getCurrentAccount().nickname, mRoom.onlineusers, mRoom.name), pic);
            } catch (Exception e) {
                ULog.d(TAG, "exception: ", e);
            }
        }
    }

    /**
     * Like the single-argument overload, but adds pos and the room type and URL-encodes the
     * nickname and room name as UTF-8, so characters such as & or = cannot split the query fields;
     * exceptions are ignored without logging.
     */
    public void publishSnapshot(byte[] pic,int pos) {
        ULog.d(TAG, "publishSnapshot: " + pic.length + "; mStatus: " + mStatus);
        synchronized (mRoom) {
            try {
                publishSnapshotByHttp(String.format("rid=%s&uid=%s&nickname=%s&usercount=%s&roomname=%s&pos=%s&type=%s",
                                                    mRoom.rid,
                                                    Session.getCurrentAccount().uid,
                                                    URLEncoder.encode(Session.getCurrentAccount().nickname,"utf-8"),
                                                    mRoom.onlineusers,
                                                    URLEncoder.encode(mRoom.name,"utf-8"),
                                                    String.valueOf(pos), mRoom.mType), pic);
            } catch (Exception e) {
            }
        }
    }

    public void connect() {

    }

    public boolean disconnect() {
        return false;
    }

    /**
     * An exception or a closed session marks the status as disconnected; messageSent only logs.
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        mStatus = ConnectStatus.DisConnect;
        ULog.d(TAG, "exceptionCaught");
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        mStatus = ConnectStatus.DisConnect;
        ULog.d(TAG, "sessionClosed");
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        ULog.d(TAG, "messageSent");
    }

}
