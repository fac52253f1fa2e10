package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the AndroidX LinearLayoutManager: RecyclerView's ListView lays rows out the same way.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
