/*
 * Full-screen dialog for editing a single text value. Callers fill a Params bundle whose keys
 * match the public fields, and BaseDialogFragment.getArgs copies them into those fields during
 * onCreate. onViewCreated installs the toolbar as the action bar, applies the title, hint, initial
 * text and an optional length limit, and wires the right-hand action to OnEditSavedListener. That
 * listener's return value decides whether the dialog closes. While a maximum is set, a
 * remaining-characters counter refreshes on every text change.
 */
package cn.gallavia.blackbeauty.common.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.base.ui.BaseDialogFragment;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import com.gallavia.yage.utils.LooperUtils;

import com.garretra.kshare.utils.KShareUtil;

import java.io.Serializable;

public class SimpleEditTextDialog extends BaseDialogFragment {

    public static final String TAG = SimpleEditTextDialog.class.getSimpleName();

    /**
     * These view fields are set by ButterKnife.bind in createView and are null before it runs.
     */
    @BindView(R.id.edit)
    EditText edit;

    @BindView(R.id.tv_input_tips)
    TextView inputTips;

    @BindView(R.id.btn_clear)
    Button btnClear;



    /**
     * title 在布局中是toolbar
     */
    public String title;

    /**
     * edittext控件的输入提示
     */
    public String hint;
    /**
     * 最大字符个数 0表示无限个数
     */
    public int max;

    /**
     * 保存成功后交还给调用者的，调用者传递的序号
     */
    public int id;
    /**
     * 初始的字符串
     */
    public String initText;
    /**
     * 是否检查输入的文本不能为空
     */
    public boolean checkInput;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.right_action)
    TextView rightAction;
    /**
     * A null value means the save string resource is used. Like the other public fields, it is
     * filled from the argument key of the same name.
     */
    public String rightText;
    /**
     * Filled from the onEditSavedListener argument when one was passed. Otherwise onCreate falls
     * back to the host context if it implements the interface.
     */
    private OnEditSavedListener onEditSavedListener;

    /**
     * Fluent builder whose keys must equal field names of the dialog. getArgs assigns arguments by
     * field name and throws for any key without a matching field.
     */
    public static class Params
    {
        public Bundle arguments = new Bundle();

        /**
         * 输入控件的顶部标题
         *
         * @param title
         * @return
         */
        public Params title(String title)
        {
            arguments.putString("title", title);
            return this;
        }

        /**
         * 输入字符的最大个数
         *
         * @param num
         * @return
         */
        public Params maxNum(int num)
        {
            // A value of 0 or less leaves input unlimited and hides the counter.
            arguments.putInt("max", num);
            return this;
        }

        /**
         * 输入框的默认输入提示
         *
         * @param hint
         * @return
         */
        public Params inputHint(String hint)
        {
            arguments.putString("hint", hint);
            return this;
        }

        /**
         * 初始输入框的默认字符串
         *
         * @param initText
         * @return
         */
        public Params initText(String initText)
        {
            arguments.putString("initText", initText);
            return this;
        }

        /**
         * 设置右上角的按钮文字 默认为 '保存'
         * @param text 必须与{@link cn.gallavia.blackbeauty.common.ui.SimpleEditTextDialog.OnEditSavedListener#onEditSaved(int, String)}同时设置
         * @return
         */
        public Params initRightText(String text){
            arguments.putString("rightText", text);
            return this;
        }

        /**
         * 保存的回调 交还上层调用者传递的id
         * @param onEditSavedListener
         * @return
         */
        public Params initRightListener(OnEditSavedListener onEditSavedListener){
            // Stored as Serializable, which OnEditSavedListener allows by extending Serializable.
            arguments.putSerializable("onEditSavedListener",onEditSavedListener);
            return this;
        }

        public Params id(int id){
            // Passed back unchanged to onEditSaved, so one listener can tell several edited values
            // apart.
            arguments.putInt("id",id);
            return  this;

        }

    }

    public static SimpleEditTextDialog newInstance(Params params)
    {
        SimpleEditTextDialog dialog = new SimpleEditTextDialog();
        // With null params the dialog has no arguments, so every field keeps its default and the
        // title stays null.
        if (params != null)
        {
            dialog.setArguments(params.arguments);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the BottomToTopDialog style that addStyle set during super.onCreate.
        setStyle(STYLE_NORMAL,R.style.LeftRightDialog);
        // Runs after super.onCreate, so a listener already supplied through the arguments takes
        // precedence over the context.
        if (onEditSavedListener == null && getContext()  instanceof OnEditSavedListener)
        {
            onEditSavedListener = (OnEditSavedListener) getContext();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view= inflater.inflate(R.layout.fragment_edittext_dialog,container,false);
        ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the window to fill the screen with a transparent background, overriding the
        // full-width bottom layout from onCreateView.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Dims the content behind at full strength, replacing the 0 that
                // BaseDialogFragment set in onCreateView.
                windowParams.dimAmount = 1.0f;
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The toolbar becomes the host activity's action bar, so the host must be an
        // AppCompatActivity for the cast to hold.
        if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
        {
            try{
                //去除默认Title显示
                ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The title goes into a separate TextView because the action bar's own title display is
        // turned off above.
        TextView toolbar_title = (TextView)view.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        ((Toolbar)view.findViewById(R.id.toolbar)).setNavigationIcon(AttrsUtils.getValueOfResourceIdAttr(getContext(),R.attr.icon_back,R.drawable.btn_back));
        ((Toolbar)view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> {
            close();
        });

        // Default label when no rightText argument was supplied.
        if (rightText == null)
        {
            rightText = getString(R.string.save);
        }
        rightAction.setVisibility(View.VISIBLE);
        rightAction.setText(rightText);
        rightAction.setOnClickListener(v -> {
            // Without a listener, needClose stays false and tapping does nothing; with one, only a
            // true return closes the dialog. Example: onEditSaved(3, "abc") returning false keeps
            // the dialog open for correction.
            boolean needClose = false;
            if (onEditSavedListener != null)
            {
                needClose = onEditSavedListener.onEditSaved(id, edit.getText().toString());
            }
            if (needClose)
            {
                close();
            }
        });
        btnClear.setOnClickListener(v -> {
            edit.setText("");
        });

        // Without a hint argument, the hint is built from the title.
        if (TextUtils.isEmpty(hint))
        {
            edit.setHint(String.format("请输入" + title));
        }
        else
        {
            edit.setHint(hint);
        }

        // The caret is placed after the initial text; with no initial text the field is cleared
        // explicitly.
        if (!TextUtils.isEmpty(initText))
        {
            edit.setText(initText);
            edit.setSelection(initText.length());
        }
        else
        {
            edit.setText("");
        }

        // LengthFilter stops input beyond max, and the watcher refreshes the counter on each
        // change. With max 0 neither is installed.
        if (max > 0)
        {
            InputFilter[] filters = {new InputFilter.LengthFilter(max)};
            edit.setFilters(filters);
            edit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    updateInputTips();
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        }
        // Sets the counter's starting state before any typing happens.
        updateInputTips();
        // Showing the keyboard is deferred through LooperUtils.delayRunWhenUiIdle instead of
        // running immediately.
        LooperUtils.delayRunWhenUiIdle(() -> KShareUtil.showSoftInput(getContext(), edit));
    }

    private void close()
    {
        // Shared exit for the navigation icon and a true save result; the keyboard for edit is
        // hidden before dismiss.
        KShareUtil.hideSoftInputFromWindow(getContext(), edit);
        dismiss();
    }

    private void updateInputTips()
    {
        // The counter shows remaining over maximum. Example: max 20 with "hello" typed reads
        // 15/20.
        if (max > 0)
        {
            inputTips.setVisibility(View.VISIBLE);
            String text = edit.getText().toString();
            inputTips.setText(String.format("%d/%d", max - text.length(), max));
        }
        else
        {
            inputTips.setVisibility(View.GONE);
        }
    }

    /**
     * Extends Serializable so Params can put it into the Bundle. A true return from onEditSaved
     * closes the dialog.
     */
    public interface OnEditSavedListener extends Serializable
    {
        /**
         * @param id
         * @param text
         * @return return true if need close self
         */
        boolean onEditSaved(int id, String text);
    }
}
