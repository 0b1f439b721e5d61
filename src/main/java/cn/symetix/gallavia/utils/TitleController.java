/*
 * Builds one horizontal row of name-line decorations (text, badges, icons) inside a caller's
 * container view, through chained calls on a single shared instance. getInstance clears the
 * container, adds a fresh LinearLayout and posts a task that later drops the context, container
 * and row. Every chained call that adds a view must therefore run before that posted task. Each
 * appending method creates a text or image view and adds it to the end of the row, and tag, click
 * and showIfNeeded then act on whichever child is last. The pendant methods instead configure a
 * separate view passed in, using the flags stored earlier by lowKey.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.widget.AutoWidthTextView;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.widget.IdentityView.SHOW;
import cn.symetix.gallavia.widget.PendantView;

import com.gallavia.base.bean.KUser;
import com.solrovel.djaichang.utils.DJACAccountUtils;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Extension;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Pendant;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * Every caller shares the single static instance, so state set by one caller (from, the low-key
 * flags, the iconSize value) is still there for the next one until it is overwritten.
 */
public class TitleController {

    private View container;
    /**
     * The row that every appending method adds to. It is only non-null between a getInstance call
     * with a container and the run of the task that getInstance posts.
     */
    private LinearLayout linearLayout;
    private Context context;
    /**
     * Side length in dp for square icons, and the base unit for the wider vip and identity badges.
     * init resets it to the default, so iconSize(...) must be called after getInstance to have any
     * effect.
     */
    private float iconSize = ICON_SIZE_DEFAULT;
    private boolean lowKey;
    /**
     * Unlike iconSize, init does not reset these flags. Values from an earlier lowKey call carry
     * over to the next getInstance caller.
     */
    private boolean peerageLowKey;
    private boolean roomvipLowkey;

    private static TitleController instance;
    /**
     * identity reads this with contains(), so it must be non-null whenever identity is called.
     */
    public String from;

    public static final int ICON_SIZE_DEFAULT = 16;

    /**
     * If container is null, only from changes. init then returns early, and the row left from any
     * earlier call (possibly already null) is the one used.
     */
    public static TitleController getInstance(String from, View container) {
        if (instance == null) {
            instance = new TitleController();
        }
        instance.from = from;
        if (container != null) {
            instance.container = container;
            instance.context = container.getContext();
            // release the view references once the queued work on the container has run
            instance.container.post(() -> {
                instance.context = null;
                instance.container = null;
                instance.linearLayout = null;
            });
        }
        // Runs after the release task has only been posted, so the fresh row is built now and
        // dropped later. Chained calls in the same synchronous block still see it.
        instance.init();
        return instance;
    }

    /**
     * Removes every existing child of the container, so each getInstance call starts the row from
     * empty. A LinearLayout is added matching the container's width.
     */
    private void init() {
        if (container == null) {
            return;
        }
        iconSize = ICON_SIZE_DEFAULT;
        ((ViewGroup) container).removeAllViews();
        linearLayout = new LinearLayout(container.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) container).addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Overload that always clears the room-vip flag, because it passes 0 for it.
     */
    public TitleController lowKey(int lowKey, int peerage) {
        return lowKey(lowKey, peerage, 0);
    }

    /**
     * Only the exact value 1 turns a flag on. Any other value, including 2 or -1, turns it off.
     */
    public TitleController lowKey(int lowKey, int peerage, int roomvipLowkey) {
        this.lowKey = lowKey == 1;
        this.peerageLowKey = peerage == 1;
        this.roomvipLowkey = roomvipLowkey == 1;
        return this;
    }

    public TitleController iconSize(float size) {
        iconSize = size;
        return this;
    }

    public TitleController title(String title) {
        // Uses ICON_SIZE_DEFAULT as a text size in sp here, not as an icon size, so the title
        // defaults to 16sp in the normal text colour.
        return title(title, ICON_SIZE_DEFAULT, ContextCompat.getColor(context, R.color.bb_text_normal));
    }

    /**
     * Null or empty titles add nothing. A later tag, click or showIfNeeded would then act on the
     * previous child instead.
     */
    public TitleController title(final String title, float size, int color) {
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        AutoWidthTextView titleView = new AutoWidthTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        titleView.setTextColor(color);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        linearLayout.addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The same text is set a second time through the view's message queue, after the view has
        // been added to the row.
        titleView.post(() -> titleView.setText(title));
        return this;
    }

    /**
     * Same as the three-argument form, but size is read in the TypedValue unit given by unit (for
     * example COMPLEX_UNIT_DIP) instead of always sp.
     */
    public TitleController title(final String title, float size, int color, int unit) {
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        AutoWidthTextView titleView = new AutoWidthTextView(context);
        titleView.setTextSize(unit, size);
        titleView.setTextColor(color);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        linearLayout.addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView.post(() -> titleView.setText(title));
        return this;
    }

    public TitleController title(final String title, int resId) {
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        // Index 0 of the TypedArray is textSize and index 1 is textColor, matching the order of
        // this attribute array.
        TypedArray a = context.obtainStyledAttributes(resId,
                new int[] { android.R.attr.textSize, android.R.attr.textColor });
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // below. If the style has no textSize, the fallback is 10 px.
        float size = a.getDimension(0, 10f);
        int color = a.getColor(1, ContextCompat.getColor(context, R.color.bb_text_normal));
        AutoWidthTextView titleView = new AutoWidthTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        titleView.setTextColor(color);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        linearLayout.addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView.post(() -> titleView.setText(title));
        return this;
    }

    /**
     * Acts on the last child only. It must directly follow the call whose view it targets, because
     * a skipped append leaves an earlier view last.
     */
    public TitleController tag(Object tag) {
        if (linearLayout.getChildCount() == 0) {
            return this;
        }
        linearLayout.getChildAt(linearLayout.getChildCount() - 1).setTag(tag);
        return this;
    }

    public TitleController click(OnClickListener listener) {
        if (linearLayout.getChildCount() == 0) {
            return this;
        }
        linearLayout.getChildAt(linearLayout.getChildCount() - 1).setOnClickListener(listener);
        return this;
    }

    /**
     * With show false, the last child is removed. If the previous append added nothing (for
     * example level(0)), the view before it is removed instead.
     */
    public TitleController showIfNeeded(boolean show) {
        if (linearLayout.getChildCount() == 0) {
            return this;
        }
        if (!show) {
            linearLayout.removeViewAt(linearLayout.getChildCount() - 1);
        }
        return this;
    }

    /**
     * Only the value 1 selects the boy drawable. Every other value, including 0 and unknown codes,
     * gets the girl drawable.
     */
    public TitleController gender(int gender) {
        ImageView img = new ImageView(context);
        img.setImageResource(gender == 1 ? R.drawable.zone_image_boy
                : R.drawable.zone_image_girl);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.getInstance().dp2px(iconSize),
                UIUtil.getInstance().dp2px(iconSize));
        params.leftMargin = params.rightMargin =  UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(img, params);
        return this;
    }

    private static void openHongrenDetail(Account user, View v) {
        String url = UrlConfig.urlForApiKey(APIKey.APIKey_HOST_DETAIL_URL);
        url = SimpleWebView.appendParam(url, "uid", user.uid);
        SimpleWebView.launch(v.getContext(), new SimpleWebView.SimpleWebViewParams().url(url));
    }

    /**
     * Levels of zero or below add nothing. Otherwise the small static level image is loaded
     * asynchronously into a square icon of iconSize dp.
     */
    public TitleController level(int lv) {
        if (lv <= 0) return this;
        ImageView img = new ImageView(context);
        GlideApp.with(context).load(Level.getLevelStaticImage(Level.ImageSize.SIM, lv)).into(img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.getInstance().dp2px(iconSize),
                UIUtil.getInstance().dp2px(iconSize));
        params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(img, params);
        return this;
    }

    public TitleController levelStr(final String levelStr) {
        // ICON_SIZE_DEFAULT serves here as a 16 dp font size, with white text.
        return levelStr(levelStr, ICON_SIZE_DEFAULT, Color.WHITE);
    }

    /**
     * levelStr is only checked for emptiness and is never displayed. The shown text is built from
     * level, so level 12 gives "Lv.12".
     */
    public TitleController djLevelStr(int level, final String levelStr, int fontSize, int color) {
        if (TextUtils.isEmpty(levelStr)) {
            return this;
        }
        TextView textView = new TextView(context);
        textView.setText("Lv." + level);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        textView.setTextColor(color);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The MATCH_PARENT width carries into the LinearLayout params. The text gets a 5 dp left
        // margin and a 2.5 dp right margin.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(params);
        margin.leftMargin = UIUtil.getInstance().dp2px(5);
        margin.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(textView, margin);
        return this;
    }

    public TitleController levelStr(final String levelStr, int fontSize, int color) {
        if (TextUtils.isEmpty(levelStr)) {
            return this;
        }
        TextView textView = new TextView(context);
        textView.setText(levelStr);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        textView.setTextColor(color);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(params);
        margin.leftMargin = UIUtil.getInstance().dp2px(5);
        margin.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(textView, margin);
        return this;
    }

    /**
     * Empty URLs add nothing. Otherwise the image is fetched asynchronously into an
     * iconSize-square view.
     */
    public TitleController auth(String url) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        ImageView img = new ImageView(context);
        GlideApp.with(context).load(url).into(img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.getInstance().dp2px(iconSize),
                UIUtil.getInstance().dp2px(iconSize));
        params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(img, params);
        return this;
    }

    /**
     * Text size is left at the TextView default, and the text is single-line in a fixed orange
     * colour resource.
     */
    public TitleController authStr(final String authStr) {
        if (TextUtils.isEmpty(authStr)) {
            return this;
        }
        TextView textView = new TextView(context);
        textView.setText(authStr);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ff861e));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(params);
        margin.leftMargin = margin.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(textView, margin);
        ULog.out("TitleController.authStr:" + authStr);
        return this;
    }

    public TitleController vip(Extension ex, boolean showOpen) {
        if (ex == null) {
            return this;
        }
        // A user counts as vip if either vip or vip_once is positive.
        boolean vip = ex.vip > 0 || ex.vip_once > 0;
        if (!vip) {
            // Non-vip users get a local drawable chosen by showOpen. The badge is 2.714 times
            // iconSize wide, so about 43.4 dp at the default 16.
            int resId = showOpen ? R.drawable.icon_vip_open : R.drawable.icon_vip_present;
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UIUtil.getInstance().dp2px(iconSize * 2.714f),
                    UIUtil.getInstance().dp2px(iconSize));
            params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
            linearLayout.addView(img, params);
            int px2 = UIUtil.getInstance().dp2px(2.0F);
            img.setPadding(px2, px2, px2, px2);
            img.setImageResource(resId);
        } else {
            // A vip user with no icon URL adds nothing, rather than falling back to the local
            // drawables.
            if (TextUtils.isEmpty(ex.vip_icon)) {
                return this;
            }
            ImageView img = new ImageView(context);
            // The vip badge is 1.86 times iconSize wide (about 29.8 dp at 16). It gets 2 dp of
            // inner padding, like the non-vip badge.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UIUtil.getInstance().dp2px(iconSize * 1.86f),
                    UIUtil.getInstance().dp2px(iconSize));
            params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
            linearLayout.addView(img, params);
            int px2 = UIUtil.getInstance().dp2px(2.0F);
            img.setPadding(px2, px2, px2, px2);
            GlideApp.with(context).load(ex.vip_icon).into(img);
        }
        return this;
    }

    public TitleController identity(SHOW show, User user) {
        return identity(show, user, false);
    }

    /**
     * noLine selects the small-icon mode of IdentityView and makes the badge square. Otherwise it
     * is 2.33 times iconSize wide, so 37.28 dp at 16.
     */
    public TitleController identity(SHOW show, User user, boolean noLine) {
        IdentityView identityView = new IdentityView(context);
        identityView.setShowSmallIcon(noLine);
        // When IdentityView reports nothing to show, no view is added and the rest of the method
        // is skipped.
        if (!identityView.show(show, user)) {
            return this;
        }
        // The badge stays clickable only when from contains this literal marker. For every other
        // caller, its click is cancelled.
        if (!this.from.contains("个人空间标题")) {
            identityView.cancelClick();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.getInstance().dp2px(iconSize * (noLine ? 1.0f : 2.33f)),
                UIUtil.getInstance().dp2px(iconSize));
        params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(identityView, params);
        return this;
    }

    /**
     * Non-PendantView or null views are ignored. forceShow is given the URL directly, without the
     * privilege and low-key settings that pendant applies.
     */
    public TitleController pendantForce(View pendant, String url) {
        if (pendant == null) {
            return this;
        }
        if (!(pendant instanceof PendantView)) {
            return this;
        }
        ((PendantView) pendant).forceShow(url);
        return this;
    }

    public TitleController pendant(View pendant, Extension ex) {
        return pendant(pendant, ex, false, false);
    }

    /**
     * Converts the account's user into an Extension and shows it with both guibin flags off.
     */
    public TitleController djPendant(View pendant, KUser user) {
        Extension extension = DJACAccountUtils.getACExtension(user);
        return pendant(pendant, extension, false, false);
    }

    /**
     * Unlike the appending methods, this adds nothing to the row. It configures the pendant view
     * passed in, using the peerage and room-vip flags from the last lowKey call, so lowKey must
     * come first.
     */
    public TitleController pendant(View pendant, Extension ex, boolean guibin, boolean onlyGuibin) {
        if (pendant == null) {
            return this;
        }
        if (!(pendant instanceof PendantView)) {
            return this;
        }
        // A null extension is replaced with a default Extension, so the view is still configured
        // and show is still called with that object's default frame fields.
        if (ex == null) {
            ex = new Extension();
        }
        Pendant.Privilege privilege = Pendant.Privilege.parse(ex.frame_type);
        String url = ex.face_frame;

        ((PendantView) pendant).setGuibin(guibin);
        ((PendantView) pendant).setOnlyGuibin(onlyGuibin);
        ((PendantView) pendant).setGuibinLowkey(roomvipLowkey);
        ((PendantView) pendant).setPeerageLowkey(peerageLowKey);
        ((PendantView) pendant).setPrivilege(privilege);
        ((PendantView) pendant).show(url);
        return this;
    }

    /**
     * w and h are in dp. The first child in the row gets no left margin, so the image sits flush
     * with the row's start.
     */
    public TitleController image(Drawable drawable, int w, int h) {
        if (drawable == null) return this;
        ImageView img = new ImageView(context);
        img.setImageDrawable(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.getInstance().dp2px(w),
                UIUtil.getInstance().dp2px(h));
        if (linearLayout.getChildCount() == 0) {
            params.leftMargin = 0;
            params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        } else {
            params.leftMargin = params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        }
        linearLayout.addView(img, params);
        return this;
    }

    /**
     * The view's width is fixed to the measured pixel width of the text. The size must be set
     * before measuring, because measureText uses the paint's current size. start and end are
     * margins in dp.
     */
    public TitleController string(String line, int size, int colorString, int start, int end) {
        if (TextUtils.isEmpty(line)) {
            return this;
        }
        TextView textView = new TextView(context);
        textView.setText(line);
        // Overridden two lines below by colorString.
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(colorString);

        int maxWidth = (int) textView.getPaint().measureText(line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtil.getInstance().dp2px(start);
        params.rightMargin = UIUtil.getInstance().dp2px(end);
        linearLayout.addView(textView, params);
        return this;
    }

    /**
     * A positive maxWidth replaces the measured width outright, in pixels and not converted from
     * dp, even when the text is narrower. background is a drawable resource id.
     */
    public TitleController centerTextView(String line, int size, int colorString, int start, int end, int background, int maxWidth) {
        if (TextUtils.isEmpty(line)) {
            return this;
        }

        TextView textView = new TextView(context);
        textView.setText(line);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(colorString);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(background);

        int widthData = (int) textView.getPaint().measureText(line);

        if (maxWidth > 0) {
            widthData = maxWidth;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthData, LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtil.getInstance().dp2px(start);
        params.rightMargin = UIUtil.getInstance().dp2px(end);
        linearLayout.addView(textView, params);
        return this;
    }

    /**
     * Appends four labels in order: send, a fixed middle string, split and recv. The first and
     * third use color, while the middle and fourth labels are white. All are 14 dp. Null or empty
     * parts become empty labels rather than being skipped.
     */
    public TitleController talkto(String send, String split, String recv, int padding, int color) {
        if (TextUtils.isEmpty(send)) send = "";
        TextView textViewLabel1 = new TextView(context);
        textViewLabel1.setText(send);
        textViewLabel1.setSingleLine();
        textViewLabel1.setEllipsize(TextUtils.TruncateAt.END);
        textViewLabel1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textViewLabel1.setTextColor(color);
        // Measured widths are in pixels at the 14 dp size set just above.
        int widthLabel1 = (int) textViewLabel1.getPaint().measureText(send);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textViewLabel1, params1);

        TextView textViewLabel2 = new TextView(context);
        textViewLabel2.setText(context.getString(R.string.room_message_nickname_mid));
        textViewLabel2.setSingleLine();
        textViewLabel2.setEllipsize(TextUtils.TruncateAt.END);
        textViewLabel2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textViewLabel2.setTextColor(ContextCompat.getColor(context, R.color.bb_white));
        int widthLabel2 = (int) textViewLabel2.getPaint().measureText(context.getString(R.string.room_message_nickname_mid));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textViewLabel2, params2);

        if (TextUtils.isEmpty(split)) split = "";
        TextView textViewLabel3 = new TextView(context);
        textViewLabel3.setText(split);
        textViewLabel3.setSingleLine();
        textViewLabel3.setEllipsize(TextUtils.TruncateAt.END);
        textViewLabel3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textViewLabel3.setTextColor(color);
        int widthLabel3 = (int) textViewLabel3.getPaint().measureText(split);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textViewLabel3, params3);

        if (TextUtils.isEmpty(recv)) recv = "";
        TextView textViewLabel4 = new TextView(context);
        textViewLabel4.setText(recv);
        textViewLabel4.setSingleLine();
        textViewLabel4.setEllipsize(TextUtils.TruncateAt.END);
        textViewLabel4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textViewLabel4.setTextColor(ContextCompat.getColor(context, R.color.bb_white));
        int widthLabel4 = (int) textViewLabel4.getPaint().measureText(recv);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textViewLabel4, params4);

        // shrink the two names so that both fit beside the fixed middle and tail labels
        float widthMax = DisplayUtils.getDisplayWidth(context) - UIUtil.getInstance().dp2px(padding);
        float widthTotal = widthLabel1 + widthLabel2 + widthLabel3 + widthLabel4;
        float widthAdjust = widthMax - widthLabel2 - widthLabel4;
        // Continuing the example, 500 + 400 = 900 exceeds 880, so widthSingle is 440. Only the
        // first label is over 440, so it is capped at 880 - 400 = 480 while the third label keeps
        // its full width.
        if (widthLabel1 + widthLabel3 > widthAdjust) {
            float widthSingle = widthAdjust / 2;
            // When both labels exceed half the space, each is capped at that half, for example 440
            // px each for widths of 500 and 450.
            if (widthLabel1 > widthSingle && widthLabel3 > widthSingle) {
                int widthPX = (int) widthSingle;
                textViewLabel1.setMaxWidth(widthPX);
                textViewLabel3.setMaxWidth(widthPX);
                ULog.out("TitleController.talkto.setMaxWidth1=" + widthSingle);
            } else if (widthLabel1 > widthSingle) {
                int pxWidth = (int) widthAdjust - widthLabel3;
                textViewLabel1.setMaxWidth(pxWidth);
                ULog.out("TitleController.talkto.setMaxWidth2=" + pxWidth);
            } else if (widthLabel3 > widthSingle) {
                int pxWidth = (int) widthAdjust - widthLabel1;
                textViewLabel3.setMaxWidth(pxWidth);
                ULog.out("TitleController.talkto.setMaxWidth3=" + pxWidth);
            }
        }
        ULog.out("TitleController.talkto.widthLeft=" + widthLabel1
                + ",widthTo=" + widthLabel2
                + ",widthRight=" + widthLabel3
                + ",widthTail=" + widthLabel4
                + ",totalWidth=" + widthTotal
                + ",containerWidth=" + widthMax);
        return this;
    }

    /**
     * size is in sp. The view's width is fixed to the text's measured pixel width, with margins of
     * 5 dp left and 2.5 dp right.
     */
    public TitleController fixedWidthString(final String line, float size, int colorString) {
        if (TextUtils.isEmpty(line)) {
            return this;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setTextColor(colorString);
        textView.setSingleLine();
        textView.setText(line);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        int widthMax = (int) textView.getPaint().measureText(line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                widthMax,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtil.getInstance().dp2px(5);
        params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(textView, params);
        return this;
    }

    public TitleController fixedWidthString(final String line, int resId) {
        if (TextUtils.isEmpty(line)) {
            return this;
        }
        // Reads textSize and textColor from the style, as the resource-based title does. The
        // fallbacks are a 10 px size and the normal text colour.
        TypedArray a = context.obtainStyledAttributes(resId,
                new int[] { android.R.attr.textSize, android.R.attr.textColor });
        float size = a.getDimension(0, 10f);
        int colorString = a.getColor(1, ContextCompat.getColor(context, R.color.bb_text_normal));
        TextView textView = new TextView(context);
        // The size from getDimension is already in pixels, so it is applied with COMPLEX_UNIT_PX
        // before the text is measured for the fixed width.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(colorString);
        textView.setSingleLine();
        textView.setText(line);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        int widthMax = (int) textView.getPaint().measureText(line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                widthMax,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtil.getInstance().dp2px(5);
        params.rightMargin = UIUtil.getInstance().dp2px(2.5f);
        linearLayout.addView(textView, params);
        return this;
    }

    /**
     * Adds nothing to the row and returns the same instance, so it can sit in a chain with no
     * effect.
     */
    public TitleController hongren(Account user) {
        return this;
    }
}
