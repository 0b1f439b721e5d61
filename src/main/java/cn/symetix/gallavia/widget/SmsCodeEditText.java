/*
 * A digits-only edit field that draws its text as a row of mNumber square boxes, one character per
 * box, in place of a normal text line. XML attributes set the box count, colors, corner radius,
 * stroke width and text size, and a length filter limits input to the box count. onMeasure makes
 * each box as wide as the view is tall, and onSizeChanged and drawBg spread the leftover width as
 * equal gaps. onDraw fills every box, outlines the box at the next input position and centres each
 * entered digit in its box. When the text reaches full length the listener is told once, and a
 * delete key press lets it fire again.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class SmsCodeEditText extends AppCompatEditText implements View.OnKeyListener {
    private OnInputEditListener mOnInputEditListener;
    /**
     * Called from drawText the first time the field is drawn holding exactly mNumber trimmed
     * characters.
     */
    public interface OnInputEditListener {
        void onFinishInput();
    }

    public void setInputEditListener(OnInputEditListener listener){
        this.mOnInputEditListener = listener;
    }
    private static final String TAG = SmsCodeEditText.class.getSimpleName();
    public SmsCodeEditText(Context context) {
        this(context, null);
    }

    public SmsCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init(), so the paints are created with the configured colors. The
     * view then takes focus and registers itself as key listener so delete presses reach onKey.
     */
    public SmsCodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributeSet(context, attrs);
        init();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener(this);
        ULog.d(TAG, "init end");
    }

    /**
     * Never assigned in this class, so it stays 0; it is halved wherever boxes and text are placed
     * vertically.
     */
    private int paddingTop = 0;
    /**
     * Set after onFinishInput fires and cleared by the delete key, so a full field notifies only
     * once per fill.
     */
    private boolean isHaveNotice = false;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Boxes are square with a side equal to the measured height, e.g. a 48px tall view gives
        // 48px boxes.
        mItemWidth = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The leftover width is split over the mNumber - 1 gaps. A 360px wide, 48px tall view with
        // 6 boxes gives (360 - 288) / 5 = 14px, and integer division drops the remainder.
        mItemDisTance = (this.getWidth() - mItemWidth * mNumber) / (mNumber - 1);
        ULog.d("size: " + this.getWidth() + "; disTance: " +mItemDisTance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ULog.d(TAG, "onDraw");
        //绘制背景 文本
        int startX = 0;
        drawBg(startX, canvas);
        drawText(canvas);
    }

    /**
     * 绘制背景
     * @param startX
     * @param canvas
     */
    private  void drawBg(int startX, Canvas canvas) {
        // The trimmed length is the index of the next empty box. When the field is full it equals
        // mNumber, so no box gets the outline.
        int curIndex = this.getText().toString().trim().length();
        // 背景画笔
        mPaint.setStyle(Paint.Style.FILL);
        // 背景颜色
        mPaint.setColor(mBgColor);

        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(mCornerColor);
        mCornerPaint.setStrokeWidth(mBgSize);

        ULog.d(TAG, "drawBg: " + startX + "; itemDis: "+mItemDisTance);

        // Recomputed on every draw with the same formula as onSizeChanged, so the spacing follows
        // the current width.
        mItemDisTance = (this.getWidth() - mItemWidth * mNumber) / (mNumber - 1);
        ULog.d(TAG, "drawBg: " + startX + "; 22 itemDis: "+mItemDisTance);

        // Each box starts mItemWidth + mItemDisTance after the previous one; with 48px boxes and
        // 14px gaps the left edges are 0, 62, 124 and so on.
        for (int i = 0; i < mNumber; i++){
            // 起始点X坐标 / 起始点Y坐标 /  结束点X坐标 / 结束点Y坐标
            RectF rect = new RectF(startX, paddingTop / 2, startX + mItemWidth, paddingTop / 2 + mItemWidth);
            //绘制矩形
            canvas.drawRoundRect(rect, mBgCorner, mBgCorner, mPaint);
            // 绘制光标边上的高亮
            if (i == curIndex) {
                // The outline is drawn over the filled box with mCornerPaint's stroke of mBgSize
                // pixels.
                canvas.drawRoundRect(rect, mBgCorner, mBgCorner, mCornerPaint);
            }
            startX = startX + mItemWidth + mItemDisTance;
        }
    }

    /**
     * 绘制文本
     * @param canvas
     */
    private  void drawText(Canvas canvas) {
        int alen = getText().toString().trim().length();

        mPaint.setColor(getCurrentTextColor());
        mPaint.setTextSize(mTextSize);
        String textNumber = getText().toString();
        for (int i = 0; i < alen; i++) {
            // 每个字x轴起始点的坐标
            int x = i * mItemWidth + mItemWidth / 2 + i * mItemDisTance;
            String textString = textNumber.substring(i, i+1);
            TextPaint paintText = getPaint();
            // Half the font height, minus its bottom, added to mid-height puts the glyph centre on
            // the box centre. These metrics come from the EditText's own paint, while the glyph is
            // drawn with mPaint at mTextSize.
            float mRatio = (paintText.getFontMetrics().bottom - paintText.getFontMetrics().top) / 2;
            int startY = (int) (getMeasuredHeight() / 2 + paddingTop / 2 + mRatio - paintText.getFontMetrics().bottom);
            // 绘制每个点
            canvas.drawText(textString, x - (int)mPaint.measureText(textString) / 2, startY, mPaint);
        }

        // isHaveNotice stops later redraws of a full field from repeating the callback until onKey
        // clears it.
        if (alen == mNumber && !isHaveNotice && mOnInputEditListener != null) {
            mOnInputEditListener.onFinishInput();
            isHaveNotice = true;
        }
    }

    /**
     * 初始化属性配置
     * @param context
     * @param attrs
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        // A missing attribute keeps the field's default, except corner and text size, which fall
        // back to 5 and 16. Sizes are read as plain dp integers and converted below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmsCodeEditText);
        mBgSize = ta.getInteger(R.styleable.SmsCodeEditText_bgSize, mBgSize);
        mNumber = ta.getInteger(R.styleable.SmsCodeEditText_number, mNumber);
        mBgCorner = ta.getInteger(R.styleable.SmsCodeEditText_bgCorner, 5);
        mBgColor = ta.getColor(R.styleable.SmsCodeEditText_bgColor, mBgColor);
        mTextSize = ta.getInteger(R.styleable.SmsCodeEditText_BgTextSize, 16);
        mCornerColor = ta.getColor(R.styleable.SmsCodeEditText_cursorColor, mCornerColor);
        ta.recycle();

        // Stroke, corner radius and text size are turned from dp into pixels once, after the
        // attributes are read.
        this.mBgSize = UIUtil.getInstance().dp2px(mBgSize);
        this.mBgCorner = UIUtil.getInstance().dp2px(mBgCorner);
        this.mTextSize = UIUtil.getInstance().dp2px(mTextSize);

        // 设置EditText的最大长度
        InputFilter[] filters = { new InputFilter.LengthFilter(mNumber) };
        // Capping the length at the box count keeps drawText from having more characters than
        // boxes.
        setFilters(filters);
    }

    /**
     * Both paints are anti-aliased. drawBg resets their style and color on each draw anyway.
     */
    private void init() {
        //背景画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置是否使用抗锯齿功能
        mPaint.setDither(true);// 设置是否使用图像抖动处理

        mPaint.setColor(mBgColor);

        mCornerPaint = new Paint();
        mCornerPaint.setAntiAlias(true);// 设置是否使用抗锯齿功能
        mCornerPaint.setDither(true);// 设置是否使用图像抖动处理
        mCornerPaint.setColor(mCornerColor);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the delete key clears the notice. Returning false lets the EditText still handle
        // the key, so the character is actually removed.
        if (keyCode == KeyEvent.KEYCODE_DEL){
            isHaveNotice = false;
        }
        return false;
    }

    /**
     * Shared by the box fill and the digit text; drawText changes its color and text size after
     * drawBg on each pass.
     */
    private Paint mPaint;

    //边界画笔
    private Paint mCornerPaint;
    //输入位数
    private int mNumber = 6;

    /**
     * Box side in pixels, set in onMeasure and zero before the first measure.
     */
    private int mItemWidth;

    /**
     * 背景颜色
     */
    private int mBgColor = Color.parseColor("#232632");
    /**
     * 矩形光标颜色
     */
    private int mCornerColor = Color.parseColor("#707070");

    /**
     * Outline stroke width, read as dp from bgSize and stored in pixels after initAttributeSet.
     */
    private int mBgSize = 1;

    /**
     * 矩形圆角
     */
    private int mBgCorner = 0;

    /**
     * 矩形间距
     */
    private int mItemDisTance = 0;

    /**
     * BgText字体大小 dp
     */
    private int mTextSize = 14;


}
