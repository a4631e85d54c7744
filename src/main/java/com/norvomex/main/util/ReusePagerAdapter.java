/*
 * Pages are kept in pools, one per view type. instantiateItem takes a pooled holder of the
 * position's type, or creates a new one, then binds it and adds its view. destroyItem removes the
 * view and puts the holder back in the pool for its type.
 */
package com.norvomex.main.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

/**
 * A PagerAdapter that works like a RecyclerView adapter: pages are Holders made by
 * onCreateViewHolder and filled by onBindViewHolder, and a page that leaves the pager is kept and
 * reused for the next page of the same view type.
 */
public abstract class ReusePagerAdapter<VH extends ReusePagerAdapter.Holder> extends PagerAdapter {

    public static abstract class Holder {
        public final View itemView;
        /**
         * The type is set once, when the holder is created, and destroyItem later uses it to
         * choose the pool.
         */
        int viewType;

        public Holder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Pools are keyed by view type; each list holds holders whose views are currently detached
     * from the pager.
     */
    private final SparseArray<LinkedList<VH>> recycled = new SparseArray<>();

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    /**
     * By default every position has type 0, so all holders share one pool.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        LinkedList<VH> pool = recycled.get(viewType);
        // Holders are taken from the front and returned to the back, so reuse is first in, first
        // out.
        VH holder = (pool == null || pool.isEmpty()) ? null : pool.removeFirst();
        if (holder == null) {
            holder = onCreateViewHolder(container, viewType);
            // The type is recorded only for new holders; a reused holder already carries the type
            // of the pool it came from.
            holder.viewType = viewType;
        }
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        // The holder, not its view, is the page key that isViewFromObject checks.
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        // The holder is pooled by its own stored type, because the position may now map to a
        // different type.
        LinkedList<VH> pool = recycled.get(holder.viewType);
        if (pool == null) {
            pool = new LinkedList<>();
            recycled.put(holder.viewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Holder && ((Holder) object).itemView == view;
    }
}
