// Stand-in for androidx RecyclerView: a GridLayout holding one real view per adapter item; each
// rebind or new adapter recycles the old holders.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridLayout {
    public static final int VERTICAL = 1;
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager lm) {
        // Only a GridLayoutManager works here, since any other manager throws ClassCastException,
        // unlike androidx, which accepts any LayoutManager.
        setColumnCount(((GridLayoutManager) lm).getSpanCount());
    }

    public void setAdapter(Adapter adapter) {
        recycle();
        this.adapter = adapter;
        adapter.view = this;
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void recycle() {
        removeAllViews();
        for (ViewHolder h : holders) adapter.onViewRecycled(h);
        holders.clear();
    }

    @SuppressWarnings("unchecked")
    void fill() {
        recycle();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is always 0 here; androidx passes getItemViewType(position).
            ViewHolder h = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(h, i);
            addView(h.itemView);
            holders.add(h);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            if (view != null) view.fill();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
    }
}
