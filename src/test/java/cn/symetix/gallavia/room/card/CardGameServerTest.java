package cn.symetix.gallavia.room.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.symetix.gallavia.room.card.api.CardApi;
import cn.symetix.gallavia.room.card.fragment.CardShowFragment;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.GameConfig;
import cn.symetix.gallavia.room.event.GameSocketMessageErrorEvent;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.messagecontroller.GameMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveRoomActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

import com.kuaiyuhudong.djshow.start.AppHost;

import org.dortevel.fastapi.API;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The room's card game through its game socket, joined as the multi room joins it: the game
 * server's address from gameserver.sig.php (CardApi), a GameMessageController connected on its own
 * thread that logs in with the livesig; the host (master) starts a game and deals, the player gets
 * its own cards and plays one of them, and a card it does not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardGameServerTest {

    /** The messages of the card game keys as the room's processor gets them. */
    static class Seat extends LiveMessageProcessV2<CardGameMessage> {
        /**
         * Messages are added on the controller's thread while the test thread reads them, hence
         * the synchronized list.
         */
        final List<CardGameMessage> got = Collections.synchronizedList(new ArrayList<>());
        final GameMessageController controller;

        Seat(AppHost host) {
            controller = new GameMessageController(host.current());
            // Registered for every key, so every game message reaching this controller ends up in
            // got.
            for (GameMessageKey key : GameMessageKey.values()) {
                controller.registerMessageProcess(key, this);
            }
        }

        @Override
        public void onCommonProcess(CardGameMessage message) {
            got.add(message);
        }

        CardGameMessage last(GameMessageKey key, BaseMessage.Message_Flag flag) {
            // Iterating a synchronized list needs its lock, or an add from the socket's thread may
            // break the loop.
            synchronized (got) {
                // Searching from the end returns the newest message for the key and flag.
                for (int i = got.size() - 1; i >= 0; i--) {
                    if (got.get(i).mKey == key && got.get(i).mFlag == flag) return got.get(i);
                }
            }
            return null;
        }
    }

    public static class Errors {
        final List<String> texts = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(GameSocketMessageErrorEvent event) {
            texts.add(event.message.mError.getErrorString());
        }
    }

    /** As LiveRoomActivity.connectGameServer and the fragment's login on connect do it. */
    private static void join(AppHost host, Seat seat, String uid, int pos, CardGameMessage.Role role) throws Exception {
        AtomicReference<GameConfig> config = new AtomicReference<>();
        // The game server's address for room 8803. The callback arrives on the main looper, so the
        // test pumps until it is set.
        API.get(host.current(), CardApi.class).getConfig("8803").success(config::set);
        host.pumpUntil(() -> config.get() != null, 20_000);
        // The connection runs on a separate thread while the test thread keeps pumping. The login
        // is sent from the connect callback, so it only goes out once connected, with that
        // config's livesig.
        new Thread(() -> seat.controller.connectGame(config.get(), cfg -> seat.controller.sendMessage(
                new CardGameMessage(GameMessageKey.Message_Game_Login).loginGame("8803", pos, uid, role, cfg.livesig)))).start();
        // join returns only after the login is acknowledged, so anything sent afterwards reaches a
        // logged-in seat.
        host.pumpUntil(() -> seat.last(GameMessageKey.Message_Game_Login, BaseMessage.Message_Flag.Message_ACK) != null, 20_000);
    }

    private static void send(CardGameMessage message, Seat seat) {
        // Sending also runs off the main thread. Callers do not wait here; they pump until the
        // answer arrives.
        new Thread(() -> seat.controller.sendMessage(message)).start();
    }

    /**
     * The multi room (8803, a card game room) joins the game socket as it opens; when the host
     * starts 斗地主 its desk waits for the deal, and a card the player plays shows on its desk; the user,
     * seated on 3号麦, is dealt a hand whose cards show in its panel, and plays one of them.
     */
    @Test
    public void multiRoomShowsTheHostsGameFromTheGameSocket() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        me.nickname = "夜听者";
        // The account is added before startApp, so the app starts signed in as 2001.
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains("阿峰家族多人麦"), 60_000);
            host.tapText("阿峰家族多人麦");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房间号: 8803")
                    && host.server().served().stream().anyMatch(call -> call.contains("gameserver.sig.php?rid=8803")), 30_000);
            // A fixed number of pumps: the room's own login gives no screen text to wait for.
            for (int i = 0; i < 20; i++) host.pump(); // the room's login on the game socket
            LiveRoomActivity room = (LiveRoomActivity) host.current();
            // the user takes 3号麦 (seat 2) to play
            host.tapText("3号麦");
            host.pumpUntil(() -> host.screenTexts().contains("去授权"), 20_000);
            host.tapText("去授权");
            host.pumpUntil(() -> host.screenTexts().contains("申请上麦"), 20_000);
            host.tapText("申请上麦");
            host.pumpUntil(() -> host.screenTexts().contains("开始"), 20_000);
            host.tapText("开始");
            // The user is seated once its nickname shows where the "3号麦" label was.
            host.pumpUntil(() -> host.screenTexts().contains("夜听者") && !host.screenTexts().contains("3号麦"), 20_000);
            for (int i = 0; i < 20; i++) host.pump();

            // the host on mic 1 and the player on mic 2 (the room's 阿峰 and DJ小雨) play their part
            Seat master = new Seat(host);
            Seat player = new Seat(host);
            // 2003 takes seat 0 as master and 2002 seat 1 as player. The user, 2001, is on seat 2.
            join(host, master, "2003", 0, CardGameMessage.Role.Master);
            join(host, player, "2002", 1, CardGameMessage.Role.Player);
            send(new CardGameMessage(GameMessageKey.Message_Card_Start).startGame("8803", "2003", "ddz", 1, 1, 1, 1), master);
            host.pumpUntil(() -> host.screenTexts().contains("等待主持人发牌"), 20_000);
            send(new CardGameMessage(GameMessageKey.Message_Card_Deal).dispatchCard("8803", "2003",
                    Collections.singletonList("1"), "1", "3"), master);
            host.pumpUntil(() -> player.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Broadcast) != null, 20_000);
            for (int i = 0; i < 30; i++) host.pump(); // the room's dealing
            // Only the player's own Normal deal message carries its card ids. Entry 1 is its seat.
            String card = player.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Normal)
                    .dataCard.player.get(1).convert2CardItem(CardGameType.DDZ).get(0).id;
            send(new CardGameMessage(GameMessageKey.Message_Card_Play).playCard("8803", "2002", Collections.singletonList(card)), player);
            host.pumpUntil(() -> host.screenTexts().contains("等待2号麦出牌"), 20_000);
            // Still the same room activity: nothing in the game navigated away.
            assertTrue(room == host.current());
            host.screenshot("room-card-game");
            // three cards dealt face down to the user (seat 2) open the user's hand; a card picked there is played (出牌)
            send(new CardGameMessage(GameMessageKey.Message_Card_Deal).dispatchCard("8803", "2003",
                    Collections.singletonList("2"), "0", "3"), master);
            host.pumpUntil(() -> host.screenTexts().contains("我剩余3张牌"), 20_000);
            for (int i = 0; i < 10; i++) host.pump();
            // The hand is a child fragment of the room's agora fragment.
            CardShowFragment hand = (CardShowFragment) room.getLiveRoomAgoraFragment().getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CardShowFragment).findFirst().get();
            ((ViewGroup) hand.cardView.getChildAt(0)).getChildAt(0).performClick();
            assertTrue("a picked card lets the hand play", hand.btn_play_or_show.isEnabled());
            host.tapText("出牌");
            // The stream runs over a copy, since the socket thread may add to got while it runs.
            host.pumpUntil(() -> new ArrayList<>(master.got).stream().anyMatch(m -> m.mKey == GameMessageKey.Message_Card_Play
                    && m.dataCard != null && "3号麦出了1张牌".equals(m.dataCard.text)), 20_000);
            // Both game sockets are closed before the host closes.
            player.controller.clean();
            master.controller.clean();
        }
    }

    @Test
    public void hostDealsAndPlayerPlaysThroughTheGameSocket() throws Exception {
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        try (AppHost host = AppHost.startApp()) {
            Seat master = new Seat(host);
            Seat player = new Seat(host);
            join(host, master, "2003", 0, CardGameMessage.Role.Master);
            join(host, player, "2001", 1, CardGameMessage.Role.Player);
            // Before any start, the game's status is "stop".
            assertEquals("stop", player.last(GameMessageKey.Message_Game_Login, BaseMessage.Message_Flag.Message_ACK).dataCard.status);

            // a player may not start the game; the host starts 斗地主 with one deck and jokers
            send(new CardGameMessage(GameMessageKey.Message_Card_Start).startGame("8803", "2001", "ddz", 1, 1, 1, 1), player);
            host.pumpUntil(() -> errors.texts.contains("只有主持人可以操作游戏"), 10_000);
            send(new CardGameMessage(GameMessageKey.Message_Card_Start).startGame("8803", "2003", "ddz", 1, 1, 1, 1), master);
            host.pumpUntil(() -> player.last(GameMessageKey.Message_Card_Start, BaseMessage.Message_Flag.Message_Broadcast) != null, 10_000);
            CardGameMessage started = master.last(GameMessageKey.Message_Card_Start, BaseMessage.Message_Flag.Message_ACK);
            // One deck with jokers: 52 + 2 = 54 cards.
            assertEquals(54, started.dataCard.remain);
            assertEquals(CardGameType.DDZ, started.dataCard.getGameType());

            // three cards face down to seat 1: the player sees its cards, the host only their count
            send(new CardGameMessage(GameMessageKey.Message_Card_Deal).dispatchCard("8803", "2003",
                    Collections.singletonList("1"), "0", "3"), master);
            host.pumpUntil(() -> master.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Broadcast) != null
                    && player.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Broadcast) != null, 10_000);
            // Three cards dealt: 54 - 3 = 51 remain.
            assertEquals(51, master.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_ACK).dataCard.remain);
            // Entry 1 is seat 1, the player's seat.
            CardGameMessage.DataCard.Data seen = master.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Broadcast).dataCard.player.get(1);
            assertEquals(3, seen.count);
            // Dealt face down, the host's broadcast has the count but no card ids.
            assertTrue(seen.convert2CardItem(CardGameType.DDZ).stream().allMatch(card -> card.id == null));
            List<String> hand = new ArrayList<>();
            // The player's own Normal message holds the ids the host cannot see.
            player.last(GameMessageKey.Message_Card_Deal, BaseMessage.Message_Flag.Message_Normal).dataCard.player.get(1)
                    .convert2CardItem(CardGameType.DDZ).forEach(card -> hand.add(card.id));
            assertEquals(3, hand.size());
            assertFalse(hand.contains(null));

            // the player plays one of its cards: the host's desk gets it; a card not held is refused
            send(new CardGameMessage(GameMessageKey.Message_Card_Play).playCard("8803", "2001", Collections.singletonList(hand.get(0))), player);
            host.pumpUntil(() -> master.last(GameMessageKey.Message_Card_Play, BaseMessage.Message_Flag.Message_Broadcast) != null, 10_000);
            CardGameMessage.DataCard.Data played = master.last(GameMessageKey.Message_Card_Play, BaseMessage.Message_Flag.Message_Broadcast).dataCard.player.get(1);
            assertEquals(hand.get(0), played.convert2CardItem(CardGameType.DDZ).get(0).id);
            // The same card again is refused because it has already left the hand.
            send(new CardGameMessage(GameMessageKey.Message_Card_Play).playCard("8803", "2001", Collections.singletonList(hand.get(0))), player);
            host.pumpUntil(() -> errors.texts.contains("只能出您手上的牌"), 10_000);
            master.controller.clean();
            player.controller.clean();
        } finally {
            // Unregistered even on failure, so later tests do not post to this subscriber.
            EventBus.getDefault().unregister(errors);
        }
    }
}
