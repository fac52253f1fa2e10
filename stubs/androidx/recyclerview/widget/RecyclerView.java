/*
 * A ListView that takes its rows from the wrapped Adapter, and setLayoutManager ignores its
 * argument; the AndroidX RecyclerView is not a ListView and lays out its rows through its
 * LayoutManager.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Stand-in for the AndroidX RecyclerView, with only what the project calls: a framework ListView
 * whose rows come from a RecyclerView.Adapter.
 */
public class RecyclerView extends ListView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ListView always lays its rows out in one vertical list.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            public int getCount() {
                return adapter.getItemCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView == null ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    public abstract static class LayoutManager {
    }
}
