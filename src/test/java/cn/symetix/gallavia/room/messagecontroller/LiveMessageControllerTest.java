/*
 * Tests LiveMessageController without the room UI. Most tests build a SocketMessage from a JSON
 * line and call OnMessageReceived directly, then idle the main looper so the posted dispatch runs.
 * One test connects the controller to a local ServerSocket and writes the line over a real socket
 * instead. Recorder and anonymous LiveMessageProcessV2 instances are registered under MessageKeys
 * and record which callback got which message. ErrorEvents collects SocketMessageErrorEvents from
 * the default EventBus between setUp and tearDown. tearDown runs clean on a separate thread with a
 * time limit.
 */
package cn.symetix.gallavia.room.messagecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.symetix.gallavia.room.RoomTestApp;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.event.SocketMessageErrorEvent;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.SocketMessage;

import com.garretra.kshare.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live room's message job: a line from the room server is parsed into its message class and
 * handed, on the main looper, to the processors the room registered under its key and flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class LiveMessageControllerTest {

    /** A room processor that notes which callback got which message. */
    static class Recorder extends LiveMessageProcessV2<LiveMessage> {
        /**
         * calls and messages grow together, so index i of one matches index i of the other.
         */
        final List<String> calls = new ArrayList<>();
        final List<LiveMessage> messages = new ArrayList<>();

        private void note(String callback, LiveMessage message) {
            calls.add(callback);
            messages.add(message);
        }

        /**
         * Only these four callbacks are recorded; a flag or cmd that reached another callback
         * would leave both lists unchanged.
         */
        @Override public void onAckMsg(LiveMessage m) { note("ack", m); }
        @Override public void onBroadcastMsg(LiveMessage m) { note("broadcast", m); }
        @Override public void onServerMsg(LiveMessage m) { note("server", m); }
        @Override public void onNormalMsg(LiveMessage m) { note("normal", m); }
    }

    public static class ErrorEvents {
        final List<SocketMessageErrorEvent> events = new ArrayList<>();

        @Subscribe
        public void on(SocketMessageErrorEvent event) {
            events.add(event);
        }
    }

    private Application app;
    private LiveMessageController controller;
    private ErrorEvents errors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh controller per test, so registrations from one test never see another's lines.
        controller = new LiveMessageController(app);
        errors = new ErrorEvents();
        // Registered on the process-wide default bus, so the matching unregister in tearDown has
        // to run or later tests would keep collecting events.
        EventBus.getDefault().register(errors);
    }

    @After
    public void tearDown() throws InterruptedException {
        EventBus.getDefault().unregister(errors);
        // The room's leave, bounded: MINA's dispose waits for its I/O thread, forever if that died.
        Thread leave = new Thread(controller::clean);
        // A daemon thread, so a clean that never returns cannot keep the test JVM alive after join
        // gives up at 10 seconds.
        leave.setDaemon(true);
        leave.start();
        leave.join(10_000);
    }

    /** What the room's socket router does with one received line. */
    private void receive(String line) {
        // Goes straight to the controller's handler, without a socket, with the line parsed as a
        // LIVE message.
        controller.OnMessageReceived(SocketMessage.createMessage(line, SocketRouter.MsgType.LIVE));
        // Processors are called from work posted to the main looper, so nothing is recorded until
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void micListLineFromRoomServerReachesMicProcess() throws Exception {
        Recorder mics = new Recorder();
        controller.registerMessageProcess(MessageKey.Message_GetMics, mics);
        // The host string for connectRoom, taken from the same loopback address the server binds
        // to so both sides meet.
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // Port 0 takes any free port and backlog 1 allows the single client; the 10 s timeout
        // makes accept fail instead of hanging if the controller never connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10_000);
            // As the room joins its server: the controller opens the router and connects.
            controller.connectRoom(null, null, loopback, server.getLocalPort());
            // The controller must report itself active right after connectRoom, before any line
            // has arrived.
            assertTrue(controller.isActive());
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // The line ends with a newline, which the reader is expected to treat as the end
                // of one message; mt V is expected to come out as the media string video.
                out.write(("{\"type\":\"getmics\",\"flag\":\"broadcast\",\"uid\":\"1001\",\"rid\":8,"
                        + "\"mid\":\"2\",\"mt\":\"V\",\"micnt\":\"3\",\"reason\":\"admin_invite_mic\","
                        + "\"upuser\":{\"uid\":\"1001\",\"name\":\"Singer\",\"mid\":\"2\"}}\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The message arrives on the socket's I/O thread and reaches the processor through
                // the main looper, so the loop keeps idling the looper and sleeping 20 ms until
                // the message is recorded or 10 seconds pass.
                long deadline = System.currentTimeMillis() + 10_000;
                while (mics.messages.isEmpty() && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
            }
        }
        // Checked after the sockets close, so a message that never arrived shows up as a size of 0
        // rather than a hang.
        assertEquals(1, mics.messages.size());
        assertEquals("broadcast", mics.calls.get(0));
        MicMessage mic = (MicMessage) mics.messages.get(0);
        assertEquals(MicMessage.MicType.GetMicList, mic.mType);
        assertEquals(8, mic.mRid);
        assertEquals("2", mic.mMicId);
        assertEquals("video", mic.mMedia);
        assertEquals("3", mic.micNum);
        assertEquals(MicMessage.SwitchMicReason.ADMIN_INVITE_MIC, mic.mReason);
        assertEquals("Singer", mic.mUpUser.mNickname);
        // The line has an upuser but no downuser, so only the up user is filled in.
        assertNull(mic.mDownUser);
        assertTrue("arrival time is copied for the delay", mic.mBegin > 0);
    }

    @Test
    public void flagAndCmdPickTheCallback() {
        Recorder talk = new Recorder();
        controller.registerMessageProcess(MessageKey.Message_Talk, talk);
        // No flag: the normal callback.
        receive("{\"type\":\"talk\",\"uid\":\"5\",\"text\":\"hi\"}");
        // An upper-case ACK still picks the ack callback.
        receive("{\"type\":\"talk\",\"uid\":\"5\",\"flag\":\"ACK\"}");
        // cmd server picks the server callback whatever the flag, and for a broadcast line the
        // stored flag becomes Message_Server.
        receive("{\"type\":\"talk\",\"uid\":\"5\",\"flag\":\"broadcast\",\"cmd\":\"server\"}");
        receive("{\"type\":\"talk\",\"uid\":\"5\",\"flag\":\"vehicle\",\"cmd\":\"server\"}");
        assertEquals(Arrays.asList("normal", "ack", "server", "server"), talk.calls);
        assertEquals("hi", ((ChatMessage) talk.messages.get(0)).mMessage);
        assertEquals(BaseMessage.Message_Flag.Message_Server, talk.messages.get(2).mFlag);
        // With flag vehicle the callback is still server, but the message keeps Message_Vehicle,
        // so callback and stored flag are decided separately.
        assertEquals(BaseMessage.Message_Flag.Message_Vehicle, talk.messages.get(3).mFlag);
    }

    @Test
    public void senderFilterDropsMaskedTalkAndNonPositiveUids() {
        Recorder talk = new Recorder();
        Recorder gift = new Recorder();
        Recorder join = new Recorder();
        // An array registers the one processor under each key, so both talk types reach the same
        // Recorder.
        controller.registerMessageProcess(new MessageKey[]{MessageKey.Message_Talk, MessageKey.Message_STalk}, talk);
        controller.registerMessageProcess(new MessageKey[]{MessageKey.Message_Gift, MessageKey.Message_GlobalGift}, gift);
        controller.registerMessageProcess(MessageKey.Message_Join, join);

        // zero and negative senders are system traffic: dropped, but a join ack still gets through once
        receive("{\"type\":\"talk\",\"uid\":\"0\",\"text\":\"x\"}");
        receive("{\"type\":\"join\",\"uid\":\"-1\"}");
        receive("{\"type\":\"join\",\"uid\":\"0\",\"flag\":\"ack\"}");
        assertEquals(0, talk.calls.size());
        // Of the three lines only the join ack is delivered: a zero uid is let through for an ack
        // but not for talk.
        assertEquals(Arrays.asList("ack"), join.calls);
        // a global gift is never filtered; a uid that is no number passes
        receive("{\"type\":\"globalgift\",\"uid\":\"0\",\"gid\":\"9\"}");
        receive("{\"type\":\"talk\",\"uid\":\"guest\",\"text\":\"y\"}");
        assertEquals(1, gift.calls.size());
        // The global gift with uid 0 and the talk from uid guest each add one call.
        assertEquals(1, talk.calls.size());

        // a masked sender loses only its chat
        PreferencesUtils.savePrefBoolean(app, PreferencesUtils.getMaskKey("77"), true);
        receive("{\"type\":\"talk\",\"uid\":\"77\",\"text\":\"z\"}");
        receive("{\"type\":\"talkto\",\"uid\":\"77\",\"text\":\"z\"}");
        receive("{\"type\":\"gift\",\"uid\":\"77\",\"gid\":\"9\"}");
        assertEquals(1, talk.calls.size());
        // Talk stays at 1 because the masked talk is dropped, while the masked sender's gift still
        // arrives and makes gift 2.
        assertEquals(2, gift.calls.size());
    }

    @Test
    public void unknownKeyMalformedLineAndServerErrorReachNoProcess() {
        Recorder talk = new Recorder();
        controller.registerMessageProcess(MessageKey.Message_Talk, talk);

        SocketMessage unknown = SocketMessage.createMessage("{\"type\":\"nosuch\",\"uid\":\"5\"}", SocketRouter.MsgType.LIVE);
        // An unknown type leaves no parse result, so there is nothing for any processor to
        // receive.
        assertNull(unknown.mResult.mParseResult);
        receive("{\"type\":\"nosuch\",\"uid\":\"5\"}");

        SocketMessage broken = SocketMessage.createMessage("{\"type\":\"talk\",", SocketRouter.MsgType.LIVE);
        assertNull(broken.mResult.mParseResult);
        // A line that is not valid JSON gets code 0 and the text error, but neither reaches a
        // processor nor posts an error event.
        assertEquals(0, broken.mError.getError());
        assertEquals("error", broken.mError.getErrorString());
        receive("{\"type\":\"talk\",");
        assertEquals(0, talk.calls.size());
        assertEquals(0, errors.events.size());

        // a coded server error goes to the room as an error event, with the code's text
        receive("{\"type\":\"talk\",\"uid\":\"5\",\"error\":\"501\"}");
        assertEquals(0, talk.calls.size());
        assertEquals(1, errors.events.size());
        SocketMessage.MessageError error = errors.events.get(0).message.mError;
        assertEquals(501, error.getError());
        // Code 501 is turned into its text by the message layer, and the test expects exactly this
        // string.
        assertEquals("该房间不存在", error.getErrorString());
    }

    @Test
    public void processorsRunInOrderUntilUnregistered() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        List<String> order = new ArrayList<>();
        // Two processors under one key run in the order they were registered; they override
        // onCommonProcess, so they are called whatever the message's flag.
        controller.registerMessageProcess(MessageKey.Message_ReqMic, new LiveMessageProcessV2<LiveMessage>() {
            @Override public void onCommonProcess(LiveMessage m) { order.add("a"); }
        });
        controller.registerMessageProcess(MessageKey.Message_ReqMic, new LiveMessageProcessV2<LiveMessage>() {
            @Override public void onCommonProcess(LiveMessage m) { order.add("b"); }
        });
        controller.registerMessageProcess(new MessageKey[]{MessageKey.Message_CancelMic, MessageKey.Message_OpenMic}, first);
        // first is under CancelMic and OpenMic, second under OpenMic only.
        controller.registerMessageProcess(MessageKey.Message_OpenMic, second);

        receive("{\"type\":\"reqmic\",\"uid\":\"5\",\"mid\":\"1\"}");
        assertEquals(Arrays.asList("a", "b"), order);

        // Removes first from OpenMic only; it stays registered for CancelMic.
        controller.unregisterMessageProcess(MessageKey.Message_OpenMic, first);
        receive("{\"type\":\"openmic\",\"uid\":\"5\"}");
        receive("{\"type\":\"cancelmic\",\"uid\":\"5\",\"action\":\"online_admin\"}");
        assertEquals(1, second.calls.size());
        // second got the openmic, and first got only the cancelmic, so unregistering one key left
        // the other key's registration in place.
        assertEquals(1, first.calls.size());
        MicMessage cancel = (MicMessage) first.messages.get(0);
        assertNotNull(cancel);
        assertEquals(MessageKey.Message_CancelMic, cancel.mKey);
        // The action online_admin is parsed into OnLineByAdmin.
        assertEquals(MicMessage.CannelMicAction.OnLineByAdmin, cancel.mRoomDissConnAction);

        // clean drops every registration, so the openmic after it leaves second's count at 1.
        controller.clean();
        receive("{\"type\":\"openmic\",\"uid\":\"5\"}");
        assertEquals(1, second.calls.size());
    }

    @Test
    public void processorLeavingOnItsMessageLeavesTheNextOneItsTurn() {
        Recorder next = new Recorder();
        List<String> order = new ArrayList<>();
        controller.registerMessageProcess(MessageKey.Message_Talk, new LiveMessageProcessV2<LiveMessage>() {
            // Removes itself while its own message is being dispatched; the test requires that the
            // processor registered after it is neither skipped nor broken by that removal.
            @Override public void onNormalMsg(LiveMessage m) {
                order.add("leaving");
                controller.unregisterMessageProcess(MessageKey.Message_Talk, this);
            }
        });
        controller.registerMessageProcess(MessageKey.Message_Talk, next);

        receive("{\"type\":\"talk\",\"uid\":\"5\",\"text\":\"hi\"}");
        assertEquals(Arrays.asList("leaving"), order);
        // next got its single normal call, and the leaving processor ran exactly once.
        assertEquals(Arrays.asList("normal"), next.calls);
    }
}
