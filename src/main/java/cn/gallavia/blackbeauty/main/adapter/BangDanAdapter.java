package cn.gallavia.blackbeauty.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the billboard list. Every billboard group is shown as a header view of the list
 * (BangDanFragment adds one per group), so the adapter itself has no rows; the list needs it to
 * show its headers.
 */
public class BangDanAdapter extends BaseAdapter {
    private final Context context;

    public BangDanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always 0: the groups are header views, so the list has no rows of its own.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // there are no rows; a recycled view is handed back as it is
        return convertView != null ? convertView : new View(context);
    }
}
