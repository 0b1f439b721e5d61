/*
 * Keeps gift details in three maps keyed by gift id, backed by two serialized files, and plays the
 * fly-in animation shown after a gift is sent. saveGiftListToCache writes the classic list whole.
 * getGift loads that file into mHashGifts when the map is empty, then falls back to mExtendGifts,
 * which lives only in memory and is filled by putGift and putGifts. A second file holds gifts
 * added through putToNoGift and is mirrored by mNoInGiftList. sendSuccessAnim builds an icon view,
 * moves it along the quadratic Bezier path from getBezierValueAnimator, then fades it out and
 * removes it.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftUtils {
    /**
     * Gift id to gift map that mirrors the extend file; it is filled from that file only while it
     * is empty.
     */
    private static HashMap<String, Gift> mNoInGiftList;
    public static String fileName = "gift_classic_file";
    public static String ExtendGiftFile = "giftlist_extend_file";
    public static GiftList mGifts;
    /**
     * Index of the classic cache file by gift id; an empty map means not yet loaded, so resetHash
     * makes the next getGift read the file again.
     */
    public static HashMap<String, Gift> mHashGifts;
    /**
     * Gifts held only in memory; getGift consults them after mHashGifts misses, and nothing here
     * writes them to disk.
     */
    public static HashMap<String, Gift> mExtendGifts;

    //保存礼物信息至缓存
    public synchronized static void saveGiftListToCache(GiftList giftList) {
        // A null or empty list is not written, so the file saved earlier stays in place.
        if (giftList != null && giftList.length() > 0) {
            SharedPreferencesUtil.saveObjectToFile(KShareApplication.getInstance(), giftList, fileName);
        }
    }

    //从缓存中获取礼物信息
    public synchronized static GiftList getCachedGiftList() {
        // Callers here treat a null result as no cache.
        GiftList giftList = (GiftList) SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance(), fileName);
        return giftList;
    }

    //保存新礼物信息至缓存
    private synchronized static void saveExtendGiftListToCache(GiftList giftList) {
        if (giftList != null && giftList.length() > 0) {
            SharedPreferencesUtil.saveObjectToFile(KShareApplication.getInstance(), giftList, ExtendGiftFile);
        }
    }

    //从缓存中获取新礼物信息
    private synchronized static GiftList getExtendGiftListToCache() {
        GiftList giftList = (GiftList) SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance(), ExtendGiftFile);
        return giftList;
    }

    /**
     * Loads only while the map is empty, so a later change to the cache file is seen only after
     * resetHash. Null entries are skipped, and for a repeated gid the later entry wins.
     */
    private static void InitGifts() {
        if (mHashGifts == null) {
            mHashGifts = new HashMap<String, Gift>();
        }
        if (mHashGifts.size() == 0) {
            GiftList giftList = getCachedGiftList();
            if (giftList != null) {
                for (int i = 0 ; i < giftList.length() ; i ++) {
                    Gift gift = giftList.get(i);
                    if (gift != null) {
                        mHashGifts.put(gift.gid, gift);
                    }
                }
            }
        }
    }

    public static void resetHash() {
        if (mHashGifts != null) mHashGifts.clear();
    }

    /**
     * Lookup order is the classic cache first, then the in-memory extend map; the result is null
     * if neither holds the gid.
     */
    public static Gift getGift(String gid) {
        InitGifts();
        Gift gift = mHashGifts.get(gid);
        if (gift == null && mExtendGifts != null) {
            gift = mExtendGifts.get(gid);
        }
        return gift;
    }

    public static void putGift(Gift gift) {
        if (gift == null) return;
        if (mExtendGifts == null) {
            mExtendGifts = new HashMap<String, Gift>();
        }
        mExtendGifts.put(gift.gid, gift);
    }

    /**
     * Updates both the map and the extend file: it reads the file, appends the gift and writes it
     * back. The file list is appended without a gid check, so adding one gift twice stores it
     * twice in the file while the map keeps one entry.
     */
    public static void putToNoGift(Gift gift) {
        if (gift == null) return;
        // Runs before the put so the map is loaded from the file first; once the new entry is in,
        // the map is no longer empty and would not load.
        initNoGiftList();
        mNoInGiftList.put(gift.gid, gift);
        GiftList giftList = getExtendGiftListToCache();
        if (giftList == null) {
            giftList = new GiftList(GiftList.GiftListType.GiftListGroup);
            // Set only when no file exists yet; a list read from the file keeps its lastTime.
            giftList.lastTime = SystemClock.currentThreadTimeMillis();
        }
        giftList.add(gift);
        saveExtendGiftListToCache(giftList);
    }

    private static void initNoGiftList() {
        if (mNoInGiftList == null) {
            mNoInGiftList = new HashMap<>();
        }
        if (mNoInGiftList.size() == 0) {
            GiftList giftList = getExtendGiftListToCache();
            if (giftList != null) {
                for (int i = 0 ; i < giftList.length() ; i ++) {
                    Gift gift = giftList.get(i);
                    if (gift != null) {
                        mNoInGiftList.put(gift.gid, gift);
                    }
                }
            }
        }
    }

    public static Gift getGiftFromNoGiftList(String gid) {
        initNoGiftList();
        // A null or empty gid returns null without a lookup.
        if (!TextUtils.isEmpty(gid) && mNoInGiftList != null) {
            ULog.d("GiftUtils", "getGift: " + mNoInGiftList.get(gid));
            return mNoInGiftList.get(gid);
        }
        return null;
    }

    public static void putGifts(List<Gift> gifts) {
        // Null or empty input leaves the map as it is; a later gift with the same gid replaces the
        // earlier one.
        if (gifts == null || gifts.size() == 0) return;
        if (mExtendGifts == null) {
            mExtendGifts = new HashMap<String, Gift>();
        }
        for (Gift g : gifts) {
            mExtendGifts.put(g.gid, g);
        }
    }

    /**
     * Reads and deserializes the cache file on every call instead of using mHashGifts, and skips
     * gifts whose view type is OnlyPlayer. gid must be non-null because equals is called on it.
     */
    public static Gift findGiftFromGiftList(String gid) {
        GiftList giftList = getCachedGiftList();
        if (giftList == null) {
            return null;
        }
        // The cast requires getList to return an ArrayList.
        ArrayList<Gift> gifts = (ArrayList<Gift>) giftList.getList();
        if (gifts == null || gifts.size() == 0) return null;
        for (int i = 0; i < gifts.size(); i++) {
            Gift g = gifts.get(i);
            if (g != null) {
                if (g.mViewType != Gift.GiftViewType.OnlyPlayer && gid.equals(g.gid)) {
                    return g;
                }
            }
        }
        return null;
    }

    public static void sendSuccessAnim(Context context, ViewGroup parentView, int[] location, Gift gift, boolean isLive) {
        // location is the start position in screen pixels. Its two values are copied so that later
        // changes to the caller's array do not move the path.
        final int[] start_location = {location[0], location[1]};
        final ImageView animImg = new ImageView(context);
        // A fixed 50dp square, matching the half-width that getBezierValueAnimator uses to centre
        // the end point.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) UIUtil.getInstance().dpTopx(50),
                (int) UIUtil.getInstance().dpTopx(50));
        animImg.setLayoutParams(params);
        Glide.with(context).load(gift.icon).apply(new RequestOptions().placeholder(R.drawable.gift_default)).into(animImg);
        // Animation gifts are attached to the activity's content root, so context must be an
        // Activity. Other gifts go into parentView.
        if (gift.isAnimationGift()) {
            ((Activity) context).addContentView(animImg, params);
        } else {
            parentView.addView(animImg);
        }
        // The set plays the single path animator, and the interpolator eases the start and end of
        // its 1000 ms flight.
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator valueAnimator = getBezierValueAnimator(animImg, start_location, isLive);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animSet.play(valueAnimator);
        animSet.setInterpolator(interpolator);
        animSet.setTarget(animImg);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the flight ends, a 500 ms fade from alpha 1 to 0 runs, and its own end
                // listener removes the view.
                ObjectAnimator oa = ObjectAnimator.ofFloat(animImg, "alpha", 1, 0);
                oa.setTarget(animImg);
                oa.setDuration(500);
                oa.start();
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal picks the parent by isAnimationGift, as insertion did. The two
                        // checks must agree for the view to leave the parent it was added to.
                        if (gift.isAnimationGift()) {
                            ((ViewGroup) animImg.getParent()).removeView(animImg);
                        } else {
                            parentView.removeView(animImg);
                        }
                    }
                });
            }
        });
        animSet.start();
    }

    /**
     * Builds a 1000 ms animator whose value is a PointF on a quadratic Bezier curve. The curve
     * runs from location to a point centred horizontally and 423dp above the bottom of the screen.
     */
    public static ValueAnimator getBezierValueAnimator(View target, int[] location, boolean isLive) {
        int width = UIUtil.getInstance().getmScreenWidth();
        int titlebar = UIUtil.getInstance().getStatusBarHeight();
        int heightPixels = UIUtil.getInstance().getmScreenHeight();
        int imgWidth = (int) UIUtil.getInstance().dpTopx(50) / 2;
        // The control point x is half the start x (integer division), and its y is 80 raw pixels,
        // not dp, above the start. For example, a start of (400, 1000) gives a control point of
        // (200, 920).
        PointF pointF = new PointF(location[0] / 2, location[1] - 80); //第二个贝塞尔点
        BezierEvaluator bezierEvaluator = new BezierEvaluator();
        bezierEvaluator.setControlP(pointF);
        ValueAnimator valueAnimator;
        // Live mode lifts the start and end y by the status bar height; the control point is not
        // lifted.
        if (isLive) {
            valueAnimator = ValueAnimator.ofObject(bezierEvaluator
                    , new PointF(location[0], location[1] - titlebar)
                    , new PointF(width / 2 - imgWidth, heightPixels - UIUtil.getInstance().dpTopx(423) - titlebar));
        } else {
            valueAnimator = ValueAnimator.ofObject(bezierEvaluator
                    , new PointF(location[0], location[1])
                    , new PointF(width / 2 - imgWidth, heightPixels - UIUtil.getInstance().dpTopx(423)));
        }

        valueAnimator.setTarget(target);
        // On every frame the view is placed absolutely with setX and setY, not through its layout
        // params.
        valueAnimator.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
        });
        valueAnimator.setDuration(1000);
        return valueAnimator;
    }

    /**
     * Quadratic Bezier: B(t) = (1-t)² start + 2(1-t)t control + t² end. At t = 0.5 the weights are
     * 0.25, 0.5 and 0.25, so x values of 400, 200 and 465 give 100 + 100 + 116.25 = 316.25.
     * setControlP must be called before evaluate.
     */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF mControlP;

        void setControlP(PointF mControlP) {
            this.mControlP = mControlP;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            float oneMinusT = 1 - fraction;
            PointF point = new PointF();
            point.x = oneMinusT * oneMinusT * startValue.x
                    + 2 * oneMinusT * fraction * mControlP.x
                    + fraction * fraction * endValue.x;
            point.y = oneMinusT * oneMinusT * startValue.y
                    + 2 * oneMinusT * fraction * mControlP.y
                    + fraction * fraction * endValue.y;
            return point;
        }
    }
}
