// Stand-in for androidx GridLayoutManager: carries the column (span) count.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * The orientation is ignored here, unlike androidx, where it sets the scroll direction.
     */
    public void setOrientation(int orientation) {
    }

    public boolean canScrollVertically() {
        return true;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
