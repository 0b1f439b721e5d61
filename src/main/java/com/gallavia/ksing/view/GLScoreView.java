/*
 * A karaoke pitch-scoring view. A GLSurfaceView draws the song's reference pitch bars scrolling
 * past a fixed time line, and overlay views show hit glow, a floating voice ball and per-sentence
 * badges. A background ScoreCalculator thread polls the DataFetcher for play time and voice pitch
 * about every 100 ms, moves LineCalculator through the lyric lines and adds sample scores to
 * ScoreSingleLineRecorder. It sends hit, miss and data events to SoundListeners and score events
 * to ScoreListeners. attachData must run before start so that criteria, lyric and per-line score
 * rates exist; reset and seekTo replace the calculator and its thread.
 */
package com.gallavia.ksing.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.lyric.Lyric;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both as the container layout and as the renderer of its own GLSurfaceView. onDrawFrame
 * runs on the GL thread, the scoring loop on mScoreThread, and public controls on the UI thread.
 * All three read mScoreCriteria, mEnd and the draw-time fields.
 */
public class GLScoreView extends RelativeLayout implements GLSurfaceView.Renderer {
    private static final String TAG = GLScoreView.class.getSimpleName();
    /**
     * Full-screen background drawable; prepareSurface crops the strip behind this view and uses it
     * as texture, surface background and cover.
     */
    private static final int SCOREVIEW_BG = R.drawable.dj_ksing_bg;
    /*刻度线颜色*/
    private static final float[] SCOREVIEW_STEP_COLOR = new float[] { 0.6784f, 0.6784f, 0.6784f, 1.0f };
    /*命中刻度线颜色*/
    private static final float[] SCOREVIEW_STEP_HIT_COLOR = new float[] { 1.0f, 0.3019f, 0.3412f, 1.0f };
    /*时间刻度线的宽度(像素)*/
    private static final int WIDTH_TIME_LINE = 1;
    /*时间刻度线的颜色*/
    private static final int COLOR_TIME_LINE = Color.argb(255, 96, 126, 136);
    /*当前时间线左侧显示的时长(毫秒)*/
    private static final int TIME_PLAYED_WIDTH = 1000;
    /*显示的总时长(毫秒)*/
    private static final int TIME_FULL_WIDTH = 4000;
    /*每次采样的时间*/
    private static final int TIME_SCORE_SAMPLING = 100;
    /*单个音调级别的最大允许偏差值*/
    private static final float SCORE_PRICISION = 0.666f;
    /*单个音调级别的偏差值等级(0~n)*/
    private static final int SCORE_LEVEL_COUNT = 3;
    /**
     * Duration in ms of FadingBGView's alpha animation on hit and miss.
     */
    private static final int TIME_FADING_BG = 300;
    /*音调刻度总数*/
    public static final int MUSIC_STEP_COUNT = 36;
    /**
     * Default shift in ms that parse adds to every part; the first part's start can lower it.
     */
    private static final int CORRECTION_TIME = 180;

    /**
     * After a badge's fade-in ends, AnimatorHelper waits this long before running its exit
     * animation.
     */
    private static final int TIME_ACHIEVEMENT_SHOWING = 2000;
    private static final int TIME_ACHIEVEMENT_FADING = 300;
    /**
     * Child view ids. RelativeLayout rules refer to them, and prepareWidghts looks children up by
     * them to register listeners, so they must stay distinct.
     */
    private static final int ID_TOP_LINE = 1001;
    private static final int ID_BOTTOM_LINE = 1000;
    private static final int ID_TIME_LINE = 999;
    private static final int ID_ACHIEVEMENT_SCORE_NUMBER = 998;
    private static final int ID_ACHIEVEMENT_TIP = 997;
    private static final int ID_ACHIEVEMENT_COUNT_CONTAINNER = 996;
    private static final int ID_FADING_BG = 994;
    private static final int ID_FLOATING_BALL_CONTAINER = 995;
    /**
     * Fades the floating ball container together with this view; it stays null until
     * prepareWidghts runs, which is why callers check it.
     */
    private AnimatorHelper floatBallHelper;
    /**
     * Cropped background bitmap. It is uploaded as the GL background texture and also set as a
     * drawable on the surface and on the cover.
     */
    private Bitmap backgroudBp;
    private GLSurfaceView mSurfaceView;
    private DataFetcher mFetcher;
    /*曲谱信息*/
    private MusicScoreCriteria mScoreCriteria = null;
    private List<SoundListener> mSoundListener = new ArrayList<>();
    private List<ScoreListener> mScoreListener = new ArrayList<>();
    /**
     * Each Thread can be started only once, so reset and seekTo create a new ScoreCalculator and a
     * new Thread wrapping it.
     */
    private ScoreCalculator mScoreCalculator = new ScoreCalculator();
    private LineCalculator mLineCalculator = new LineCalculator();
    private Thread mScoreThread = new Thread(mScoreCalculator);
    /**
     * Holds per-line scores and combo state; the scoring thread writes to it and the UI-thread
     * callbacks read it.
     */
    private ScoreSingleLineRecorder mScoreSingleLineRecorder = new ScoreSingleLineRecorder();
    /**
     * Registered as an in-thread sound listener, so it records hit segments synchronously as the
     * scoring thread reports them.
     */
    private HitRecorder mHitCalculator = new HitRecorder();
    /*整首结束后标记*/
    private boolean mEnd = false;
    /**
     * Animates this whole view's alpha over 1000 ms for hide, show and close.
     */
    private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, 1000);

    public GLScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds the GL surface and cover now; the overlay widgets are deferred until later
        // because they need the laid-out size.
        prepareSurface();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL_REPLACE makes textured quads show the texture color unmodified; vertex and
        // texture-coordinate arrays are enabled once here for every later draw.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // The surface starts with the cropped bitmap as its view background. After one second that
        // background is cleared so the GL frames underneath become visible.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1000);
        gl.glGenTextures(0, new int[] { 0, 1 }, 0);
        // Must run here, while the renderer's GL context is current, because texture uploads only
        // work on the GL thread.
        glInitBg(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    private FloatBuffer bgCoordBuffer;
    private FloatBuffer bgVertexBuffer;

    /**
     * Formats the four (x, y) pairs of one quad from getVertices, for logging.
     */
    public String getVerticeToString(float[] vertices) {
        return String.format("(%f, %f), (%f, %f), (%f, %f), (%f, %f)", vertices[0], vertices[1], vertices[2], vertices[3], vertices[4], vertices[5], vertices[6], vertices[7]);
    }

    /**
     * Direct, native-order buffer with 4 vertices × 2 floats × 4 bytes per part (3 parts give 96
     * bytes). GL reads client arrays from direct buffers. flip sets the limit to what was written
     * and the position back to 0.
     */
    private FloatBuffer getBuffer(List<MusicScaleScoreCriteria> list, int time) {
        ByteBuffer mVertexBuffer = ByteBuffer.allocateDirect(list.size() * 4 * 2 * 4);
        mVertexBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = mVertexBuffer.asFloatBuffer();
        ((Buffer) mVertexBuffer).clear();
        for (MusicScaleScoreCriteria part : list) {
            buffer.put(getVertices(part.startTime, part.endTime, part.getShowingScale(), time));
        }
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * Same layout as getBuffer, but only for hit records that already have an end time. Empty or
     * "null" entries and still-open records are left out, so fewer quads than list entries may be
     * written.
     */
    private FloatBuffer getHitBuffer(List<String> list, int time) {
        ByteBuffer mVertexBuffer = ByteBuffer.allocateDirect(list.size() * 4 * 2 * 4);
        mVertexBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = mVertexBuffer.asFloatBuffer();
        ((Buffer) mVertexBuffer).clear();
        for (String info : list) {
            if (TextUtils.isEmpty(info) || "null".equals(info)) {
                continue;
            }
            if (!mHitCalculator.isRecordEnd(info)) {
                continue;
            }
            buffer.put(getVertices(mHitCalculator.getStart(info), mHitCalculator.getEnd(info), mHitCalculator.getHz(info), time));
        }
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * A full-screen quad in normalized device coordinates drawn as a triangle strip. The texture V
     * coordinates are inverted so the bitmap's top row maps to the top of the screen.
     */
    private void glInitBg(GL10 gl) {
        float vertices[] = { -1.0f, -1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f };

        float texCoord[] = { 0.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f };

        // 4 bytes per float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        bgVertexBuffer = byteBuffer.asFloatBuffer();
        bgVertexBuffer.put(vertices);
        ((Buffer) bgVertexBuffer).position(0);

        byteBuffer = ByteBuffer.allocateDirect(texCoord.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        bgCoordBuffer = byteBuffer.asFloatBuffer();
        bgCoordBuffer.put(texCoord);
        ((Buffer) bgCoordBuffer).position(0);

        // Texture name 0 is bound here and again in glDrawBg, so the background bitmap is uploaded
        // to and drawn from that name.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // Nearest filtering when shrinking and linear when enlarging the background.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backgroudBp, 0);
    }

    /**
     * 绘制背景
     */
    private void glDrawBg(GL10 gl) {
        // Vertex positions have 3 components (z = 0) here, while bar quads use 2.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bgVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, bgCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * 绘制刻度线
     * @param isHit false:普通  true:命中
     */
    private void glDrawMusicHz(GL10 gl, FloatBuffer glPointer, int drawCount, boolean isHit) {
        // Sets the normal bar color first; the hit color overrides it when isHit is true.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);
        gl.glColor4f(SCOREVIEW_STEP_COLOR[0], SCOREVIEW_STEP_COLOR[1], SCOREVIEW_STEP_COLOR[2], SCOREVIEW_STEP_COLOR[3]);
        if (isHit) {
            gl.glColor4f(SCOREVIEW_STEP_HIT_COLOR[0], SCOREVIEW_STEP_HIT_COLOR[1], SCOREVIEW_STEP_HIT_COLOR[2], SCOREVIEW_STEP_HIT_COLOR[3]);
        }
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, glPointer);
        // Each quad takes 4 vertices in the order left-bottom, left-top, right-bottom, right-top,
        // so triangles starting at i and at i+1 cover it. drawCount is a vertex count and advances
        // by 4 per quad.
        for (int i = 0; i < drawCount; i += 4) {
            gl.glDrawArrays(GL10.GL_TRIANGLES, i, 3);
            gl.glDrawArrays(GL10.GL_TRIANGLES, i + 1, 3);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The background is drawn on every frame; bars follow only once a fetcher and criteria
        // exist and the song has not ended.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        glDrawBg(gl);
        if (mFetcher == null) {
            return;
        }
        if (mScoreCriteria == null) {
            return;
        }
        if (mEnd) {
            return;
        }
        // While paused the bars are frozen at the play time captured in pause(). Hit segments are
        // not drawn in this branch.
        if (mPaused) {
            int time = (int) pauseTime;

            // Parts overlapping [time-1000, time+3000], the visible window.
            List<MusicScaleScoreCriteria> parts = mScoreCriteria.getByTime(time - TIME_PLAYED_WIDTH, time + TIME_FULL_WIDTH - TIME_PLAYED_WIDTH);
            if (parts != null && parts.size() != 0) {
                glDrawMusicHz(gl, getBuffer(parts, time), parts.size() * 4, false);
                lastDrawTime = time;
                lastSystemtime = System.currentTimeMillis();
            }
            return;
        }
        int time = mFetcher.acquirePlayTime();

        // When the fetcher reports the same play time as on a previous frame, wall-clock time
        // elapsed since that value was first seen is added so the bars keep scrolling between
        // coarse updates. For example, 5000 reported again 40 ms later draws as 5040.
        if (lastDrawTime == time) {
            if (lastSystemtime > 0) {
                long spend = System.currentTimeMillis() - lastSystemtime;
                time += spend;
            }
        } else {
            lastDrawTime = time;
            lastSystemtime = System.currentTimeMillis();
        }
        // Checked before drawing; once true, later frames return early above until a new scoring
        // run clears the flag.
        mEnd = toEnd(time);
        List<MusicScaleScoreCriteria> parts = mScoreCriteria.getByTime(time - TIME_PLAYED_WIDTH, time + TIME_FULL_WIDTH - TIME_PLAYED_WIDTH);
        if (parts != null && parts.size() != 0) {
            glDrawMusicHz(gl, getBuffer(parts, time), parts.size() * 4, false);
            // Hit segments are drawn over the reference bars only when some reference part is
            // visible. getRecords returns a copy, so the scoring thread can keep changing the live
            // list.
            List<String> hits = mHitCalculator.getRecords();
            if (hits != null && hits.size() != 0) {
                try {
                    glDrawMusicHz(gl, getHitBuffer(hits, time), hits.size() * 4, true);
                } catch (ConcurrentModificationException e) {
                }
            }
        }
    }

    /**
     * The song counts as finished 1064 ms after the last part's end; for example a last part
     * ending at 180000 finishes at 181064. The cover is shown on the UI thread and sound listeners
     * receive onSoundEnd.
     */
    private boolean toEnd(final int time) {
        if (time >= mScoreCriteria.getLast().endTime + TIME_PLAYED_WIDTH + 64) {
            post(new Runnable() {
                @Override
                public void run() {
                    surfaceGone();
                }
            });
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener listener) {
                    listener.onSoundEnd(time);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Delegates to the recorder, whose maximum is 100 per counted lyric line.
     */
    public float getTotalScore() {
        if (mScoreSingleLineRecorder != null) {
            return this.mScoreSingleLineRecorder.getTotalScore();
        }
        return 0;
    }

    public float getUserScore() {
        if (mScoreSingleLineRecorder != null) {
            return this.mScoreSingleLineRecorder.getUserScore();
        }
        return 0;
    }

    /**
     * One callback applied to each listener in turn, so the dispatch thread can be chosen per
     * listener.
     */
    private interface NotifySoundRunnable {
        void run(SoundListener listener);
    }

    /**
     * Listeners marked SoundListenerInGLThread run inline on the caller's thread, which is the
     * scoring thread for sample events. All others are collected into one posted task that runs
     * them in list order on the UI thread.
     */
    private void notifySoundListeners(final NotifySoundRunnable runnable) {
        if (mSoundListener == null || mSoundListener.size() == 0) {
            return;
        }
        final List<Runnable> tasks = new ArrayList<>();
        for (final SoundListener part : mSoundListener) {
            if (part instanceof SoundListenerInGLThread) {
                runnable.run(part);
            } else {
                tasks.add(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run(part);
                    }
                });
            }
        }
        if (tasks.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (Runnable task : tasks) {
                        task.run();
                    }
                }
            });
        }
    }

    private interface NotifyScoreRunnable {
        void run(ScoreListener listener);
    }

    /**
     * Every score listener is invoked later on the UI thread through a single post, skipping null
     * entries.
     */
    private void notifyScoreListeners(final NotifyScoreRunnable runnable) {
        if (mSoundListener == null || mSoundListener.size() == 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ScoreListener part : mScoreListener) {
                    if (part != null) {
                        runnable.run(part);
                    }
                }
            }
        });
    }

    /**
     * After a one-second delay on the UI thread this unpauses drawing, shows the surface, hides
     * the cover and starts the scoring thread. Thread.start on an already-started thread throws
     * IllegalThreadStateException, which is caught, so repeated calls without reset or seekTo do
     * not restart scoring.
     */
    public void start() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                GLScoreView.this.play();
                mSurfaceView.setVisibility(VISIBLE);
                if (cover != null) {
                    cover.setVisibility(View.INVISIBLE);
                }
                try {
                    mScoreThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * While true, reStart returns without effect; show clears it.
     */
    private boolean isClosed = false;

    /**
     * 调用此方法后{@link #reStart()}无效,直到调用{@link #show()}
     */
    @Deprecated
    public void close() {
        // Stops scoring state first, then fades this view and the ball container to transparent.
        isClosed = true;
        reset();
        mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
        }
    }

    /**
     * Fades out only; scoring, drawing and isClosed are left unchanged.
     */
    public void hide() {
        mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
        }
    }

    /**
     * Clears isClosed, fades back in and schedules start, which runs one second later.
     */
    public void show() {
        isClosed = false;
        mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 1f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 1f));
        }
        start();
    }

    /**
     * Alpha-based, so it reports true during a fade-out until alpha reaches 0.
     */
    public boolean isVisible() {
        return getAlpha() > 0;
    }

    /**
     * Clears line scores (reloading any chorus scores), replaces the scoring thread and starts
     * again.
     */
    public void reStart() {
        if (isClosed) {
            return;
        }
        mScoreSingleLineRecorder.reset();
        reset();
        start();
    }

    /**
     * Captures the last drawn play time so onDrawFrame keeps showing the bars at that moment.
     */
    public void pause() {
        pauseTime = lastDrawTime;
        mPaused = true;
    }

    private boolean mPaused = false;

    public void play() {
        mPaused = false;
    }

    /**
     * Freezes drawing, clears hit segments and replaces the calculator with one that ignores play
     * times before the target. Scores for lines from the target onward are dropped so they can be
     * earned again, and start resumes after one second. The trailing miss, end and score events
     * reset the glow, ball and badges; addScore -1 keeps AchievementScoreView unchanged.
     */
    public void seekTo(long playTime) {
        ULog.out("onDrawFrame.seekTo:" + playTime);
        pause();
        mHitCalculator.reset();
        mScoreCalculator.stopSelf();
        mScoreCalculator = new ScoreCalculator();
        mScoreCalculator.seekTo((int) playTime);
        mScoreSingleLineRecorder.seekTo((int) playTime);
        mScoreThread = new Thread(mScoreCalculator);
        // Stops continuous redraws until the new thread's run switches back to
        // RENDERMODE_CONTINUOUSLY.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        start();
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener listener) {
                listener.onSoundMiss(0);
            }
        });
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener listener) {
                listener.onSoundEnd(0);
            }
        });
        notifyScoreListeners(new NotifyScoreRunnable() {
            @Override
            public void run(ScoreListener listener) {
                try {
                    listener.onAddScore(mScoreSingleLineRecorder.getUserScore(), 0);
                    listener.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL, 0, -1);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * No effect before attachData has supplied criteria. It does the same replacement as seekTo
     * but has no seek target and does not call start.
     */
    public void reset() {
        if (mScoreCriteria == null) {
            return;
        }
        mScoreCalculator.stopSelf();
        mScoreCalculator = new ScoreCalculator();
        mScoreThread = new Thread(mScoreCalculator);
        mHitCalculator.reset();
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener listener) {
                listener.onSoundMiss(0);
            }
        });
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener listener) {
                listener.onSoundEnd(0);
            }
        });
        notifyScoreListeners(new NotifyScoreRunnable() {
            @Override
            public void run(ScoreListener listener) {
                try {
                    listener.onAddScore(mScoreSingleLineRecorder.getUserScore(), 0);
                    listener.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL, 0, -1);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stops the scoring loop at its next check and drops the lyric and all listeners.
     */
    public void onDestroy() {
        mScoreCalculator.stopSelf();
        mLyric = null;
        mScoreListener.clear();
        mSoundListener.clear();
    }


    /**
     * The crop uses fractions of the screen height. With a 2000 px screen, a 200 px title and a
     * 400 px view (0.1 and 0.2), a 1000 px bitmap is cropped from y=100 with height 200, matching
     * the part of the full background behind this view.
     */
    private void prepareSurface() {
        mSurfaceView = new GLSurfaceView(getContext());
        // A mutable ARGB_8888 copy, the config later passed to GLUtils.texImage2D.
        Bitmap bgBp = BitmapFactory.decodeResource(getResources(), SCOREVIEW_BG).copy(Bitmap.Config.ARGB_8888, true);
        int screenHeight = DisplayUtils.getAppHeight(getContext());
        float topHeight = getResources().getDimension(R.dimen.dj_ksing_scoreview_title_height) / screenHeight;
        float bgHeight = getResources().getDimension(R.dimen.dj_ksing_scoreview_height) / screenHeight;
        backgroudBp = Bitmap.createBitmap(bgBp, 0, (int) (topHeight * bgBp.getHeight()), bgBp.getWidth(), (int) (bgHeight * bgBp.getHeight()));
        // View.setBackground needs API 16, so older devices get no background drawable here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSurfaceView.setBackground(new BitmapDrawable(backgroudBp));
        }
        // Uses the same cropped bitmap; it is shown by surfaceGone after the song ends and hidden
        // again by start.
        cover = new View(getContext());
        cover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cover.setBackground(new BitmapDrawable(backgroudBp));
        }
        cover.setVisibility(View.INVISIBLE);
        mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSurfaceView);
        addView(cover);
        // RGBA 8888 with a 16-bit depth buffer, a translucent holder format and z-ordering above
        // the window, so cleared areas of the GL surface show what lies beneath.
        mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setRenderer(this);
        // No frames are rendered and the surface stays hidden until start; the scoring thread
        // switches to continuous rendering.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mSurfaceView.setVisibility(GONE);
        // The widget constructors read this view's width and height, which are 0 before the first
        // layout, so building them is posted to a later message-loop turn.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareWidghts();
            }
        }, 0);
    }

    /**
     * Opaque copy of the background placed above the surface; its visibility hides or reveals the
     * GL content.
     */
    View cover;

    public void surfaceGone() {
        if (cover != null) {
            cover.setVisibility(VISIBLE);
        }
    }

    private Lyric mLyric;

    /**
     * Returns without changes when the criteria hold no parts. The lyric and criteria are stored
     * first because calcLineOver reads both. isInvite must be set before attachSentenceScore,
     * which does nothing unless it is true. Display scales are then centered, and the initial
     * score is pushed to the listeners.
     */
    public void attachData(MusicScoreCriteria mScoreCriteria, Lyric lyric, boolean isInvite, String sentenceJson) {
        ULog.out("attachData:" + mScoreCriteria.toString());
        ULog.out("attachData:" + isInvite);
        if (mScoreCriteria == null || mScoreCriteria.datas == null || mScoreCriteria.datas.size() == 0) {
            return;
        }
        this.mScoreCriteria = mScoreCriteria;
        this.mLyric = lyric;
        mLineCalculator.setListener(mScoreCalculator);
        mLineCalculator.calcLineOver();
        mLineCalculator.isInvite = isInvite;
        this.mScoreSingleLineRecorder.attachSentenceScore(sentenceJson);
        correctionMusicScoreCriteria(mScoreCriteria);
        notifyScoreListeners(new NotifyScoreRunnable() {
            @Override
            public void run(ScoreListener listener) {
                listener.onAddScore(mScoreSingleLineRecorder.getUserScore(), 0);
                listener.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL, 0, -1);
            }
        });
    }

    public MusicScoreCriteria getData() {
        return mScoreCriteria;
    }

    /**
     * Adds the overlay widgets, then wires them by id. Sound events reach the time line, hit glow,
     * floating ball and HitRecorder; score events reach the three badge views.
     */
    private void prepareWidghts() {
        addView(new TopLineView(getContext()));
        addView(new BottomLineView(getContext()));
        addView(new TimeLineView(getContext()));
        addView(new FadingBGView(getContext()));
        addView(new FloatBallView(getContext()));
        addView(new AchievementScoreView(getContext()));
        addView(new AchievementTipTextView(getContext()));
        addView(new AchievementTipCountView(getContext()));
        addSoundListener((SoundListener) findViewById(ID_TIME_LINE));
        addSoundListener((SoundListener) findViewById(ID_FADING_BG));
        addSoundListener((SoundListener) findViewById(ID_FLOATING_BALL_CONTAINER));
        addSoundListener(mHitCalculator);
        addScoreListener((ScoreListener) findViewById(ID_ACHIEVEMENT_SCORE_NUMBER));
        addScoreListener((ScoreListener) findViewById(ID_ACHIEVEMENT_TIP));
        addScoreListener((ScoreListener) findViewById(ID_ACHIEVEMENT_COUNT_CONTAINNER));
        floatBallHelper = new AnimatorHelper(findViewById(ID_FLOATING_BALL_CONTAINER), 2000);
    }

    /**
     * 上下两条灰色线
     */
    private class TopLineView extends View {

        /**
         * A 1dp line at the top edge; FadingBGView is laid out below its id.
         */
        public TopLineView(Context context) {
            super(context);
            setId(ID_TOP_LINE);
            this.setBackgroundColor(COLOR_TIME_LINE);
            LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(getContext(), 1));
            lpLine.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            this.setLayoutParams(lpLine);
        }
    }

    /**
     * 下
     */
    private class BottomLineView extends View {

        /**
         * A 1dp line at the bottom edge; FadingBGView is laid out above its id.
         */
        public BottomLineView(Context context) {
            super(context);
            setId(ID_BOTTOM_LINE);
            this.setBackgroundColor(COLOR_TIME_LINE);
            LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(getContext(), 1));
            lpLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            this.setLayoutParams(lpLine);
        }
    }

    /**
     * 当前播放位置的纵向时间线
     */
    private class TimeLineView extends View implements SoundListener {

        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, 300);

        /**
         * The left margin is width × 1000 / 4000, one quarter of the width; for example 800 px
         * gives 200. getVertices maps the current time to the same x.
         */
        public TimeLineView(Context context) {
            super(context);
            setId(ID_TIME_LINE);
            this.setBackgroundColor(COLOR_TIME_LINE);
            LayoutParams lpTimeLine = new LayoutParams(dip2px(getContext(), WIDTH_TIME_LINE), LayoutParams.MATCH_PARENT);
            lpTimeLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lpTimeLine.setMargins((int) (((getSuperWidth() * TIME_PLAYED_WIDTH * 1.0) / TIME_FULL_WIDTH)), 0, 0, 0);
            this.setLayoutParams(lpTimeLine);
        }

        @Override
        public void onSoundData(int time, float deltaHz) {
        }

        @Override
        public void onSoundHit(int time) {
        }

        @Override
        public void onSoundMiss(int time) {
        }

        /**
         * Delegates to the empty miss handler, so the line itself never changes on sound events.
         */
        @Override
        public void onSoundEnd(int time) {
            onSoundMiss(time);
        }
    }

    /**
     * 滚动背景的蓝色
     */
    private class FadingBGView extends AppCompatImageView implements SoundListener {

        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_FADING_BG);

        /**
         * Covers the played quarter of the chart between the two gray lines and starts
         * transparent. A hit fades it in over 300 ms; a miss or the end fades it out.
         */
        public FadingBGView(Context context) {
            super(context);
            setId(ID_FADING_BG);
            this.setImageResource(R.drawable.dj_ksing_bg_hit);
            int w = (int) (getSuperWidth() * 1.0 * TIME_PLAYED_WIDTH / TIME_FULL_WIDTH);
            LayoutParams lpBg = new LayoutParams(w, LayoutParams.MATCH_PARENT);
            // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this aligns the view
            // to the parent's left.
            lpBg.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
            lpBg.addRule(RelativeLayout.BELOW, ID_TOP_LINE);
            lpBg.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LINE);
            this.setLayoutParams(lpBg);
            this.setScaleType(ScaleType.FIT_XY);

            this.setAlpha(0);
        }

        @Override
        public void onSoundData(int time, float deltaHz) {

        }

        @Override
        public void onSoundHit(int time) {
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 1f));
        }

        @Override
        public void onSoundMiss(int time) {
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
        }

        @Override
        public void onSoundEnd(int time) {
            onSoundMiss(time);
        }
    }


    private class FloatBallView extends RelativeLayout implements SoundListener {

        private static final int ID_TAIL_VIEW = 99;
        private int floatBallWidth = 0;
        private int containerWidth = 0;
        private int containerHeight = 0;
        private AnimatorHelper mAnimatorHelper;
        private AnimatorHelper mTailAnimatorHelper;

        /**
         * The ball's diameter is 4 pitch steps and the container is 4 balls wide and 8 tall, with
         * the ball on its right edge. For example, height 360 gives a 10 px step, a 40 px ball and
         * a 160×320 container. With width 800, translationX = 200 - 160 + 20 = 60, which puts the
         * ball's center on the time line at 200.
         */
        public FloatBallView(Context context) {
            super(context);
            setId(ID_FLOATING_BALL_CONTAINER);
            floatBallWidth = (int) (getSuperHeight() * 1.0 / MUSIC_STEP_COUNT * 4);
            containerHeight = floatBallWidth * 8;
            containerWidth = floatBallWidth * 4;
            int finalLeft = (int) (getSuperWidth() * 1.0 * TIME_PLAYED_WIDTH / TIME_FULL_WIDTH) - containerWidth + floatBallWidth / 2;
            // Starts with the container's vertical center on the chart's bottom edge.
            int finalTop = getSuperHeight() - (int) (containerHeight * 1.0 / 2f);
            this.setTranslationX(finalLeft);
            this.setTranslationY(finalTop);
            this.setLayoutParams(new LayoutParams(containerWidth, containerHeight));
            createBg();
            createFloatBall();
        }

        /**
         * The tail fills the container behind the ball, extends half a ball past its right edge
         * and starts transparent. It fades in over 100 ms on a hit and out on a miss.
         */
        private void createBg() {
            ImageView tail = new ImageView(getContext());
            tail.setId(ID_TAIL_VIEW);
            tail.setImageResource(R.drawable.dj_ksing_bg_tail);


            tail.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lpTail = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpTail.addRule(CENTER_VERTICAL, TRUE);
            lpTail.addRule(LEFT_OF, 1);
            lpTail.setMargins(0, 0, -floatBallWidth / 2, 0);
            addView(tail, lpTail);

            tail.setAlpha(0);

            mTailAnimatorHelper = new AnimatorHelper(tail, 100);
        }

        private void createFloatBall() {
            ImageView ball = new ImageView(getContext());
            ball.setImageResource(R.drawable.dj_ksing_ball);
            LayoutParams lpBall = new LayoutParams(floatBallWidth, floatBallWidth);
            lpBall.addRule(ALIGN_PARENT_RIGHT, TRUE);
            lpBall.addRule(CENTER_VERTICAL, TRUE);
            addView(ball, lpBall);

            mAnimatorHelper = new AnimatorHelper(this, 100);
        }

        /**
         * finalTop is the pixel top of pitch step soundDeltaHz counted from the bottom. The
         * container's center is moved there, shifted by half a step except at 0 and 36. Example:
         * height 360 and delta 20 give finalTop 160 and baseTop 155, so translationY = 5 and the
         * center lands at 165, the middle of the 160..170 band that getVertices draws for scale
         * 20.
         */
        @Override
        public void onSoundData(int time, float soundDeltaHz) {
            int finalTop = (int) ((MUSIC_STEP_COUNT - soundDeltaHz) * getLineWidth());
            float baseTop = 0;
            if (soundDeltaHz == 0 || soundDeltaHz == MUSIC_STEP_COUNT) {
                baseTop = containerHeight / 2;
            } else {
                baseTop = containerHeight / 2 - getLineWidth() / 2;
            }
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_TRANSLATE_Y, getTranslationY(), finalTop - getTop() - baseTop));
        }

        @Override
        public void onSoundHit(int time) {
            mTailAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, findViewById(ID_TAIL_VIEW).getAlpha(), 1f));
        }

        @Override
        public void onSoundMiss(int time) {
            mTailAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, findViewById(ID_TAIL_VIEW).getAlpha(), 0f));
        }

        @Override
        public void onSoundEnd(int time) {
            // Pitch 0 sends the ball back to the bottom edge.
            onSoundData(0, 0);
        }
    }

    /*播放到下一行的时候,刷新分数总文本框*/
    private class AchievementScoreView extends AppCompatTextView implements ScoreListener, SoundListener {
        /**
         * Fades in over 300 ms; 2000 ms after that fade ends, the exit callback fades back out.
         */
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
            }
        });

        @Override
        public void onSoundData(int time, float deltaHz) {

        }

        @Override
        public void onSoundHit(int time) {
        }

        @Override
        public void onSoundMiss(int time) {
        }

        @Override
        public void onSoundEnd(int time) {
        }

        @Override
        public void onSongAchievement(Achievement level) {

        }

        public AchievementScoreView(Context context) {
            super(context);
            // Placeholder text; each sentence result overwrites it, and the view stays transparent
            // until then.
            this.setText("+81");
            this.setTextSize(12);
            setId(ID_ACHIEVEMENT_SCORE_NUMBER);
            this.setTextColor(Color.argb(255, 255, 75, 94));
            LayoutParams lpNumber = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpNumber.addRule(RelativeLayout.RIGHT_OF, ID_TIME_LINE);
            lpNumber.addRule(RelativeLayout.BELOW, ID_ACHIEVEMENT_TIP);
            this.setLayoutParams(lpNumber);
            this.setAlpha(0);
        }

        @Override
        public void onAddScore(float totalScore, float addScore) {
        }

        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float addScore) {
            // -1 is the value reset, seekTo and attachData send to mean no sentence result, so
            // nothing is shown.
            if (addScore == -1) {
                return;
            }
            // The cast truncates, so 87.6 shows as "+87".
            this.setText("+" + (int) addScore);
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 1f));
        }

        @Override
        public void onScoreGG(float finalScore, String sentenceScore) {

        }
    }

    /*显示第几个漂亮*/
    private class AchievementTipCountView extends LinearLayout implements ScoreListener {
        private static final int ID_X = 1;
        private static final int ID_TEN_DIGIT = 2;
        private static final int ID_SINGLE_DIGIT = 3;
        /**
         * The exit shrinks the view to zero scale while fading it, using no custom interpolator,
         * after the bounce-in has shown for 2000 ms.
         */
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.setInterpolator(null);
                mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_SCALE_X, getScaleX(), 0f), new PropHolder(AnimatorHelper.TYPE_SCALE_Y, getScaleY(), 0f), new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
            }
        });

        public AchievementTipCountView(Context context) {
            super(context);
            addView(createX());
            addView(createCount(ID_TEN_DIGIT));
            addView(createCount(ID_SINGLE_DIGIT));
            setId(ID_ACHIEVEMENT_COUNT_CONTAINNER);
            RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpImage.addRule(RelativeLayout.RIGHT_OF, ID_ACHIEVEMENT_TIP);
            lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ACHIEVEMENT_TIP);
            lpImage.setMargins(dip2px(getContext(), 5), dip2px(getContext(), -5), 0, 0);
            this.setLayoutParams(lpImage);
            this.setVisibility(View.INVISIBLE);

            // Posted so the pivot is set from the measured size: bottom-center, so the bounce
            // grows upward from the badge's baseline.
            post(new Runnable() {
                @Override
                public void run() {
                    AchievementTipCountView.this.setPivotX(AchievementTipCountView.this.getWidth() / 2f);
                    AchievementTipCountView.this.setPivotY(AchievementTipCountView.this.getHeight());
                }
            });
        }

        /**
         * A 10dp "x" image that precedes the combo digits.
         */
        private View createX() {
            ImageView count = new ImageView(getContext());
            count.setId(ID_X);
            count.setLayoutParams(new RelativeLayout.LayoutParams(dip2px(getContext(), 10), dip2px(getContext(), 10)));
            count.setImageResource(R.drawable.dj_ksing_numx);
            return count;
        }

        /**
         * The initial digit image is replaced by updateContent before the view is shown.
         */
        private View createCount(int id) {
            ImageView count = new ImageView(getContext());
            count.setId(id);
            count.setLayoutParams(new RelativeLayout.LayoutParams(dip2px(getContext(), 10), dip2px(getContext(), 10)));
            count.setImageResource(R.drawable.dj_ksing_num2);
            return count;
        }

        /**
         * The combo count is shown only for GREAT and PERFECT, and for NULL; the other two levels
         * hide the whole view.
         */
        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float addScore) {
            if (level == SentenceAchievement.BAD || level == SentenceAchievement.GOOD) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
                updateContent(count);
            }
        }

        @Override
        public void onAddScore(float totalScore, float addScore) {

        }

        @Override
        public void onScoreGG(float finalScore, String sentenceScore) {

        }

        @Override
        public void onSongAchievement(Achievement level) {

        }

        private ImageView getChildById(int id) {
            return (ImageView) findViewById(id);
        }

        /**
         * A count of 1 or less hides the multiplier, because the first line of a streak is not a
         * combo. 2..9 shows one digit; 10 and more shows two digits, for example 13 shows "1" then
         * "3".
         */
        private void updateContent(int count) {

            if (count <= 1) {
                getChildById(ID_X).setVisibility(GONE);
                getChildById(ID_TEN_DIGIT).setVisibility(GONE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(GONE);
                return;
            }
            getChildById(ID_X).setVisibility(View.VISIBLE);
            if (count <= 9) {
                getChildById(ID_TEN_DIGIT).setVisibility(GONE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_SINGLE_DIGIT).setImageResource(getResIdByNumber(count));
                animing(count);
            } else {
                getChildById(ID_TEN_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_TEN_DIGIT).setImageResource(getResIdByNumber(getTenDigitNumber(count)));
                getChildById(ID_SINGLE_DIGIT).setImageResource(getResIdByNumber(getSingleDigitNumber(count)));
                animing(count);
            }

        }

        /**
         * updateContent calls this only with counts of at least 2, so the bounce grows to 1.5×.
         */
        private void animing(int count) {
            mAnimatorHelper.setInterpolator(new BounceInterpolator());
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_SCALE_X, 0f, count > 1 ? 1.5f : 1.0f), new PropHolder(AnimatorHelper.TYPE_SCALE_Y, 0f, count > 1 ? 1.5f : 1.0f), new PropHolder(AnimatorHelper.TYPE_ALPHA, 0f, 1f));
        }

        private short getTenDigitNumber(int number) {
            return (short) (number / 10);
        }

        private short getSingleDigitNumber(int number) {
            return (short) (number % 10);
        }

        /**
         * Maps 0..9 to digit drawables and returns -1 for any other value.
         */
        private int getResIdByNumber(int number) {
            int resId = -1;
            switch (number) {
                case 0:
                    resId = R.drawable.dj_ksing_num0;
                    break;
                case 1:
                    resId = R.drawable.dj_ksing_num1;
                    break;
                case 2:
                    resId = R.drawable.dj_ksing_num2;
                    break;
                case 3:
                    resId = R.drawable.dj_ksing_num3;
                    break;
                case 4:
                    resId = R.drawable.dj_ksing_num4;
                    break;
                case 5:
                    resId = R.drawable.dj_ksing_num5;
                    break;
                case 6:
                    resId = R.drawable.dj_ksing_num6;
                    break;
                case 7:
                    resId = R.drawable.dj_ksing_num7;
                    break;
                case 8:
                    resId = R.drawable.dj_ksing_num8;
                    break;
                case 9:
                    resId = R.drawable.dj_ksing_num9;
                    break;
            }
            return resId;
        }
    }

    /*显示漂亮和很漂亮*/
    private class AchievementTipTextView extends AppCompatImageView implements ScoreListener {
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.setInterpolator(null);
                mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_SCALE_X, getScaleX(), 0f), new PropHolder(AnimatorHelper.TYPE_SCALE_Y, getScaleY(), 0f), new PropHolder(AnimatorHelper.TYPE_ALPHA, getAlpha(), 0f));
            }
        });

        /**
         * A 40×20dp badge just right of the time line. Its pivot is set to bottom-center after
         * layout, so the bounce grows from its bottom edge.
         */
        public AchievementTipTextView(Context context) {
            super(context);
            this.setBackgroundResource(R.drawable.dj_ksing_perfect);
            setId(ID_ACHIEVEMENT_TIP);
            LayoutParams lpImage = new LayoutParams(dip2px(getContext(), 40), dip2px(getContext(), 20));
            lpImage.addRule(RelativeLayout.RIGHT_OF, ID_TIME_LINE);
            lpImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpImage.setMargins(dip2px(getContext(), -10), dip2px(getContext(), -5), 0, 0);
            this.setLayoutParams(lpImage);
            this.setVisibility(View.INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    AchievementTipTextView.this.setPivotX(AchievementTipTextView.this.getWidth() / 2f);
                    AchievementTipTextView.this.setPivotY(AchievementTipTextView.this.getHeight());
                }
            });
        }

        @Override
        public void onAddScore(float totalScore, float addScore) {
        }

        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float addScore) {
            ULog.out("ScoreSingleLineRecorder.addScore:level=" + level + "   count=" + count + "   score=" + addScore);
            updateContent(level, count);
        }

        @Override
        public void onScoreGG(float finalScore, String sentenceScore) {

        }

        @Override
        public void onSongAchievement(Achievement level) {

        }

        /**
         * Hidden for BAD or GOOD and when count is 0; otherwise it shows the PERFECT or GREAT
         * image and bounces in.
         */
        private void updateContent(SentenceAchievement level, int count) {
            if (level == SentenceAchievement.BAD || level == SentenceAchievement.GOOD || count == 0) {
                this.setVisibility(View.GONE);
                return;
            }
            this.setVisibility(View.VISIBLE);

            switch (level) {

                case PERFECT:
                    setBackgroundResource(R.drawable.dj_ksing_perfect);
                    break;
                case GREAT:
                    setBackgroundResource(R.drawable.dj_ksing_great);
                    break;
                case GOOD:
                    setBackgroundResource(R.drawable.dj_ksing_good);
                    break;
            }
            animing();
        }

        private void animing() {
            mAnimatorHelper.setInterpolator(new BounceInterpolator());
            mAnimatorHelper.updateProp(new PropHolder(AnimatorHelper.TYPE_SCALE_X, 0f, 1f), new PropHolder(AnimatorHelper.TYPE_SCALE_Y, 0f, 1f), new PropHolder(AnimatorHelper.TYPE_ALPHA, 0f, 1f));
        }
    }


    /**
     * Keeps hit segments as strings "start&&scale&&end", with "!!!" appended once the segment is
     * closed. A hit at 5000 on scale 20 starts "5000&&20&&"; data at 5100 gives "5000&&20&&5100";
     * data at 5200 rewrites the end to 5200; a miss at 5300 gives "5000&&20&&5300!!!". It runs
     * inline on the scoring thread, and onDrawFrame reads copies of the Vector.
     */
    private class HitRecorder implements SoundListenerInGLThread {
        private static final String SPLITTER = "&&";
        private static final String END = "!!!";
        private Vector<String> mHitRecordInfo = new Vector<>();

        private void reset() {
            mHitRecordInfo.clear();
        }

        @Override
        public void onSoundData(int time, float soundDeltaHz) {
            try {
                // Only a record opened by onSoundHit can be extended; with no records there is
                // nothing to do.
                String currRecord = mHitRecordInfo.size() == 0 ? "" : mHitRecordInfo.get(mHitRecordInfo.size() - 1);
                if (TextUtils.isEmpty(currRecord)) {
                    return;
                }
                StringBuilder builder = new StringBuilder(currRecord);
                // While the newest segment is still open, each sample moves its end to the current
                // time, so its drawn bar grows as singing continues.
                if (!builder.toString().endsWith(END)) {
                    setEnd(builder, time);
                    mHitRecordInfo.set(mHitRecordInfo.size() - 1, builder.toString());
                }
                // Drops the oldest record once its end lies more than 1000 ms behind play time,
                // which is left of the visible window. At most one record is dropped per sample.
                if (mHitCalculator.getEnd(mHitRecordInfo.get(0)) < time - TIME_PLAYED_WIDTH && mHitRecordInfo.size() > 0) {
                    mHitRecordInfo.remove(0);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSoundHit(int time) {
            // Opens a segment only when a part lies under this time, and takes that part's display
            // scale so the hit bar overlays it exactly.
            MusicScaleScoreCriteria c = mScoreCriteria.getByTime(time);
            if (c == null) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            setStart(builder, time);
            setHz(builder, c.getShowingScale());
            mHitRecordInfo.add(builder.toString());
        }

        @Override
        public void onSoundMiss(int time) {
            try {
                String currRecord = mHitRecordInfo.size() == 0 ? "" : mHitRecordInfo.get(mHitRecordInfo.size() - 1);
                if (TextUtils.isEmpty(currRecord)) {
                    return;
                }
                // Sets the end to the miss time and closes the record. A second miss on a closed
                // record moves its end again and appends another closing mark.
                StringBuilder builder = new StringBuilder(currRecord);
                if (builder.length() > 0) {
                    setEnd(builder, time);
                    close(builder);
                    mHitRecordInfo.set(mHitRecordInfo.size() - 1, builder.toString());
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSoundEnd(int time) {
            // End of song or a reset clears every segment.
            mHitRecordInfo.clear();
        }

        /**
         * True once anything follows the last splitter, meaning an end time exists: "5000&&20&&"
         * is false and "5000&&20&&5100" is true.
         */
        private boolean isRecordEnd(String info) {
            return !info.endsWith(SPLITTER) || info.endsWith(END);
        }

        private void setStart(StringBuilder builder, int time) {
            builder.append(String.valueOf(time));
            builder.append(SPLITTER);
        }

        private void setHz(StringBuilder builder, int hz) {
            builder.append(String.valueOf(hz));
            builder.append(SPLITTER);
        }

        /**
         * Appends the first end time, or replaces everything after the last "&&" (2 characters
         * long) with the new time.
         */
        private void setEnd(StringBuilder builder, int time) {
            if (builder.toString().endsWith(SPLITTER)) {
                builder.append(String.valueOf(time));
            } else {
                builder.replace(builder.lastIndexOf(SPLITTER) + 2, builder.length(), String.valueOf(time));
            }
        }

        private void close(StringBuilder builder) {
            builder.append(END);
        }

        private int getStart(String info) {
            return Integer.parseInt(info.split(SPLITTER)[0]);
        }

        private int getHz(String info) {
            return Integer.parseInt(info.split(SPLITTER)[1]);
        }

        /**
         * String.split drops trailing empty strings, so a record without an end splits into 2
         * parts and gives -1. The closing mark is stripped before parsing.
         */
        private int getEnd(String info) {
            String[] parts = info.split(SPLITTER);
            if (parts.length < 3) {
                return -1;
            }
            if (TextUtils.isEmpty(parts[2])) {
                return -1;
            }
            return Integer.parseInt(parts[2].replace(END, ""));
        }

        /**
         * Returns a copy, so the GL thread can iterate while the scoring thread appends or
         * removes; null if cloning fails.
         */
        private List<String> getRecords() {
            try {
                return (List<String>) mHitRecordInfo.clone();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /*每个音调刻度对应的像素高度*/
    private float getLineWidth() {
        return getSuperHeight() / (MUSIC_STEP_COUNT * 1f);
    }

    /**
     * Rounds to the nearest pixel; for example 10dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public DataFetcher getFetcher() {
        return mFetcher;
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    public void setFetcher(DataFetcher fetcher) {
        mFetcher = fetcher;
    }

    public void removeSoundListener(SoundListener listener) {
        mSoundListener.remove(listener);
    }

    public void addSoundListener(SoundListener listener) {
        mSoundListener.add(listener);
    }

    public void removeScoreListener(ScoreListener listener) {
        mScoreListener.remove(listener);
    }

    public void addScoreListener(ScoreListener listener) {
        mScoreListener.add(listener);
    }

    /**
     * Line scores joined in map insertion order, each followed by a comma, for example
     * "87.5,100.0,".
     */
    public String getScoreDesc() {
        if (mScoreSingleLineRecorder.getScore() == null) {
            return "";
        }
        Iterator<Float> values = mScoreSingleLineRecorder.getScore().values().iterator();
        StringBuilder builder = new StringBuilder();
        while (values.hasNext()) {
            builder.append(values.next() + ",");
        }
        return builder.toString();
    }

    /**
     * acquirePlayTime is the play position in ms. acquireVoiceScale is the voice pitch on the same
     * scale as the parts' originScale; 0 is treated as silence by calcScore and
     * correctionMicScale.
     */
    public interface DataFetcher {
        int acquirePlayTime();

        int acquireVoiceScale();
    }

    /**
     * 歌词结束监听
     */
    private interface LineChangeListener {
        /**
         * Receives the index of a lyric line once play time has moved past its end.
         */
        void onLineOver(int line);
    }

    public interface ScoreListener {
        /**
         * 分数变化监听
         * @param totalScore 总分数
         * @param score      本次增加的分数
         */
        public void onAddScore(float totalScore, float score);

        /**
         * 每句分数档次评定
         */
        public static enum SentenceAchievement {
            NULL,//什么也不做
            BAD,//很差
            GOOD,//较差
            GREAT,//很棒
            PERFECT//完美
        }

        /**
         * @param level   评定级别
         * @param count   评定等级出现的次数
         * @param svscore 当前语句的累积分数
         */
        public void onSentenceAchievement(SentenceAchievement level, int count, float svscore);

        /**
         * 整首歌曲评级,全部结束后评级的最终结果
         */
        public static enum Achievement {
            /**
             * mIndex orders the grades so calcAchi can tell an upgrade from a drop.
             */
            SSS(7), SS(6), S(5), A(4), B(3), C(2), D(1), NULL(0);

            //级别索引,越大级别越高
            public int mIndex;

            Achievement(int smIndex) {
                this.mIndex = smIndex;
            }

        }

        public void onSongAchievement(Achievement level);

        /**
         * 歌曲结束,分数评级
         * @param finalScore   总分数
         * @param sentenceScore 每句的分数
         */
        public void onScoreGG(float finalScore, String sentenceScore);
    }


    private interface SoundListener {
        void onSoundData(int playTime, float soundDeltaHz);

        void onSoundHit(int playTime);

        void onSoundMiss(int playTime);

        void onSoundEnd(int playTime);
    }

    /**
     * Marker type: listeners with it are called synchronously on the notifying thread instead of
     * being posted to the UI thread.
     */
    private interface SoundListenerInGLThread extends SoundListener {
    }

    /**
     * 记录每一行歌词的分数
     */
    private class ScoreSingleLineRecorder {
        private String sentenceJson;

        /**
         * Only in invite mode: loads earlier per-line scores from JSON shaped like
         * getSentenceScore output. It keeps only lines whose lyric position is LEFT; RIGHT lines
         * are the ones scored live here. The JSON is kept so reset can reload it. Any parse or
         * index error is printed, and the remaining lines are skipped.
         */
        private void attachSentenceScore(String json) {
            if (!mLineCalculator.isInvite) {
                return;
            }
            ULog.out("合唱去杂:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            this.sentenceJson = json;
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray sentence = jsonObject.getJSONArray("sentence");
                for (int i = 0; i < sentence.length(); i++) {
                    JSONObject object = sentence.getJSONObject(i);
                    float score = (float) object.optDouble("score", 0);
                    String content = object.optString("content");
                    int index = object.optInt("index");
                    if (mLyric.getSentences().get(index).getPosition() == Sentence.Position.LEFT) {
                        mScores.put(index, score);
                        ULog.out("合唱去杂:" + "line:" + i + ":" + content + "+++++++++++++++++++++++++++" + score);
                    } else {
                        ULog.out("合唱去杂:" + "line:" + i + ":" + content + "---------------------------" + score);
                    }

                }
                ULog.out("合唱去杂,新总分:" + getUserScore());
                ULog.out("合唱去杂.mLyric.sentence:" + mLyric.getSentences().toString());
                Iterator<Map.Entry<Integer, Float>> iterator = mScores.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Float> entry = iterator.next();
                    ULog.out("合唱去杂:" + entry.getKey() + "===============================================" + entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves the line tracker to the seek time, which may report the previous line as finished.
         * Scores are dropped for RIGHT lines from that line onward; outside invite mode every line
         * is RIGHT, so all of them from that point are removed. Achievements are then re-evaluated
         * from NULL, and totalScore here is only logged.
         */
        private void seekTo(int time) {
            int line = mLineCalculator.moveLine(time);
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!line:" + line);
            Iterator<Map.Entry<Integer, Float>> iterator = mScores.entrySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next().getKey();
                if (key >= line && mLineCalculator.getPostByLine(key) == Sentence.Position.RIGHT) {
                    iterator.remove();
                    ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!移除line:" + key);
                }
            }
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!aaa:" + mScores);
            float totalScore = 0;
            for (Float value : mScores.values()) {
                totalScore = totalScore + value;
            }
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!新总分:" + totalScore);
            currAchi = ScoreListener.Achievement.NULL;
            calcAchi();

        }

        /**
         * Keyed by lyric line index, with each value capped at 100; insertion order is kept for
         * getScoreDesc.
         */
        private Map<Integer, Float> mScores = new LinkedHashMap<>();
        /**
         * The last sentence level and how many consecutive lines reached it; calcCombo uses both
         * for combo counts.
         */
        private int preLevel = 0;
        private int count = 0;

        /**
         * The total-score cache is cleared too, so getTotalScore recounts lines on its next call.
         */
        private void reset() {
            mScores.clear();
            attachSentenceScore(sentenceJson);
            currAchi = ScoreListener.Achievement.NULL;
            mTotalScore = 0;
            preLevel = 0;
            count = 0;
        }

        public Map<Integer, Float> getScore() {
            return mScores;
        }

        /**
         * Adds to the line's running score and caps it at 100: 98.7 plus 2.1 is stored as 100.
         */
        private synchronized void addScore(int line, float score) {
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!加分:" + line + "----" + score);
            final float totalScore = score + (mScores.get(line) != null ? mScores.get(line) : 0);
            //单句分数上限为100
            if (totalScore > 100) {
                mScores.put(line, 100f);
                return;
            }
            mScores.put(line, totalScore);
            calcAchi();
        }

        private ScoreListener.Achievement currAchi = ScoreListener.Achievement.NULL;

        /**
         * Listeners hear only about upward moves in grade; the stored grade follows every result,
         * including drops.
         */
        private void calcAchi() {
            final ScoreListener.Achievement achi = calcAchievementByScore(getTotalScore(), getUserScore());
            if (achi.mIndex > currAchi.mIndex) {
                notifyScoreListeners(new NotifyScoreRunnable() {
                    @Override
                    public void run(ScoreListener listener) {
                        listener.onSongAchievement(achi);
                    }
                });
            }
            currAchi = achi;
        }

        /**
         * 计算连击
         */
        private void calcCombo(int line) {
            ULog.out("calcCombo.line=" + line + "---linesScore.size()=" + mScores.size());
            if (mScores.size() == 0) {
                return;
            }
            if (mScores.get(line) == null) {
                return;
            }
            float score = mScores.get(line);
            if (score > 100) {
                score = 100;
            }
            final int level = score2level(score);
            count = level == preLevel ? (count + 1) : 1;
            final int combo = count;
            final float lineScore = score;
            preLevel = level;
            if (level > 0) {
                notifyScoreListeners(new NotifyScoreRunnable() {
                    @Override
                    public void run(ScoreListener listener) {
                        listener.onSentenceAchievement(level2achivenment(level), combo, lineScore);
                    }
                });
            }
        }

        /**
         * Based on the tens digit of a score capped at 100: 90..100 give 4, 80..89 give 3, 40..79
         * give 2 and 0..39 give 1.
         */
        private int score2level(float score) {
            int level = 0;
            int relativeS = (int) (score / 10);
            Log.i("xinjun", "score:" + score + "---------------------------relativeS:" + relativeS);
            switch (relativeS) {
                case 10:
                    level = 4;
                    break;
                case 9:
                    level = 4;
                    break;
                case 8:
                    level = 3;
                    break;
                case 7:
                    level = 2;
                    break;
                case 6:
                    level = 2;
                    break;
                case 5:
                    level = 2;
                    break;
                case 4:
                    level = 2;
                    break;
                case 3:
                    level = 1;
                    break;
                case 2:
                    level = 1;
                    break;
                case 1:
                    level = 1;
                    break;
                case 0:
                    level = 1;
                    break;
            }
            return level;
        }

        /**
         * 4 is PERFECT, 3 GREAT, 2 GOOD, 1 BAD; any other value is NULL.
         */
        private ScoreListener.SentenceAchievement level2achivenment(int level) {
            ScoreListener.SentenceAchievement achivenment = ScoreListener.SentenceAchievement.NULL;
            switch (level) {
                case 4:
                    achivenment = ScoreListener.SentenceAchievement.PERFECT;
                    break;
                case 3:
                    achivenment = ScoreListener.SentenceAchievement.GREAT;
                    break;
                case 2:
                    achivenment = ScoreListener.SentenceAchievement.GOOD;
                    break;
                case 1:
                    achivenment = ScoreListener.SentenceAchievement.BAD;
                    break;
            }
            return achivenment;
        }

        /**
         * The sum of line scores, clipped to the song's maximum from getTotalScore.
         */
        public synchronized float getUserScore() {
            float score = 0f;
            for (Float score1 : mScores.values()) {
                score += score1;
            }
            return score > getTotalScore() ? getTotalScore() : score;
        }

        private float mTotalScore = 0;

        /**
         * 100 points per counted line, cached once non-zero. A line counts when its last word
         * begins within 500 ms of its start, when it overlaps any pitch part, or when its text
         * starts with "Para". With no lyric the result is 0.
         */
        public float getTotalScore() {
            if (mLyric == null) {
                return 0;
            }
            if (mTotalScore != 0) {
                return mTotalScore;
            }
            int lines = 0;
            ULog.out("TotalScore.size----" + mLyric.getSentences().size());
            for (Sentence sentence : mLyric.getSentences()) {
                int start = (int) sentence.getTimeStart();
                int end = (int) sentence.getLastWord().getTimeBegin();
                List<MusicScaleScoreCriteria> content = mScoreCriteria.getByTimeInterval(start, end);
                ULog.out("TotalScore.aaa----" + sentence.getContent());
                ULog.out("TotalScore.bbb----" + content.size());
                if (end - start < 500 || content.size() > 0 || sentence.getContent().startsWith("Para")) {
                    lines++;
                }
            }
            mTotalScore = lines * 100;
            ULog.out("TotalScore.mTotalScore----" + mTotalScore);
            return mTotalScore;
        }
    }

    private class LineCalculator {
        private LineChangeListener listener;

        public LineChangeListener getListener() {
            return listener;
        }

        public void setListener(LineChangeListener listener) {
            this.listener = listener;
        }

        /**
         * startTime and endTime bound the line in ms; perSamplingScore is the points earned per
         * sung millisecond within it.
         */
        public class LineInfo {
            public int line;
            public long startTime;
            public long endTime;
            public float perSamplingScore;

            @Override
            public String toString() {
                return "LineInfo{" +
                        "line=" + line +
                        ", endTime=" + endTime +
                        '}';
            }
        }

        private Map<Integer, LineInfo> lineInfos = new HashMap<>();
        private int lastLine = 0;
        private boolean isInvite;

        /**
         * Returns the first line whose end lies after the given time and, when that differs from
         * the previous line, reports the previous one as finished. Past the last line it reports
         * that line once, posts the final score with the per-line JSON, and marks lastLine as size
         * so this happens only once.
         */
        private int moveLine(int currPlayTime) {

            for (int i = 0; i < lineInfos.size(); i++) {
                if (currPlayTime < lineInfos.get(i).endTime) {
                    if (lastLine != i) {
                        if (listener != null) {
                            listener.onLineOver(lastLine >= lineInfos.size() ? lineInfos.size() - 1 : lastLine);
                        }
                    }
                    lastLine = i;
                    return i;
                }
            }
            if (lastLine != lineInfos.size() && currPlayTime > lineInfos.get(lineInfos.size() - 1).endTime) {
                if (listener != null) {
                    listener.onLineOver(lastLine);
                    notifyScoreListeners(new NotifyScoreRunnable() {
                        @Override
                        public void run(ScoreListener listener) {
                            listener.onScoreGG(mScoreSingleLineRecorder.getUserScore(), getSentenceScore());
                        }
                    });
                }
                lastLine = lineInfos.size();
            }
            return lineInfos.size() - 1;
        }

        /**
         * Outside invite mode every line counts as this user's (RIGHT); in invite mode the lyric's
         * own position decides.
         */
        private Sentence.Position getPostByLine(int line) {
            ULog.out("getPostByLine:" + line + "---" + (!isInvite ? "RIGHT" : "LEFT"));
            if (!isInvite) {
                return Sentence.Position.RIGHT;
            }
            return mLyric.getSentences().get(line).getPosition();
        }

        /**
         * Gives 0 for an unknown line, so such lines neither score nor trigger combos.
         */
        private float getPerSamplingScoreByLine(int line) {
            try {
                return lineInfos.get(line).perSamplingScore;
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Line i runs from its sentence start to 1000 ms after its last word begins, cut short at
         * the next sentence's start. Its rate is spread over the pitch parts it overlaps. The
         * cursor rewind afterwards makes later getByTime lookups scan from the first part.
         */
        public void calcLineOver() {
            for (int i = 0; i < mLyric.getSentences().size(); i++) {
                LineInfo lineInfo = new LineInfo();
                lineInfo.line = i;
                Sentence s = mLyric.getSentences().get(i);
                Sentence s_next = i == mLyric.getSentences().size() - 1 ? null : mLyric.getSentences().get(i + 1);
                long lastWordEnd = 1000 + s.getLastWord().getTimeBegin();
                lineInfo.startTime = s.getTimeStart();
                lineInfo.endTime = lastWordEnd;
                if (s_next != null) {
                    lineInfo.endTime = Math.min(lineInfo.endTime, s_next.getTimeStart());
                }
                lineInfo.perSamplingScore = calcPerMilliSecondScoreByLine((int) lineInfo.startTime, (int) lineInfo.endTime);
                lineInfos.put(i, lineInfo);
            }
            mScoreCriteria.reset();
        }

        /**
         * 100 divided by the total ms of overlapping parts: parts totaling 4000 ms give 0.025 per
         * ms, so full coverage adds up to 100 before calcScore's 1.5× factor.
         */
        private float calcPerMilliSecondScoreByLine(int start, int end) {
            List<MusicScaleScoreCriteria> criteria = mScoreCriteria.getByTimeInterval(start, end);
            int milliSecond = 0;
            for (int i = 0; i < criteria.size(); i++) {
                MusicScaleScoreCriteria thisCriteria = criteria.get(i);
                milliSecond += (thisCriteria.endTime - thisCriteria.startTime);
            }
            return 100f / milliSecond;
        }
    }

    /*打分器*/
    private class ScoreCalculator implements Runnable, LineChangeListener {

        /**
         * preHit tracks whether the last sample was a hit. preCalcTime is the play time of the
         * last scored sample, and preCriteria is the part it fell on.
         */
        private boolean preHit;
        private int preCalcTime = 0;
        private MusicScaleScoreCriteria preCriteria;
        private boolean mScoreThreadStopped = false;

        /**
         * The loop checks this flag on each pass, so the thread ends at its next iteration.
         */
        private void stopSelf() {
            mScoreThreadStopped = true;
        }

        private int seekTime = -1;

        /**
         * Play times before this target are skipped while the player catches up; it is cleared at
         * the first time at or after the target.
         */
        private void seekTo(int seekTime) {
            this.seekTime = seekTime;
        }

        /**
         * Rewinds the part cursor, turns on continuous rendering and clears the end flag, then
         * loops until stopped or until play time passes the last part by 1000 ms.
         */
        @Override
        public void run() {
            if (mScoreCriteria != null) {
                mScoreCriteria.reset();
            }
            mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            mEnd = false;
            while (!mScoreThreadStopped) {
                int time = 0;
                if (mFetcher == null || mScoreCriteria == null) {
                    continue;
                }
                time = mFetcher.acquirePlayTime();
                //seek
                if (seekTime != -1 && time < seekTime) {
                    preCalcTime = 0;
                    continue;
                } else {
                    seekTime = -1;
                }
                if (time > mScoreCriteria.getLast().endTime + TIME_PLAYED_WIDTH) {
                    break;
                }
                // Sleeps 50 ms until at least 100 ms of play time has passed. With the previous
                // sample at 5000, 5060 waits, and 5110 scores with a delta of 110.
                if (time - preCalcTime < TIME_SCORE_SAMPLING) {
                    SystemClock.sleep(TIME_SCORE_SAMPLING / 2);
                    continue;
                }
                // Advances lines before scoring, so the finished line's combo result is reported
                // before samples from the new line.
                mLineCalculator.moveLine(time);
                onCalcScore(time, time - preCalcTime);
                preCalcTime = time;
            }
        }

        /**
         * Combos are counted only for lines this user sings that have a positive score rate.
         */
        @Override
        public void onLineOver(int line) {
            if (mLineCalculator.getPostByLine(line) == Sentence.Position.RIGHT) {
                if (mLineCalculator.getPerSamplingScoreByLine(line) > 0) {
                    mScoreSingleLineRecorder.calcCombo(line);
                }
            }
        }

        /**
         * Sends the corrected pitch to the ball on every sample, then tracks hit state. A hit
         * fires on a change from miss to hit, and a miss fires on leaving a hit through a gap, a
         * new part or a zero score.
         */
        private void onCalcScore(final int time, int timeDelta) {
            if (time <= mScoreCriteria.getFirst().startTime) {
                return;
            }
            float originDeltaHz = mFetcher.acquireVoiceScale();

            final MusicScaleScoreCriteria currItem = mScoreCriteria.getByTime(time);
            final float deltaHz = correctionMicScale(time, originDeltaHz);
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener listener) {
                    listener.onSoundData(time, deltaHz);
                }
            });
            if (currItem == null) {
                if (!preHit) {
                    return;
                }
                notifySoundListeners(new NotifySoundRunnable() {
                    @Override
                    public void run(SoundListener listener) {
                        listener.onSoundMiss(time);
                    }
                });
                preHit = false;
                return;
            }
            if (preHit) {
                if (currItem != preCriteria) {
                    notifySoundListeners(new NotifySoundRunnable() {
                        @Override
                        public void run(SoundListener listener) {
                            // When the hit moves onto a different part, the old segment ends now
                            // if the pitch is unchanged, or at the previous part's end otherwise,
                            // so the drawn hit bar stops at the note boundary.
                            listener.onSoundMiss(preCriteria == null ? 0 : (preCriteria.originScale == currItem.originScale ? time : preCriteria.endTime));
                        }
                    });
                    preHit = false;
                }
            }
            preCriteria = currItem;
            float score = calcScore(time, currItem, timeDelta, originDeltaHz);
            if (score == 0) {
                if (!preHit) {
                    return;
                }
                preHit = false;
                notifySoundListeners(new NotifySoundRunnable() {
                    @Override
                    public void run(SoundListener listener) {
                        listener.onSoundMiss(time);
                    }
                });
                return;
            }
            if (preHit) {
                return;
            }
            preHit = true;
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener listener) {
                    listener.onSoundHit(time);
                }
            });
        }

        /**
         * precise is the octave-folded distance between the part's pitch and the key-adjusted
         * voice. Inside 3×0.666 = 1.998 the sample earns rate × delta × 1.5, otherwise 0, and
         * silence always gives 0. Example: rate 0.025 and delta 110 give 4.125. Only RIGHT lines
         * add to the recorder, but the value is returned for every line, so hit visuals also work
         * on LEFT lines.
         */
        private float calcScore(int time, MusicScaleScoreCriteria currItem, int timeDelta, float originDeltaHz) {
            final float precise = Math.abs((currItem.getOriginScale() % 12) - ((originDeltaHz - pitchDelta) % 12f));
            final int line = mLineCalculator.moveLine(time);
            float finalPerMillSecondScore = (float) (mLineCalculator.getPerSamplingScoreByLine(line) * timeDelta) * 1.5f;
            if (precise < SCORE_PRICISION) {
                finalPerMillSecondScore = finalPerMillSecondScore;
            } else if (precise < (SCORE_PRICISION * 2)) {
                finalPerMillSecondScore = finalPerMillSecondScore * 1 / 1f;
            } else if (precise < ((SCORE_PRICISION * SCORE_LEVEL_COUNT))) {
                finalPerMillSecondScore = finalPerMillSecondScore * 1;
            } else {
                finalPerMillSecondScore = 0;
            }
            if (originDeltaHz == 0) {
                finalPerMillSecondScore = 0;
            }
            if (finalPerMillSecondScore > 0) {
                if (mLineCalculator.getPostByLine(line) == Sentence.Position.RIGHT) {
                    mScoreSingleLineRecorder.addScore(line, finalPerMillSecondScore);
                    final float addScore = finalPerMillSecondScore;
                    notifyScoreListeners(new NotifyScoreRunnable() {
                        @Override
                        public void run(final ScoreListener listener) {
                            listener.onAddScore(mScoreSingleLineRecorder.getUserScore(), addScore);
                        }
                    });
                }
            }
            return finalPerMillSecondScore;
        }
    }

    /**
     * Shifts pitches so the song's range sits centered in the 36 steps. With min 50 and max 70 the
     * range is 20, (36-20)/2 = 8, so the shift is 42 and the display scales run 8..28.
     */
    private void correctionMusicScoreCriteria(MusicScoreCriteria criteria) {
        mScaleInterval = getMinAndMaxHz(criteria);
        mRelativeScaleDelta = mScaleInterval.min - ((MUSIC_STEP_COUNT - (mScaleInterval.max - mScaleInterval.min)) / 2);
        for (MusicScaleScoreCriteria part : criteria.get()) {
            part.setShowingScale(part.getOriginScale() - mRelativeScaleDelta);
        }
    }

    private int mRelativeScaleDelta;
    private ScaleInterval mScaleInterval;
    /**
     * Key shift subtracted from the microphone pitch before it is compared with the parts.
     */
    private int pitchDelta;

    public void setPitchDelta(int pitchDelta) {
        ULog.out("PitchListener.OnChange:" + pitchDelta);
        this.pitchDelta = pitchDelta;
    }

    /**
     * Starts from the first part, which attachData guarantees exists, and widens the range over
     * every part.
     */
    private ScaleInterval getMinAndMaxHz(MusicScoreCriteria criteria) {
        ScaleInterval interval = new ScaleInterval(criteria.getFirst().getOriginScale(), criteria.getFirst().getOriginScale());
        for (MusicScaleScoreCriteria part : criteria.get()) {
            interval.min = part.getOriginScale() < interval.min ? part.getOriginScale() : interval.min;
            interval.max = part.getOriginScale() > interval.max ? part.getOriginScale() : interval.max;
        }
        return interval;
    }

    private static class ScaleInterval {
        private int min;
        private int max;

        private ScaleInterval(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * Empty adapter so subclasses override only the callbacks they need.
     */
    public static abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Animates named properties of one target through a single AnimatorSet. Each updateProp
     * cancels the previous set, so the newest request wins. When showTime is positive, the end of
     * an animation schedules exitRun showTime ms later.
     */
    public static class AnimatorHelper extends SimpleAnimatorListener implements Runnable {

        /**
         * View property names that ObjectAnimator resolves to setters such as setAlpha.
         */
        public static final String TYPE_SCALE_X = "scaleX";
        public static final String TYPE_SCALE_Y = "scaleY";
        public static final String TYPE_TRANSLATE_X = "translationX";
        public static final String TYPE_TRANSLATE_Y = "translationY";
        public static final String TYPE_ALPHA = "alpha";
        public static final String TYPE_ROTATE = "rotation";
        public static final String TYPE_ROTATE_X = "rotationX";
        public static final String TYPE_ROTATE_Y = "rotationY";
        private Map<String, ObjectAnimator> mValues = new HashMap<>();
        private Animator.AnimatorListener listener;
        private int duration;
        private Object target;
        private Interpolator interpolator;
        private AnimatorSet mAnimatorSet;
        private Handler handler = new Handler();
        private int showTime;
        private Runnable exitRun;

        /**
         * @param duration 整个动画执行的时长
         */
        public AnimatorHelper(Object target, int duration) {
            this.target = target;
            this.duration = duration;
        }

        /**
         * @param duration 整个动画执行的时长
         * @param showTime 显示的时常
         * @param exitRun  动画结束时的回调,用于设置动画结束的状态
         */
        public AnimatorHelper(Object target, int duration, int showTime, Runnable exitRun) {
            this.target = target;
            this.duration = duration;
            this.showTime = showTime;
            this.exitRun = exitRun;
        }

        /**
         * @param listener 进入和退出时候的监听
         */
        public AnimatorHelper setAnimatorListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public AnimatorHelper setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Holders without values are skipped. The class of a holder's first value picks float or
         * int animation, and other value types leave the animator with no values.
         */
        public void updateProp(PropHolder... propHolders) {
            if (propHolders == null || propHolders.length == 0) {
                return;
            }
            if (mAnimatorSet != null) {
                // AnimatorSet.cancel calls onAnimationEnd on its listeners, so they are removed
                // first; otherwise the cancelled set would schedule exitRun.
                mAnimatorSet.removeAllListeners();
                mAnimatorSet.cancel();
            }
            mAnimatorSet = new AnimatorSet();
            if (listener != null) {
                mAnimatorSet.addListener(listener);
            }
            if (showTime > 0) {
                mAnimatorSet.addListener(this);
            }
            // Drops any pending exit, so a new show restarts the display timer from zero.
            handler.removeCallbacks(this);
            mValues.clear();
            for (PropHolder prop : propHolders) {
                if (prop.values == null || prop.values.length == 0) {
                    continue;
                }
                ObjectAnimator character = getObjectAnimator(prop.type);
                character.setRepeatMode(prop.repeatMode);
                character.setRepeatCount(prop.repeatCount);
                Class<?> clazz = prop.values[0].getClass();
                boolean sameType = false;
                if (clazz == Float.TYPE || clazz == Float.class) {
                    sameType = true;
                    float[] float_values = new float[prop.values.length];
                    for (int i = 0; i < prop.values.length; i++) {
                        float_values[i] = Float.parseFloat(String.valueOf(prop.values[i]));
                    }
                    character.setFloatValues(float_values);
                }
                if (!sameType) {
                    if (clazz == Integer.TYPE || clazz == Integer.class) {
                        int[] int_values = new int[prop.values.length];
                        for (int i = 0; i < prop.values.length; i++) {
                            int_values[i] = Integer.parseInt(String.valueOf(prop.values[i]));
                        }
                        character.setIntValues(int_values);
                    }
                }
            }
            start();
        }

        /**
         * Every property animator plays together; the set's target, duration and interpolator are
         * applied to all of them.
         */
        private void start() {
            List<ObjectAnimator> list = new ArrayList<>();
            for (ObjectAnimator value : mValues.values()) {
                list.add(value);
            }
            AnimatorSet.Builder floatBuilder = null;
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    floatBuilder = mAnimatorSet.play(list.get(0));
                } else {
                    floatBuilder.with(list.get(i));
                }
            }
            mAnimatorSet.setTarget(target);
            mAnimatorSet.setDuration(duration);
            mAnimatorSet.setInterpolator(interpolator);
            mAnimatorSet.start();
        }

        /**
         * One animator per property name within a single updateProp call; the map is cleared at
         * the start of each call.
         */
        private ObjectAnimator getObjectAnimator(String type) {
            if (!mValues.containsKey(type)) {
                ObjectAnimator anim = new ObjectAnimator();
                anim.setPropertyName(type);
                anim.setDuration(duration);
                mValues.put(type, anim);
            }
            return mValues.get(type);
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Registered only when showTime is positive; waits showTime after an animation finishes
         * before running exitRun.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            handler.postDelayed(this, showTime);
        }

        /**
         * exitRun starts a new set that again has this listener attached; stripping its listeners
         * stops the end of the exit animation from scheduling another exit.
         */
        @Override
        public void run() {
            exitRun.run();
            mAnimatorSet.removeAllListeners();
        }

        public View getTarget() {
            return (View) target;
        }
    }

    /**
     * values are the animation keyframes, from first to last. With the default repeat count of 0
     * the repeat mode has no effect.
     */
    public static class PropHolder {
        String type;
        Object[] values;
        int repeatMode = ValueAnimator.REVERSE;
        int repeatCount = 0;

        public PropHolder(String type, Object... params) {
            this.type = type;
            this.values = params;
        }

        public PropHolder setRepeatMode(int reverse) {
            this.repeatMode = reverse;
            return this;
        }

        public PropHolder setRepeatCount(int count) {
            this.repeatCount = count;
            return this;
        }
    }

    /*打分段落标准*/
    public static class MusicScoreCriteria {
        private int mCursor = 0;
        private List<MusicScaleScoreCriteria> datas = new ArrayList<>();

        private synchronized void reset() {
            mCursor = 0;
        }

        public void put(MusicScaleScoreCriteria data) {
            datas.add(data);
        }

        private MusicScaleScoreCriteria getByPos(int pos) {
            return invalid() ? null : datas.get(pos);
        }

        private boolean invalid() {
            return datas == null || datas.size() == 0;
        }

        public MusicScaleScoreCriteria getLast() {
            return getByPos(datas.size() - 1);
        }

        /**
         * A negative time goes to the first part and a time past the last end goes to the last
         * part. Otherwise the cursor advances until it reaches a part ending at or after the time.
         * With parts 0-500, 600-900 and 1000-1500 and the cursor on the first, time 950 stops on
         * the third part.
         */
        private synchronized void moveCursor(int time) {
            if (time < 0) {
                mCursor = 0;
                return;
            } else if (time > datas.get(datas.size() - 1).endTime) {
                mCursor = datas.size() - 1;
                return;
            }
            MusicScaleScoreCriteria currData = datas.get(mCursor);
            if (time >= currData.startTime && time <= currData.endTime) {
                return;
            } else if (time > currData.endTime) {
                MusicScaleScoreCriteria nextData;
                do {
                    nextData = datas.get(++mCursor);
                } while (mCursor <= datas.size() - 1 && time > nextData.endTime);
            }
        }

        private MusicScaleScoreCriteria getFirst() {
            return getByPos(0);
        }

        /**
         * The forward pass collects parts from the cursor that overlap (st, et) until one starts
         * after et. The backward pass adds earlier parts that still overlap, because another
         * thread may have moved the cursor past st.
         */
        private synchronized List<MusicScaleScoreCriteria> getByTime(int st, int et) {
            if (invalid()) {
                return null;
            }
            moveCursor(st);
            List<MusicScaleScoreCriteria> tmp = new ArrayList<>();
            for (int i = mCursor; i < datas.size(); i++) {
                MusicScaleScoreCriteria criteria = datas.get(i);
                if (criteria.startTime > et) {
                    break;
                }
                if (criteria.startTime < et && criteria.endTime > st) {
                    tmp.add(criteria);
                }
            }
            for (int i = mCursor; i >= 0; i--) {
                MusicScaleScoreCriteria criteria = datas.get(i);
                if (criteria.endTime < st) {
                    break;
                }
                if (criteria.startTime < et && criteria.endTime > st) {
                    tmp.add(criteria);
                }
            }
            return tmp;
        }

        /**
         * Returns the part at the cursor when its bounds (inclusive) contain time. In a gap it
         * returns null: at 950 with parts 600-900 and 1000-1500 the cursor rests on 1000-1500 and
         * the result is null.
         */
        public synchronized MusicScaleScoreCriteria getByTime(int time) {
            if (invalid()) {
                return null;
            }
            moveCursor(time);
            if (time >= datas.get(mCursor).startTime && (time <= datas.get(mCursor).endTime)) {
                return datas.get(mCursor);
            } else {
                return null;
            }
        }

        /**
         * A linear scan that ignores and does not move the cursor; returns the first part
         * containing time.
         */
        public MusicScaleScoreCriteria getByTime(float time) {
            for (MusicScaleScoreCriteria data : datas) {
                if (time >= data.startTime && (time <= data.endTime)) {
                    return data;
                }
            }
            return null;
        }

        /**
         * A linear scan that ignores the cursor; touching endpoints count, and empty criteria give
         * an empty list.
         */
        public List<MusicScaleScoreCriteria> getByTimeInterval(int start, int end) {
            List<MusicScaleScoreCriteria> parts = new ArrayList<>();
            if (invalid()) {
                return parts;
            }
            for (MusicScaleScoreCriteria data : datas) {
                if (isCross(start, end, data.startTime, data.endTime)) {
                    parts.add(data);
                }
            }
            return parts;
        }

        /**
         * Returns the backing list itself; correctionMusicScoreCriteria updates display scales
         * through it.
         */
        public List<MusicScaleScoreCriteria> get() {
            return datas;
        }

        @Override
        public String toString() {
            return "MusicScaleScoreCriteria{" +
                    "datas=" + datas +
                    '}';
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * False only when B lies entirely before or entirely after A, so A 1000-2000 and B
         * 2000-2500 cross.
         */
        private boolean isCross(int startA, int endA, int startB, int endB) {
            if (startB < startA && endB < startA) {
                return false;
            } else if (startB > endA && endB > endA) {
                return false;
            }
            return true;
        }
    }

    /**
     * Times are in ms. showingScale is the pitch after centering in the 36-step chart; it is 0
     * until attachData applies the correction.
     */
    public static class MusicScaleScoreCriteria {
        private int startTime;
        private int endTime;
        private int originScale;
        private int showingScale;

        public MusicScaleScoreCriteria(int startTime, int endTime, int originScale) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.originScale = originScale;
        }

        public int getOriginScale() {
            return originScale;
        }

        private void setOriginScale(int originScale) {
            this.originScale = originScale;
        }

        public int getShowingScale() {
            return showingScale;
        }

        private void setShowingScale(int showingScale) {
            this.showingScale = showingScale;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }


    }

    /**
     * Maps the voice to display steps for the ball, and 0 stays 0. Within 1.998 of the current
     * part the ball snaps to that part's bar, nudged by delta/6: part 62, voice 63 and a shift of
     * 42 give 20.17. Farther away it is placed delta steps above or below the part. With no part
     * under the time it is taken modulo 36.
     */
    private float correctionMicScale(int time, float micScale) {
        if (micScale == 0) {
            return 0;
        }
        micScale = micScale - pitchDelta;
        MusicScaleScoreCriteria data = mScoreCriteria.getByTime(time);
        if (data == null) {
            return micScale % MUSIC_STEP_COUNT;
        } else {
            int originScale = data.getOriginScale();
            float delta = Math.abs(originScale % 12 - micScale % 12f);
            float currScale = micScale >= originScale ? originScale + delta : originScale - delta;
            if (delta <= 1.998f) {
                float offset = micScale >= originScale ? delta / 3f / 2f : -delta / 3f / 2f;
                return originScale - mRelativeScaleDelta + offset;
            }
            return currScale - mRelativeScaleDelta;
        }
    }

    /**
     * @param perfectScore   总分
     * @param sentenceSocre 用户得分
     * @return 级别
     */
    public static ScoreListener.Achievement calcAchievementByScore(float perfectScore, float sentenceSocre) {
        int part = (int) ((sentenceSocre * 1.0) / ((perfectScore * 1.0) / 10.0));
        ScoreListener.Achievement achi = ScoreListener.Achievement.NULL;
        switch (part) {
            case 0:
            case 1:
            case 2:
                achi = ScoreListener.Achievement.NULL;
                break;
            case 3:
                achi = ScoreListener.Achievement.D;
                break;
            case 4:
                achi = ScoreListener.Achievement.C;
                break;
            case 5:
                achi = ScoreListener.Achievement.B;
                break;
            case 6:
                achi = ScoreListener.Achievement.A;
                break;
            case 7:
                achi = ScoreListener.Achievement.S;
                break;
            case 8:
                achi = ScoreListener.Achievement.SS;
                break;
            case 9:
            case 10:
            case 11:
                achi = ScoreListener.Achievement.SSS;
                break;
        }
        return achi;
    }

    /**
     * 每句合唱分数{"sentence":[{"content":"听不到几句","score":0.0,"index":0},{"content":"巴拉巴拉小魔仙","score":0.0,"index":1}]}
     */
    public String getSentenceScore() {
        if (mScoreSingleLineRecorder == null || mScoreSingleLineRecorder.mScores == null) {
            return "";
        }
        if (mLyric == null || mLyric.getSentences() == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{\"sentence\":[");
        for (int i = 0; i < mLyric.getSentences().size(); i++) {
            Sentence sentence = mLyric.getSentences().get(i);
            float score = 0;
            if (mScoreSingleLineRecorder.mScores.get(i) != null) {
                score = mScoreSingleLineRecorder.mScores.get(i);
            }
            builder.append("{");
            builder.append("\"content\":");
            builder.append("\"" + sentence.getContent().replace("\"", "").replace("'", "") + "\",");
            builder.append("\"score\":");
            builder.append(score + ",");
            builder.append("\"index\":");
            builder.append(i);
            if (i == mLyric.getSentences().size() - 1) {
                builder.append("}");
            } else {
                builder.append("},");
            }

        }
        builder.append("]}");
        return builder.toString();
    }

    /**
     * The laid-out size, which is 0 before the first layout; the widget constructors depend on it.
     */
    private int getSuperWidth() {
        return getWidth();
    }

    private int getSuperHeight() {
        return getHeight();
    }

    /**
     * lastDrawTime is the last play time drawn and lastSystemtime the wall-clock moment it was
     * first seen; onDrawFrame interpolates from them, and pause copies lastDrawTime.
     */
    long lastDrawTime = 0;
    long lastSystemtime = 0;
    long pauseTime = 0;

    /**
     * Each line is "start duration scale", separated by whitespace, and end is start plus
     * duration; "1200 300 60" becomes 1200-1500 on scale 60. No time shift is applied.
     */
    public static MusicScoreCriteria readTestFile(Context context, String asset) {
        MusicScoreCriteria hzData = new MusicScoreCriteria();
        try {
            InputStream inputStream = context.getResources().getAssets().open(asset);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = buffer.readLine()) != null) {
                String[] parts = line.split("\\s");
                int start = Integer.parseInt(parts[0]);
                int end = Integer.parseInt(parts[1]) + start;
                int hz = Integer.parseInt(parts[2]);
                MusicScaleScoreCriteria data = new MusicScaleScoreCriteria(start, end, hz);
                hzData.put(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hzData;
    }

    /**
     * Same format, but every part is shifted by one offset. The first line's delta = time - start
     * sets it: between 0 and 180 exclusive gives delta + 50, 0 or less gives 0, and 180 or more
     * keeps 180. Time 1300 with first start 1200 gives 150. Malformed lines are skipped but still
     * counted, so if the first line is malformed the default 180 stays.
     */
    public static MusicScoreCriteria parse(String hz_nums, long time) {
        MusicScoreCriteria hzData = new MusicScoreCriteria();
        try {
            BufferedReader buffer = new BufferedReader(new StringReader(hz_nums));
            String line = null;
            int offset = CORRECTION_TIME;
            int lineCount = 0;
            while ((line = buffer.readLine()) != null) {
                lineCount++;
                String[] parts = line.split("\\s");
                try {
                    int start = Integer.parseInt(parts[0]);
                    int end = Integer.parseInt(parts[1]) + start;
                    int hz = Integer.parseInt(parts[2]);
                    if (lineCount == 1) {
                        int delta = (int) (time - start);
                        if (delta > 0 && delta < offset) {
                            offset = delta + 50;
                        } else if (delta <= 0) {
                            offset = 0;
                        }
                        ULog.out("修正时间:" + offset);
                    }
                    MusicScaleScoreCriteria data = new MusicScaleScoreCriteria(start + offset, end + offset, hz);
                    hzData.put(data);
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hzData;
    }

    /**
     * x maps [currTime-1000, currTime+3000] onto -1..1, with 2000 ms per half width. At currTime
     * 5000 a part from 5500 to 6000 spans x -0.25..0. y maps step s to the band
     * (s-19)/18..(s-18)/18, so 36 touches the top edge and 1 the bottom. The vertex order matches
     * the two triangles glDrawMusicHz draws.
     */
    private float[] getVertices(int startTime, int endTime, int scale, int currTime) {
        float span = TIME_PLAYED_WIDTH * 2f;
        float left = ((startTime - (currTime - TIME_PLAYED_WIDTH)) - span) / span;
        float right = ((endTime - (currTime - TIME_PLAYED_WIDTH)) - span) / span;
        float top = (scale - MUSIC_STEP_COUNT / 2f) / (MUSIC_STEP_COUNT / 2f);
        float bottom = (scale - 1 - MUSIC_STEP_COUNT / 2f) / (MUSIC_STEP_COUNT / 2f);
        float[] vertices = new float[] {
                left, bottom,
                left, top,
                right, bottom,
                right, top };
        return vertices;
    }

}
