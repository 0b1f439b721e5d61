/*
 * Shows the user's saved common phrases in a RecyclerView backed by CommonWordSp. Tapping a phrase
 * passes it to the WordSelect callback, a long press asks to delete it, and the add button opens a
 * dialog whose text is saved. After each save or delete, the whole list is read again from the
 * store and given to the adapter, so the rows always come from the store.
 */
package cn.symetix.gallavia.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.sp.CommonWordSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.MMAlert;

import java.util.List;

/**
 * 常用语
 */

public class CommonWordsFragment extends Fragment {
    @BindView(R.id.rcv_words)
    public RecyclerView rcv_words;
    @BindView(R.id.tv_add_word)
    public TextView tv_add_word;
    WordSelect wordSelect;
    private WordsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // ButterKnife must bind here before initData uses rcv_words; otherwise that field is still
        // null.
        View view = inflater.inflate(R.layout.frg_common_words, null);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        // The stored list is cast to List<String> without a check. A null result shows no rows,
        // because getItemCount counts null as zero.
        mAdapter = new WordsAdapter(getContext(),
                (List<String>) ISp.BaseSp.getSp(getContext(), CommonWordSp.class).getCommonWords());
        rcv_words.setAdapter(mAdapter);
        rcv_words.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @OnClick(R.id.tv_add_word)
    public void addWord() {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_editview, null);
        EditText dialog_et = (EditText) inflate.findViewById(R.id.dialog_edittext);
        // Empty input is not saved and leaves the list as it is. The soft keyboard is hidden only
        // on the cancel button.
        MMAlert.showViewDialog(getActivity(), "输入常用语", inflate, R.string.save, R.string.cancel, which -> {
            // 102: positive button, 101: negative button
            if (which == 102) {
                String text = dialog_et.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    ISp.BaseSp.getSp(getContext(), CommonWordSp.class).saveCommonWord(text);
                    // The list is read again in full rather than appended to, so order and any
                    // duplicates follow what CommonWordSp stores.
                    mAdapter.setList((List<String>) ISp.BaseSp.getSp(getContext(), CommonWordSp.class).getCommonWords());
                }
            } else if (which == 101) {
                KShareUtil.hideSoftInputFromWindow(getActivity(), inflate);
            }
        });
    }

    /**
     * index is the adapter position captured when the row was bound. After confirmation that index
     * is removed from the store and the full list is reloaded.
     */
    public void deleteWord(int index) {
        MMAlert.showMyAlertDialog(getActivity(),
                getActivity().getString(R.string.alert),
                "确定删除这条常用语吗?",
                R.string.ok,
                R.string.cancel,
                which -> {
                    // 102: positive button
                    if (which == 102) {
                        ISp.BaseSp.getSp(getContext(), CommonWordSp.class).deleteCommonWord(index);
                        mAdapter.setList((List<String>) ISp.BaseSp.getSp(getContext(), CommonWordSp.class).getCommonWords());
                    }
                });
    }

    /**
     * Optional; when no listener is set, tapping a word does nothing.
     */
    public void setWordSelect(WordSelect wordSelect) {
        this.wordSelect = wordSelect;
    }

    public interface WordSelect {
        void onSelect(String word);
    }

    public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.ViewHolder> {
        private Context context;
        private List<String> datas;

        public WordsAdapter(Context context, List<String> datas) {
            this.context = context;
            this.datas = datas;
        }

        /**
         * Swaps the list reference and redraws every row. It is private, but the enclosing
         * fragment can call it because this is an inner class.
         */
        private void setList(List<String> list) {
            this.datas = list;
            notifyDataSetChanged();
        }

        @Override
        public WordsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.item_common_word, null));
        }

        @Override
        public void onBindViewHolder(WordsAdapter.ViewHolder holder, int position) {
            String word = datas.get(position);
            holder.textView.setText(word);
            // word is captured on each bind, so a recycled row reports the text it currently
            // shows.
            holder.textView.setOnClickListener(v -> {
                if (wordSelect != null)
                    wordSelect.onSelect(word);
            });
            holder.textView.setOnLongClickListener(v -> {
                // position is captured at bind time. setList calls notifyDataSetChanged, which
                // rebinds every row after a change, so the captured index follows the current
                // list.
                deleteWord(position);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.textView)
            public TextView textView;
            public View container;

            public ViewHolder(View itemView) {
                super(itemView);
                if (itemView != null) {
                    container = itemView;
                    ButterKnife.bind(this, itemView);
                }
            }
        }
    }
}
