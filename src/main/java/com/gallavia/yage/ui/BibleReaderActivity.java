/*
 * Shows one Bible chapter as styled text in which each verse can be tapped. Loading runs as a
 * chain: queryBibleVolumes fetches the volume list, queryBibleChapters fetches the first volume's
 * contents, and downloadLyric downloads the first chapter's file, decodes it into paragraphs of
 * sentences and passes it to updateBibleTextUi on the UI thread. Each verse becomes a
 * KClickableSpan that carries its own start time and the next verse's start time. A 100 ms handler
 * loop advances currentPlayTime and redraws the text, so the verse inside that time window is
 * painted red, while tapped verses kept in selectSpans are painted green. Scrolling hides or shows
 * the top and bottom bars.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.KBibleChapter;
import com.gallavia.base.bean.KBibleSentence;
import com.gallavia.base.bean.KBibleVolume;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.view.KScrollView;
import com.gallavia.yage.utils.KSpannableStringBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description： 圣经阅读界面
 */
public class BibleReaderActivity extends BaseActivity {

    @BindView(R.id.main_tv)
    TextView mainTv;
    @BindView(R.id.main_sv)
    KScrollView mainSv;
    @BindView(R.id.top_ll)
    LinearLayout topLL;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLL;
    /**
     * stringBuilder is rebuilt from scratch each time updateBibleTextUi runs.
     */
    private KSpannableStringBuilder stringBuilder;
    //存放每句经文的偏移距离，用于跳转字幕
    private HashMap<String, Integer> sentenceOffsetMap = new HashMap<>();
    /**
     * The Handler is created along with the activity and runs timeRunable on that thread's looper.
     */
    private Handler timeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From Lollipop on, the status bar is white with the light-status-bar flag set. Below M
        // that flag has no effect, so the bar is turned black there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        super.onCreate(savedInstanceState);
        queryBibleVolumes();
        // The timer starts before any text exists; until then, each redraw of mainTv has no spans
        // to repaint.
        timeHandler.post(timeRunable);
        mainSv.setOnScrollChangeListener(new KScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only moves larger than 10 px count. For example, going from t=480 to t=500 gives
                // dy=20 and hides both bars, going back gives dy=-20 and shows them, and a 5 px
                // move changes nothing.
                int dy = t - oldt;
                if (dy > 10) {
                    if (topLL.getVisibility() == View.VISIBLE) {
                        topLL.setVisibility(View.GONE);
                    }
                    if (bottomLL.getVisibility() == View.VISIBLE) {
                        bottomLL.setVisibility(View.GONE);
                    }
                } else if (dy < -10) {

                    if (topLL.getVisibility() != View.VISIBLE) {
                        topLL.setVisibility(View.VISIBLE);
                    }
                    if (bottomLL.getVisibility() != View.VISIBLE) {
                        bottomLL.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    /**
     * 查询专辑列表数据
     */
    private void queryBibleVolumes() {

        String url = UrlManager.get().getUrlByKey("bible_getbible");
        // Each step of the chain looks up its own URL by key. If the key has no URL, a toast is
        // shown and the chain stops at that step.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(BibleReaderActivity.this, "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi().getBibleValumes(url)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<KBibleVolume>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // onError is empty, so a failed request leaves the screen as it is and the
                    // chain stops.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final List<KBibleVolume> kBibleVolumes) {

                        // Only the first volume is followed; any other volumes in the list are not
                        // used.
                        if (kBibleVolumes != null && kBibleVolumes.size() > 0) {
                            queryBibleChapters(kBibleVolumes.get(0).getAlbum_mid());
                        }
                    }
                });
        mSubscriptions.add(subscription);

    }

    private void queryBibleChapters(String bibleMid) {


        String url = UrlManager.get().getUrlByKey("bible_getbook");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(BibleReaderActivity.this, "接口地址错误");
            return;
        }


        Subscription subscription = NetClient.getApi().getBibleChapters(url, bibleMid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<KBibleVolume>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final KBibleVolume bibleVolume) {

                        if (bibleVolume == null || bibleVolume.getContents() == null || bibleVolume.getContents().size() <= 0) {
                            return;
                        }
                        // The first content entry is taken as the chapter. The cast requires that
                        // entry to be a KBibleChapter, or it throws ClassCastException.
                        KBibleChapter bibleChapter = (KBibleChapter) bibleVolume.getContents().get(0);
                        downloadLyric(bibleChapter);


                    }
                });

        mSubscriptions.add(subscription);
    }

    private void downloadLyric(final KBibleChapter bibleChapter) {

        // Download progress updates are received but not used.
        Subscription subscription = NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {

            }
        }).downloadContent(bibleChapter.getEnlrcpath())
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        try {
                            // The downloaded bytes are decoded by ACDec into JSON text, which Gson
                            // parses as a list of paragraphs, each a list of sentences. Only the
                            // IOException from reading the body is caught here.
                            String lyric = ACDec.decodeLyric(response.body().bytes());
                            List<List<KBibleSentence>> contents = GsonUtil.getGson().fromJson(lyric, new TypeToken<List<List<KBibleSentence>>>() {
                            }.getType());
                            //解析得到的歌词列表
                            if (contents != null){
                               // The data is stored on the chapter before the UI update is posted,
                               // because updateBibleTextUi reads it back with getData.
                               bibleChapter.setData(contents);
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       updateBibleTextUi(bibleChapter);
                                   }
                               });
                            }

                            LogUtil.d("===== " + lyric);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }


    @Override
    public int getContentView() {
        return R.layout.dj_activity_bible_reader;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Builds the chapter text. It starts with a centred, bold, double-size red title and a blank
     * line, then each paragraph begins with the tab string and ends with a newline. A sentence of
     * type "head" is written bold at 1.2x size. Any other sentence gets an amber verse number
     * followed by its text pieces. A plain StringBuilder receives exactly the same characters as
     * stringBuilder for that sentence, so its length gives the span range. For example, with verse
     * "3" the builder holds " 3 " plus the text; if that is 19 characters and stringBuilder then
     * has length 120, the span covers 101 to 120 and 101 is stored for verse "3".
     */
    public void updateBibleTextUi(KBibleChapter bibleChapter) {
        stringBuilder = new KSpannableStringBuilder();
        //书名
        stringBuilder.append(bibleChapter.getName(), new ForegroundColorSpan(ContextCompat.getColor(BibleReaderActivity.this, R.color.dj_md_red_300))
                , new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(2f), new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
        stringBuilder.append("\n\n");
        List<List<KBibleSentence>> contents = bibleChapter.getData();
        for (int c = 0; c < contents.size(); c++) {
            List<KBibleSentence> sentenceList = contents.get(c);
            // A null paragraph is skipped completely and gets neither the leading tab nor the
            // closing newline.
            if (sentenceList != null) {
                stringBuilder.append(getString(R.string.dj_tab));//段落前加缩进
                for (int j = 0; j < sentenceList.size(); j++) {
                    KBibleSentence sentence = sentenceList.get(j);

                    KBibleSentence nextSentence = null;

                    if (sentence != null) {//每个句子
                        if (sentence.getType().equals("head")) {//段落标题
                            //先删去段落句子前加的缩进
                            stringBuilder.delete(stringBuilder.length() - getString(R.string.dj_tab).length(), stringBuilder.length());
                            stringBuilder.append(sentence.getText(), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.2f),
                                    new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));


                        } else {

                            StringBuilder builder = new StringBuilder();
                            //添加句子数
                            stringBuilder.append(" " + sentence.getVerse() + " ", new ForegroundColorSpan(ContextCompat.getColor(BibleReaderActivity.this, R.color.dj_md_amber_900)));
                            builder.append(" " + sentence.getVerse() + " ");
                            for (KBibleSentence.KContent content : sentence.getContent()) {
                                if (content != null) {
                                    if (!TextUtils.isEmpty(content.getText())) {
                                        // Empty texts and unknown types add nothing to either
                                        // builder, which keeps the two lengths in step. "sp" adds
                                        // the same newline, text and newline to both.
                                        switch (content.getType()) {
                                            case "text":
                                                stringBuilder.append(content.getText());
                                                builder.append(content.getText());
                                                break;
                                            case "sp":
                                                // sp 类型则换行单独显示嵌入段落
                                                stringBuilder.append("\n").append(content.getText()).append("\n");
                                                builder.append("\n");
                                                builder.append(content.getText());
                                                builder.append("\n");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }

                            KClickableSpan clickableSpan = null;
                            final int length = builder.toString().length();
                            // The next verse is the following sentence in this paragraph, or else
                            // the first sentence of the next paragraph. It stays null for the last
                            // sentence, or when the next paragraph is null or empty.
                            if (j < sentenceList.size() - 1) {
                                nextSentence = sentenceList.get(j + 1);
                            } else if (c < contents.size() - 1) {
                                List<KBibleSentence> sentences = contents.get(c + 1);
                                if (sentences != null && sentences.size() > 0) {
                                    nextSentence = sentences.get(0);
                                }
                            }
                            // -1 marks "no next verse". With endTime -1, the red test
                            // currentPlayTime < endTime in updateDrawState can never pass.
                            long nextStartTime = -1;
                            if (nextSentence != null) {
                                nextStartTime = nextSentence.getStartTime();
                            }
                            long startTime = sentence.getStartTime();
                            LogUtil.d(sentence.getVerse() + " : " + builder.toString());
                            LogUtil.d(sentence.getTime() + " nextTime " + (nextSentence == null ? "null" : nextSentence.getTime()));
                            LogUtil.d(sentence.getStartTime() + " nextTime " + (nextSentence == null ? "null" : nextSentence.getStartTime()));
                            clickableSpan = new KClickableSpan(builder.toString(), stringBuilder.length() - length, stringBuilder.length()
                                    , startTime, nextStartTime);
                            //保存句子的文本距离和句子用于歌词跳转显示
                            sentenceOffsetMap.put(sentence.getVerse(), stringBuilder.length() - length);
                            stringBuilder.setSpanOffset(length, clickableSpan);

                        }

                    }
                }
                stringBuilder.append("\n");
            }
        }
        // LinkMovementMethod is what makes taps on ClickableSpans call onClick. The transparent
        // highlight colour leaves all colouring to updateDrawState.
        mainTv.setText(stringBuilder);
        mainTv.setLinksClickable(true);
        mainTv.setMovementMethod(LinkMovementMethod.getInstance());
        mainTv.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * 跳转到相应的段落
     *
     * @param verse
     */
    private void scrollToSentence(String verse) {
        // A verse that is not in sentenceOffsetMap is ignored. Otherwise the character offset is
        // turned into its line, and that line's top pixel is used.
        Integer offset = sentenceOffsetMap.get(verse);
        if (offset != null) {
            int lineNum = mainTv.getLayout().getLineForOffset(offset);
            int positionY = mainTv.getLayout().getLineTop(lineNum);
            // scrollBy adds to the current scroll position. For example, a line top of 800 while
            // already scrolled to 200 ends at 1000.
            mainSv.scrollBy(0, positionY);
        }
    }

    /**
     * selectSpans holds the verses the user has tapped. Membership is decided by
     * SpanSentence.equals, which compares only spanStart and spanEnd.
     */
    List<SpanSentence> selectSpans = new ArrayList<>();


    /**
     * KClickableSpan covers one verse: its character range in the text, its plain text, and the
     * time window from its own start time to the next verse's start time.
     */
    private class KClickableSpan extends ClickableSpan {
        private String clickedStr;
        private int spanStart;
        private int spanEnd;
        private long time;
        private long endTime;


        public KClickableSpan(String clickedStr, int spanStart, int spanEnd, long time, long endTime) {
            this.clickedStr = clickedStr;
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.time = time;
            this.endTime = endTime;
        }

        @Override
        public void onClick(View widget) {


            SpanSentence spanSentence = new SpanSentence(spanStart, spanEnd, clickedStr, time, endTime);
            // Tapping toggles the verse: a first tap adds it, and a second tap on the same range
            // removes it.
            if (!selectSpans.contains(spanSentence)) {
                selectSpans.add(spanSentence);
            } else {
                selectSpans.remove(spanSentence);
            }

            // invalidate makes every span run updateDrawState again, so the green background
            // appears or disappears straight away.
            mainTv.invalidate();
            ToastUtil.toast(BibleReaderActivity.this, clickedStr);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The times are left out because equals compares only the range.
            SpanSentence spanSentence = new SpanSentence(spanStart, spanEnd, clickedStr);
            if (selectSpans.contains(spanSentence)) {
                // Selection takes priority: a tapped verse stays green even while it is inside the
                // play window.
                ds.bgColor = Color.GREEN;
            } else {
                // The window is half-open, from time up to but not including endTime.
                // currentPlayTime grows by 100 per tick, so with time 2000 and endTime 4500 the
                // verse is red from the 20th tick through the 44th.
                if (currentPlayTime >= time && currentPlayTime < endTime) {
                    ds.bgColor = Color.RED;
                }
            }
            ds.setUnderlineText(false);

        }
    }

    /**
     * currentPlayTime starts at 0 when the activity is created and is changed only by timeRunable.
     */
    private long currentPlayTime = 0L;
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            currentPlayTime = currentPlayTime + 100L;
            // The runnable schedules itself again on every run, so the loop keeps going until
            // onDestroy removes it.
            timeHandler.postDelayed(timeRunable, 100);
            mainTv.invalidate();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the self-rescheduling timer loop.
        timeHandler.removeCallbacks(timeRunable);
    }


    /**
     * Starts the reader with a plain Intent; no extras are passed.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, BibleReaderActivity.class));
    }


    /**
     * SpanSentence is a value for one verse range, used as the element type of selectSpans.
     */
    public static class SpanSentence {
        private int spanStart;
        private int spanEnd;
        private String text;
        private long time;
        private long endTime;
        private int positionY;

        /**
         * This constructor leaves time and endTime at 0. updateDrawState uses it only as a lookup
         * key.
         */
        public SpanSentence(int spanStart, int spanEnd, String text) {
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.text = text;
        }

        public SpanSentence(int spanStart, int spanEnd, String text, long time, long endTime) {
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.text = text;
            this.time = time;
            this.endTime = endTime;
        }

        public int getSpanStart() {
            return spanStart;
        }

        public void setSpanStart(int spanStart) {
            this.spanStart = spanStart;
        }

        public int getSpanEnd() {
            return spanEnd;
        }

        public void setSpanEnd(int spanEnd) {
            this.spanEnd = spanEnd;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }


        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }


        public int getPositionY() {
            return positionY;
        }

        public void setPositionY(int positionY) {
            this.positionY = positionY;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof SpanSentence)) {
                return false;
            }

            SpanSentence sentence = (SpanSentence) o;

            // Two SpanSentences are equal when spanStart and spanEnd match; text, the times and
            // positionY are ignored.
            return spanStart == sentence.spanStart && spanEnd == sentence.spanEnd;
        }
    }
}
