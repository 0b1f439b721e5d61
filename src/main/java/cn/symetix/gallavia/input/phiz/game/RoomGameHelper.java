/*
 * Renders game codes embedded in chat text, such as [name:result] or [name:result:state], as image
 * spans on a TextView, and fetches and unpacks each game's resource zip when it is not on disk.
 * The game list comes from RoomGameMsg. addGameSpan finds codes with a regex built from that list,
 * parses each one, and picks a loading, playing (animated gif), end (result png) or reload span
 * from the code's state and the local files. State changes are written back into the message text
 * through IText and then pushed to observers. A playing span moves its code to End after
 * ANIM_TIME_MILES, and the callbacks of download() move it to Playing. Files live under
 * CommonUtil.getRoomGameMsgDir(): name.temp while downloading, renamed to name.zip, and unpacked
 * into a name folder. The url saved in TempSp marks which resource version is current.
 */
package cn.symetix.gallavia.input.phiz.game;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.VerticalImageSpan;
import cn.symetix.gallavia.utils.DownloadFileHelper;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import okhttp3.Call;
import okhttp3.Request;

import pl.droidsonroids.gif.GifDrawable;

public class RoomGameHelper  {
    /**
     * Bound to the looper of the thread that constructs the helper; it runs the delayed switch to
     * End that buildPlayingSpan schedules.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds mGames, which buildMatcher, parseCode and the download checks all read; it is empty
     * until the list request finishes.
     */
    private RoomGameMsg roomGameMsg = new RoomGameMsg();
    /**
     * Milliseconds a playing gif is shown before updateState rewrites the code to End.
     */
    public static final int ANIM_TIME_MILES = 3000;

    private DownloadFileHelper downloadHelper;
    /**
     * Cache of game names already confirmed on disk; isDownload reads it only when the stored
     * value is true, and onDestory clears it.
     */
    private HashMap<String, Boolean> downloadStates = new HashMap<>();
    private List<Observer> mObservers = new ArrayList<>();
    /**
     * Only the callback of the most recent download() call is kept here, so onDestory can
     * unregister just that one.
     */
    private MyFileCallBack fileCallBack;
    private RoomGameMsgCallBack gameMsgCallBack;

    /**
     * Base download callback: the download goes to a temp file, which is renamed to name.zip and
     * unpacked. The url is then recorded, and isDownload compares that url against game.res.
     */
    public static class GameResourceCallBack extends FileCallBack {
        public GameResourceCallBack(String destFileDir, String destFileName, RoomGameMsg.Game g) {
            super(destFileDir, destFileName);
            this.game = g;
        }

        protected  RoomGameMsg.Game game;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ULog.out("RoomGameHelper.GameResourceCallBack.onError=" + e.getMessage());
        }

        @Override
        public void onResponse(File response, int id) {
            File zipFile = generateLocalZipFile(game.name);

            // If the rename fails, the url is not saved, so isDownload keeps returning false for
            // this resource and a later call downloads it again.
            boolean bResult = transferTempFile(response, zipFile);
            if (!bResult) {
                return;
            }

            unzip(zipFile, game.name);
            ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).savePhizGameUrl(game.name, game.res);
        }
    }

    /**
     * Starts the list request only while RoomGameMsg has no games, with no runnable to follow. A
     * gameMsgCallBack set afterwards still hears of completion through prepareGamePhiz's listener.
     */
    public RoomGameHelper() {
        downloadHelper = DownloadFileHelper.getInstance();

        if (roomGameMsg.mGames.size() == 0) {
            prepareGamePhiz(null);
        }
    }

    /**
     * Starts getGameList and installs a listener that, once the request finishes, first tells
     * gameMsgCallBack and then runs the optional completed runnable.
     */
    private void prepareGamePhiz(final Runnable completed) {
        ULog.out("RoomGameHelper.prepareGamePhiz");
        roomGameMsg.getGameList();
        roomGameMsg.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (gameMsgCallBack != null) {
                    gameMsgCallBack.onDataOk();
                }

                if (completed != null) {
                    completed.run();
                }
            }
        });
    }

    /**
     * Builds one alternation of all known game names. For games "dice" and "rps" it gives
     * (\[dice:\d+(:\d)?\]|\[rps:\d+(:\d)?\]), because the trailing "|" is swapped for ")". The
     * state part accepts a single digit only. addGameSpan calls this only when the list is not
     * empty.
     */
    private Matcher buildMatcher(String content) {
        StringBuilder formatRegx = new StringBuilder();
        formatRegx.append("(");
        for (RoomGameMsg.Game g : roomGameMsg.mGames) {
            formatRegx.append("\\[" + g.name + ":\\d+(:\\d)?\\]");
            formatRegx.append("|");
        }
        formatRegx.replace(formatRegx.length()-1, formatRegx.length(), ")");

        return Pattern.compile(formatRegx.toString()).matcher(content);
    }

    private GameInfo parseCode(String code) {
        // "[dice:5:2]" becomes ["dice","5","2"], giving result "5" and state Playing. "[dice:5]"
        // has two parts, so the state stays 0, which is Init. The result stays a string because it
        // names the png file.
        String strs[] = code.replace("[", "").replace("]", "").split(":");
        String gameName = strs[0];
        String result = strs[1];
        int playState = 0;
        if (strs.length > 2) {
            playState = Integer.parseInt(strs[2]);
        }
        RoomGameMsg.Game game = roomGameMsg.findById(gameName);
        GameInfo info = new GameInfo(game, result, GamePlayState.get(playState));
        ULog.out("RoomGameHelper.parseCode:code="+code+",info="+info);
        return info;
    }

    /**
     * 组装成如下格式：[猜拳:0:1]
     */
    private String assembleCode(GameInfo info) {
        // Inverse of parseCode: game "dice", result "4" and state End give "[dice:4:3]". The state
        // part is written only when state is non-null.
        StringBuilder code = new StringBuilder();
        code.append("[");
        code.append(info.game.name);
        code.append(":");
        code.append(info.result);
        if (info.state != null) {
            code.append(":");
            code.append(info.state.state);
        }
        code.append("]");
        ULog.out("RoomGameHelper.assembleCode:info="+info+",code="+code.toString());
        return code.toString();
    }

    /**
     * One parsed code. iText is the message the code came from, and index is its position among
     * the codes matched in that message. updateState uses both to find the same code again.
     */
    public class GameInfo {
        public IText iText;
        public RoomGameMsg.Game game;
        public String result;
        public GamePlayState state;
        public int index;
        public GameInfo(RoomGameMsg.Game g, String r, GamePlayState st) {
            game = g;
            result = r;
            state = st;
        }

        @Override
        public String toString() {
            return "GameInfo{" +
                    "game=" + game +
                    ", result='" + result + '\'' +
                    ", state=" + state +
                    ", index=" + index +
                    ", iText=" + iText +
                    '}';
        }
    }

    /**
     * The int is the digit stored in the code's third part; get maps any value outside 0 to 3 back
     * to Init.
     */
    public enum GamePlayState {
        Init(0),
        Loading(1),
        Playing(2),
        End(3);

        int state;
        GamePlayState(int s) {
            state = s;
        }

        public static GamePlayState get(int s) {
            switch (s) {
                case 0:
                    return Init;
                case 1:
                    return Loading;
                case 2:
                    return Playing;
                case 3:
                    return End;
            }

            return Init;
        }
    }

    /**
     * The IText comes from the TextView's tag. Without such a tag the result is null, and
     * updateState then leaves every code unchanged.
     */
    private IText getMessage(TextView textView) {
        if (textView != null) {
            if (textView.getTag() != null && textView.getTag() instanceof IText) {
                return (IText)textView.getTag();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * messageText must be a SpannableStringBuilder, because each span builder casts it. While the
     * game list is empty, the list is fetched and the call retried 100 ms after completion on the
     * TextView. This repeats for as long as the list stays empty.
     */
    public void addGameSpan(CharSequence messageText, final TextView textView, final int size) {
        if (roomGameMsg.mGames.size() == 0) {
            prepareGamePhiz(new Runnable() {
                @Override
                public void run() {
                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addGameSpan(messageText, textView, size);
                        }
                    }, 100);
                }
            });

        } else {
            ULog.out("RoomGameHelper.addGameSpan.text=" + textView.getText());
            IText message = getMessage(textView);
            Matcher matcher = buildMatcher(messageText.toString());
            // Codes are numbered in match order, the same way updateState counts them. The
            // message's IText text must therefore list the codes in the same order as messageText.
            int formatIndex = 0;
            while (matcher.find()) {
                String codeFormat = matcher.group();
                ULog.out("RoomGameHelper.addGameSpan.group=" + codeFormat);
                GameInfo info = parseCode(codeFormat);
                info.iText = message;
                info.index = formatIndex++;

                // With requestUpdate false, a cached true skips the disk and url checks.
                boolean download = isDownload(info.game, false);

                if (download) {
                    switch (info.state) {
                        // Init and Playing both show the gif, so a fresh code such as [dice:4]
                        // plays and then turns to End about three seconds later.
                        case Init:
                        case Playing:
                            buildPlayingSpan(info, textView, messageText, matcher.start(), matcher.end(), size);
                            break;
                        case Loading:
                            buildLoadingSpan(textView, messageText, matcher.start(), matcher.end(), size);
                            break;
                        case End:
                            buildEndSpan(info, textView, messageText, matcher.start(), matcher.end(), size);
                            break;
                        default:
                            break;
                    }
                } else {
                    // 下载还没下载完成
                    buildLoadingSpan(textView, messageText, matcher.start(), matcher.end(), size);
                    // Starts or joins the download. Its callback then rewrites this code to
                    // Playing, success or error.
                    download(info);
                }
            }
        }
    }

    /**
     * Re-parses the stored message text, finds the code at info.index, and rewrites only its state
     * digit. For example, "hi [dice:4] [dice:2]" with index 1 and End becomes "hi [dice:4]
     * [dice:2:3]". Nothing is written or notified when the state already matches. Observers
     * receive the original info, whose state field is not updated; the new state exists only in
     * the text.
     */
    private void updateState(GameInfo info, GamePlayState state) {
        if (info.iText == null) {
            return;
        }
        Matcher matcher = buildMatcher(info.iText.getText());
        int formatIndex = 0;
        while (matcher.find()) {
            if (formatIndex++ == info.index) {
                GameInfo temp = parseCode(matcher.group());
                if (temp.state != state) {
                    temp.state = state;
                    StringBuilder sb = new StringBuilder(info.iText.getText());
                    sb.replace(matcher.start(), matcher.end(), assembleCode(temp));
                    info.iText.setText(sb.toString());
                    ULog.out("RoomGameHelper.updateState:new_text=" + sb.toString() + ",info=" + info);

                    if (mObservers.size() > 0) {
                        for (Observer o : mObservers) {
                            o.onStateChange(info);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows name/0.gif from the game folder. If that file is missing, the reload span is built
     * instead and no End switch is scheduled.
     */
    private void buildPlayingSpan(final GameInfo info, TextView textView, CharSequence messageText, int start, int end, int size) {
        ULog.out("RoomGameHelper.buildPlayingSpan");
        File path = generateLocalPath(info.game.name);
        File gifpath = new File(path , "0.gif");
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) messageText;

        try {
            if (!gifpath.exists()) {
                buildErrorSpan(info, textView, messageText, start, end, size);
                return;
            }

            GifDrawable drawable = new GifDrawable(gifpath);
            drawable.setBounds(0, 0, size, size);
            // Lets the gif's frame changes invalidate the TextView so the animation redraws.
            drawable.setCallback(textView);
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
            spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Still runs when the gif fails to load with an IOException, since the catch above falls
        // through.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateState(info, GamePlayState.End);
            }
        }, ANIM_TIME_MILES);
    }

    /**
     * Uses the bundled loading gif; unlike the other span builders it needs no game files and
     * changes no state.
     */
    private void buildLoadingSpan(TextView textView, CharSequence messageText, int start, int end, int size) {
        ULog.out("RoomGameHelper.buildLoadingSpan");
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) messageText;

        try {
            GifDrawable drawable = new GifDrawable(textView.getContext().getResources(), R.drawable.game_res_loading);
            drawable.setBounds(0, 0, size, size);
            drawable.setCallback(textView);
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
            spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void buildEndSpan(GameInfo info, TextView textView, CharSequence messageText, int start, int end, int size) {
        ULog.out("RoomGameHelper.buildEndSpan");
        File path = generateLocalPath(info.game.name);
        // The result names the picture, e.g. result "2" for game "dice" loads dice/2.png inside
        // the game directory.
        File imgPath = new File(path, info.result + ".png");
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) messageText;

        BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(imgPath.getPath());
        // createFromPath gives null when the file is missing or cannot be decoded; the reload span
        // then takes its place.
        if (null == drawable) {
            buildErrorSpan(info, textView, messageText, start, end, size);
            return;
        }
        drawable.setTargetDensity(480);
        // The bounds force a size by size square whatever the bitmap's own size.
        drawable.setBounds(new Rect(0, 0, size, size));

        ULog.out("RoomGameHelper.buildSpan.createFromPath="+imgPath.getPath()+",start="+start+",end="+end+",text="+messageText.toString());
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Draws the reload icon over the code and makes the same range clickable. A tap writes Loading
     * into the message and starts the download again.
     */
    private void buildErrorSpan(final GameInfo info, final TextView textView, CharSequence messageText, int start, int end, int size) {
        ULog.out("RoomGameHelper.buildErrorSpan");
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) messageText;

        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.reload);
        drawable.setTargetDensity(480);
        drawable.setBounds(new Rect(0, 0, size, size));

        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Loading is written before the download starts, and the download callback later
                // moves the code to Playing.
                updateState(info, GamePlayState.Loading);

                download(info);
                ULog.out("RoomGameHelper.buildErrorSpan.onClick!");
                // Drops the movement method so link handling stops once the retry is under way.
                textView.setMovementMethod(null);
            }
        };
        // A ClickableSpan in a TextView receives taps only with LinkMovementMethod set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds message state to the base callback: after the base rename and unzip, or after an error,
     * the code moves to Playing. If the gif is still absent then, buildPlayingSpan falls back to
     * the reload span again.
     */
    private class MyFileCallBack extends GameResourceCallBack {
        GameInfo info;
        public MyFileCallBack(String destFileDir, String destFileName, GameInfo info) {
            super(destFileDir, destFileName, info.game);
            this.info = info;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            updateState(info, GamePlayState.Playing);
        }

        @Override
        public void onResponse(File response, int id) {
            super.onResponse(response, id);
            updateState(info, GamePlayState.Playing);
        }
    }

    /**
     * Downloads to name.temp in the game directory; nothing starts when that directory cannot be
     * created. The new callback replaces fileCallBack.
     */
    private void download(final GameInfo info) {
        File tempFile = generateLocalTempPath(info.game.name);
        if (tempFile == null) {
            return;
        }
        fileCallBack = new MyFileCallBack(tempFile.getParent(),tempFile.getName(), info);
        beginDownload(info.game, tempFile, fileCallBack);
    }

    /**
     * When the download helper already holds a state for this url, the callback is registered on
     * it instead of starting a second download of the same file.
     */
    public void beginDownload(RoomGameMsg.Game game, File file, FileCallBack fileCallBack) {
        DownloadFileHelper.State dlState = downloadHelper.getState(game.res);
        ULog.out("RoomGameHelper.beginDownload.state=" + dlState);

        if (dlState != null) {
            downloadHelper.registListener(game.res, fileCallBack);
        } else {
            downloadHelper.download(game.res, file, fileCallBack);
        }
    }

    /**
     * A cached true answers at once unless requestUpdate is set. Otherwise the saved url must
     * equal game.res and a non-empty name.zip must exist. If a non-empty name folder also exists,
     * the result is cached. If only the zip exists, it is unpacked and true is returned without
     * caching, so the next call checks again. A changed url, a missing directory or no zip gives
     * false.
     */
    public boolean isDownload(RoomGameMsg.Game game, boolean requestUpdate) {
        Boolean download = downloadStates.get(game.name);
        if (!requestUpdate && download != null && download == true) {
            return downloadStates.get(game.name);
        } else {
            TempSp tempSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class);
            String lastDownUrl = tempSp.getPhizGameUrl(game.name);
            // When no url was ever saved, equals compares against null and gives false, so the
            // game counts as not downloaded.
            if (!game.res.equals(lastDownUrl)) {
                ULog.out("RoomGameHelper.isDownload.updateRes:lastDownUrl="+lastDownUrl+",currUrl="+game.res);
                return false;
            }
            ULog.out("RoomGameHelper.isDownload.updateRes:" + game.name + " is no change!!!");

            File dir =  new File(CommonUtil.getRoomGameMsgDir());
            if (!dir.exists()) {
                return false;
            } else {
                File[] files = dir.listFiles();
                boolean bHasZip = false;
                File zipFile = null;
                boolean bHasResouce = false;
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // The zip must match the game name exactly and have a length above zero.
                        if (file.isFile() && file.getName().equals(game.name + ".zip") && file.length() > 0) {
                            bHasZip = true;
                            zipFile = file;
                        }

                        // 查找是否是否有资源文件
                        if (file.isDirectory()) {
                            File[] curzilefiles = file.listFiles();
                            if (curzilefiles != null && curzilefiles.length > 0) {
                                if (file.getName().equals(game.name)) {
                                    bHasResouce = true;
                                }
                            }
                        }
                    }


                    if (bHasZip) {
                        if (bHasResouce) {
                            downloadStates.put(game.name, true);
                            return true;
                        } else {
                            unzip(zipFile, game.name);
                            return true;
                        }
                    }
                }

                return false;
            }
        }

    }

    /**
     * Extracts into the folder named after the game and first places a no-media marker in the game
     * directory. A ZipException, including the invalid-zip case thrown here, is caught and
     * printed, so callers carry on as though extraction ran.
     */
    public static  void unzip(File file, String name) {
        try {
            FileUtils.createNoMediaFloder(new File(CommonUtil.getRoomGameMsgDir()));
            ZipFile temp = new ZipFile(file);
            File ziputil = generateLocalZipFile(name);
            String outputPath = generateLocalPath(name).getPath();
            if (!temp.isValidZipFile()) {
                throw new ZipException("Zip File Invalid.");
            }
            if (!ziputil.exists()) {
                if (ziputil.mkdir()) {
                    temp.extractAll(outputPath);
                }
            } else {
                temp.extractAll(outputPath);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each of these three path helpers creates the shared game directory if needed and returns
     * null when that fails. For game "dice" they give dice.temp, dice and dice.zip.
     */
    public static File generateLocalTempPath(String name) {
        File dir = new File(CommonUtil.getRoomGameMsgDir());
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir.toString(), name + ".temp");
            ULog.out("RoomGameHelper.generateLocalTempPath=" + file.getPath());
            return file;
        }
        return null;
    }

    private static File generateLocalPath(String name) {
        File dir = new File(CommonUtil.getRoomGameMsgDir());
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir.toString(), name);
            ULog.out("RoomGameHelper.generateLocalPath=" + file.getPath());
            return file;
        }
        return null;
    }

    private static File generateLocalZipFile(String name) {
        File dir = new File(CommonUtil.getRoomGameMsgDir());
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir.toString(), name + ".zip");
            ULog.out("RoomGameHelper.generateLocalZipFile=" +file.getPath());
            return file;
        }
        return null;
    }

    /**
     * Returns false for a null path or when File.renameTo fails; the temp file is moved, not
     * copied.
     */
    private static boolean transferTempFile(File temp, File to) {
        if (temp == null || to == null) {
            return false;
        }

        return temp.renameTo(to);
    }

    /**
     * Runs only in the main process. It creates a helper, whose constructor requests the list, and
     * once the list arrives checks every game with requestUpdate true, bypassing the cache.
     * Missing games are fetched with the base callback, which touches no message. The download is
     * started directly rather than through beginDownload.
     */
    public static void prepareResource() {
        if (!isMainProcess()) {
            return;
        }
        final RoomGameHelper helper = new RoomGameHelper();
        helper.setGameMsgCallBack(new RoomGameMsgCallBack() {
            @Override
            public void onDataOk() {
                for (RoomGameMsg.Game g : helper.getRoomGameMsg().mGames) {
                    boolean download = helper.isDownload(g, true);
                    ULog.out("RoomGameHelper.prepareResource.isdownload="+download+",name="+ g.name);
                    if (!download) {
                        DownloadFileHelper downloadHelper = DownloadFileHelper.getInstance();
                        File file = generateLocalTempPath(g.name);
                        if (file != null && file.getParent() != null) {
                            downloadHelper.download(g.res, file, new GameResourceCallBack(file.getParent(), file.getName(), g));
                        }
                        ULog.out("RoomGameHelper.prepareResource.download="+g.res);
                    }
                }
            }
        });

    }
    /**
     * Scans the running processes for this pid; if none matches, the empty name is returned and
     * isMainProcess gives false.
     */
    private static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) KShareApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
    /**
     * On Android the default process is named after the package, so a match means the main
     * process.
     */
    public static boolean isMainProcess() {
        return KShareApplication.getInstance().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Unregisters only the latest download callback, then drops the cache, the observers and the
     * list callback.
     */
    public void onDestory() {
        downloadHelper.unregistListener(fileCallBack);
        downloadStates.clear();
        mObservers.clear();
        gameMsgCallBack = null;
    }

    public void setGameMsgCallBack(RoomGameMsgCallBack callBack) {
        this.gameMsgCallBack = callBack;
    }

    public RoomGameMsg getRoomGameMsg() {
        return roomGameMsg;
    }

    public DownloadFileHelper getDownloadHelper() {
        return downloadHelper;
    }

    /**
     * Observers are told from updateState each time a code's state digit is rewritten.
     */
    public void addObserver(Observer o) {
        mObservers.add(o);
    }

    /**
     * Returns the live list, so changes through it affect who updateState notifies.
     */
    public List<Observer> getObservers() {
        return mObservers;
    }

    public void removeObserver(Observer o) {
        mObservers.remove(o);
    }

    /**
     * A message model whose text holds the codes; updateState reads it and writes the rewritten
     * text back.
     */
    public interface IText {
        public String getText();
        public void setText(String text);
    }

    /**
     * Called when the game list request finishes, before any runnable passed to prepareGamePhiz.
     */
    public interface RoomGameMsgCallBack {
        public void onDataOk();
    }

    public interface Observer {
        public void onStateChange(GameInfo info);
    }
}
