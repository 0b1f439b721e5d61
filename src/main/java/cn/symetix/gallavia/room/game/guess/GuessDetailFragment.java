/*
 * Shows a full-screen dialog with the outcome of one guessing-game bet: subject, chosen option,
 * cost, payout rate and total earnings. The bet travels as a Serializable argument from
 * newInstance to onCreate, and onViewCreated then labels each row and fills it depending on which
 * of the two result options carries a user. The window is sized in onActivityCreated and fully
 * dimmed in onStart. onViewCreated reads mDataGuess directly, so the fragment expects to be built
 * through newInstance.
 */
package cn.symetix.gallavia.room.game.guess;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.BaseDialogFragment;

import com.garretra.kshare.requestobjs.LiveGame;

public class GuessDetailFragment extends BaseDialogFragment {
    public static final String TAG = GuessDetailFragment.class.getSimpleName();
    /**
     * Key shared by newInstance and onCreate; both must use the same string for the bet to be
     * found again.
     */
    private static final String BUNDLE_DATA_GUESS = "mDataGuess";

    /**
     * Restored in onCreate and the only source for every text set below.
     */
    private LiveGame.DataGuess mDataGuess;

    /**
     * The first panel's content views; the fields ending in 2 belong to the second panel inside
     * mContentLayout2, which is shown only when both options have a user.
     */
    private TextView tvSubject;
    private TextView tvSelect;
    private TextView tvCost;
    private TextView tvPayOffRate;
    private TextView tvEarnMoney;
    private LinearLayout mContentLayout2;
    private TextView tvSelect2;
    private TextView tvPayOffRate2;
    private TextView tvCost2;

    /**
     * Stores the bet in the arguments bundle, which the framework keeps and hands back to a
     * recreated fragment, unlike a constructor field.
     */
    public static GuessDetailFragment newInstance(LiveGame.DataGuess info) {
        GuessDetailFragment fragment = new GuessDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DATA_GUESS, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than a later callback.
        this.setStyle(STYLE_NORMAL, R.style.LeftRightDialog);
        if (getArguments() != null) {
            mDataGuess = (LiveGame.DataGuess) getArguments().getSerializable(BUNDLE_DATA_GUESS);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MATCH_PARENT in both directions plus a transparent background lets the layout fill the
        // screen without the default dialog frame.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                // A dim of 1.0 fully darkens whatever is behind the dialog; it is applied in
                // onStart because the window's attributes are in place by then.
                lp.dimAmount = 1.0f;
                window.setAttributes(lp);
            }
        }
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching to container; the dialog attaches the view itself.
        return inflater.inflate(R.layout.fragment_guess_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's toolbar becomes the support action bar with its built-in title hidden, so
        // only the custom toolbar_title text shows.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.guess_detail));

        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationIcon(AttrsUtils.getValueOfDrawableAttr(getActivity(), R.attr.icon_back));
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> {
            // Back navigation simply closes the dialog; nothing is saved.
            dismiss();
        });

        // Every row reuses the same child ids tv_item_name and tv_item_content, so each lookup is
        // scoped to its row container; the label is set now and the content later.
        RelativeLayout subjectLayout = view.findViewById(R.id.subjectLayout);
        tvSubject = subjectLayout.findViewById(R.id.tv_item_content);
        TextView tvSubjectName = subjectLayout.findViewById(R.id.tv_item_name);
        tvSubjectName.setText(getResources().getString(R.string.guess_subject));

        RelativeLayout selectLayout = view.findViewById(R.id.selectLayout);
        tvSelect = selectLayout.findViewById(R.id.tv_item_content);
        TextView tvSelectName = selectLayout.findViewById(R.id.tv_item_name);
        tvSelectName.setText(getResources().getString(R.string.guess_select));

        RelativeLayout costLayout = view.findViewById(R.id.costLayout);
        tvCost = costLayout.findViewById(R.id.tv_item_content);
        TextView tvCostName = costLayout.findViewById(R.id.tv_item_name);
        tvCostName.setText(getResources().getString(R.string.guess_cost));

        RelativeLayout payOffRateLayout = view.findViewById(R.id.payOffRateLayout);
        tvPayOffRate = payOffRateLayout.findViewById(R.id.tv_item_content);
        TextView tvPayOffRateName = payOffRateLayout.findViewById(R.id.tv_item_name);
        tvPayOffRateName.setText(getResources().getString(R.string.guess_pay_off_rate));

        RelativeLayout earnMoneyLayout = view.findViewById(R.id.earnMoneyLayout);
        tvEarnMoney = earnMoneyLayout.findViewById(R.id.tv_item_content);
        TextView tvEarnMoneyName = earnMoneyLayout.findViewById(R.id.tv_item_name);
        tvEarnMoneyName.setText(getResources().getString(R.string.guess_earn_money));

        mContentLayout2 = view.findViewById(R.id.contentLayout2);

        RelativeLayout selectLayout2 = view.findViewById(R.id.selectLayout2);
        tvSelect2 = selectLayout2.findViewById(R.id.tv_item_content);
        TextView tvSelectName2 = selectLayout2.findViewById(R.id.tv_item_name);
        tvSelectName2.setText(getResources().getString(R.string.guess_select));

        RelativeLayout payOffRateLayout2 = view.findViewById(R.id.payOffRateLayout2);
        tvPayOffRate2 = payOffRateLayout2.findViewById(R.id.tv_item_content);
        TextView tvPayOffRateName2 = payOffRateLayout2.findViewById(R.id.tv_item_name);
        tvPayOffRateName2.setText(getResources().getString(R.string.guess_pay_off_rate));

        RelativeLayout costLayout2 = view.findViewById(R.id.costLayout2);
        tvCost2 = costLayout2.findViewById(R.id.tv_item_content);
        TextView tvCostName2 = costLayout2.findViewById(R.id.tv_item_name);
        tvCostName2.setText(getResources().getString(R.string.guess_cost));

        // Only two-option results are filled; any other size leaves the content rows blank while
        // earnings are still shown below.
        if (mDataGuess.result.size() == 2) {
            // Case where only option 0 has a user: a single panel shows that option and the second
            // panel is hidden.
            if (mDataGuess.result.get(0).user != null && mDataGuess.result.get(1).user == null) {
                showDetail1(mDataGuess.result.get(0));

                if (mDataGuess.result.get(0).name.equals(mDataGuess.winner)) {
                    if (!TextUtils.isEmpty(mDataGuess.result.get(0).rate)) {
                        // The rate text is split on spaces and its second token shown, e.g. "odds
                        // 1.95" displays "1.95". When the rate is empty, neither rate nor cost is
                        // set.
                        String[] split = mDataGuess.result.get(0).rate.split(" ");
                        tvPayOffRate.setText(split[1]);
                        tvCost.setText(spendGift(mDataGuess.winSpend));
                    }
                } else {
                    // A losing pick shows a 0.00 payout rate and is charged failSpend instead of
                    // winSpend.
                    tvPayOffRate.setText("0.00");
                    tvCost.setText(spendGift(mDataGuess.failSpend));
                }
                mContentLayout2.setVisibility(View.GONE);
            }

            // Mirror case where only option 1 has a user; it still goes into the first panel.
            if (mDataGuess.result.get(0).user == null && mDataGuess.result.get(1).user != null) {
                showDetail1(mDataGuess.result.get(1));

                if (mDataGuess.result.get(1).name.equals(mDataGuess.winner)) {
                    if (!TextUtils.isEmpty(mDataGuess.result.get(1).rate)) {
                        String[] split = mDataGuess.result.get(1).rate.split(" ");
                        tvPayOffRate.setText(split[1]);
                        tvCost.setText(spendGift(mDataGuess.winSpend));
                    }
                } else {
                    tvPayOffRate.setText("0.00");
                    tvCost.setText(spendGift(mDataGuess.failSpend));
                }
                mContentLayout2.setVisibility(View.GONE);
            }

            // Both options have a user: option 0 fills the first panel and option 1 the second,
            // with the winner getting its rate and winSpend and the other 0.00 and failSpend.
            if (mDataGuess.result.get(0).user != null && mDataGuess.result.get(1).user != null) {
                showDetail1(mDataGuess.result.get(0));
                showDetail2(mDataGuess.result.get(1));
                mContentLayout2.setVisibility(View.VISIBLE);

                if (mDataGuess.result.get(0).name.equals(mDataGuess.winner)) {
                    if (!TextUtils.isEmpty(mDataGuess.result.get(0).rate)) {
                        String[] split = mDataGuess.result.get(0).rate.split(" ");
                        tvPayOffRate.setText(split[1]);
                        tvCost.setText(spendGift(mDataGuess.winSpend));
                    }
                    tvPayOffRate2.setText("0.00");
                    tvCost2.setText(spendGift(mDataGuess.failSpend));
                } else if (mDataGuess.result.get(1).name.equals(mDataGuess.winner)) {
                    if (!TextUtils.isEmpty(mDataGuess.result.get(1).rate)) {
                        String[] split = mDataGuess.result.get(1).rate.split(" ");
                        tvPayOffRate2.setText(split[1]);
                        tvCost2.setText(spendGift(mDataGuess.winSpend));
                    }
                    tvPayOffRate.setText("0.00");
                    tvCost.setText(spendGift(mDataGuess.failSpend));
                }
            }
        }

        earnMoneyLayout.setVisibility(View.VISIBLE);
        // Java evaluates + from left to right, so if both obtain values are numeric they are added
        // before the unit text is appended, e.g. 30 and 20 give "50 " followed by the unit.
        String tvEarnMoneyText = mDataGuess.winObtain + mDataGuess.failObtain + " " + getResources().getString(R.string.crash_gallavia);
        tvEarnMoney.setText(tvEarnMoneyText);
    }

    /**
     * Fills the subject, which only the first panel has, and the first option's name; empty values
     * leave the layout's default text.
     */
    private void showDetail1(LiveGame.DataGuess.ResultOptionBean resultOptionBean) {
        if (!TextUtils.isEmpty(mDataGuess.title)) {
            tvSubject.setText(mDataGuess.title);
        }
        if (!TextUtils.isEmpty(resultOptionBean.name)) {
            tvSelect.setText(resultOptionBean.name);
        }
    }

    /**
     * Only the option name is set here; the subject row is shared with the first panel.
     */
    private void showDetail2(LiveGame.DataGuess.ResultOptionBean resultOptionBean) {
        if (!TextUtils.isEmpty(resultOptionBean.name)) {
            tvSelect2.setText(resultOptionBean.name);
        }
    }

    /**
     * With a positive gift price, the spend is shown as a gift count using integer division, e.g.
     * a spend of 250 at a price of 100 shows "x2" and drops the remainder. Otherwise the raw
     * amount and unit are shown, which also keeps a price of zero from being a divisor.
     */
    private String spendGift(int sumSpend) {
        String result;
        if (mDataGuess.giftmoney > 0) {
            int num = sumSpend / mDataGuess.giftmoney;
            result = mDataGuess.giftname + " (" + mDataGuess.giftmoney + getResources().getString(R.string.crash_gallavia) + ") x" + num;
        } else {
            result = sumSpend + " " + getResources().getString(R.string.crash_gallavia);
        }
        return result;
    }
}
