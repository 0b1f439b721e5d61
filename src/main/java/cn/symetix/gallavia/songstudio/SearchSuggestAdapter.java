/*
 * Adapter for search suggestion strings that highlights the first match of the current query in
 * each row. setSearchText only stores the query and does not notify the adapter, so the change
 * shows on the next redraw. Rows reuse a ViewHolder kept as the view's tag.
 */
package cn.symetix.gallavia.songstudio;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.ULog;

public class SearchSuggestAdapter extends ArrayListAdapter<String> {
	
	private static final String TAG = "SearchSuggestAdapter";
	private String mSearchText = null;
    public SearchSuggestAdapter(Activity act) {
    	super(act);
    }
    
    public void setSearchText(String text) {
    	mSearchText = text;
    	
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // A recycled view without a holder tag is treated like a new one and re-inflated.
        if (convertView == null || convertView.getTag() == null) {
	            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_suggest, null);
            holder.ajustView = (TextView) convertView.findViewById(R.id.suggest_text);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }	
        String currentRow = (String) getItem(position);
        SpannableString textSpanNR = new SpannableString(currentRow);
        // A null or empty query shows the row as plain text.
        if (TextUtils.isEmpty(mSearchText)) {
        	holder.ajustView.setText(currentRow);
        } else {
	        // indexOf is case-sensitive and finds only the first match; for example, row "hello
	        // world" with query "wor" gives index 6 and a span from 6 to 9.
	        int nIndex = currentRow.indexOf(mSearchText);// 查询需要变色的子串下标.
	        if(nIndex >= 0){
	        	// The span covers nIndex up to nIndex + query length.
	        	textSpanNR.setSpan(new ForegroundColorSpan(Color.parseColor("#FE466E")), nIndex,
	        			nIndex+mSearchText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	        	holder.ajustView.setText(textSpanNR);
	        } else {
	        	holder.ajustView.setText(currentRow);
	        }	        
        }
        ULog.d(TAG, "getView : " + mSearchText + "; text: " + currentRow + "; convertView: " + convertView);
        return convertView;
    }
    class ViewHolder {
        TextView ajustView;
    }
}
