/*
 * Shows one icon cell per entry of the shared AppConst.spiritBeadSuccList in a RecyclerView. Cell
 * size and margins are fractions of Utils.getSmallerScreenSize(). The left margin cycles through
 * three values by position % 3 and differs between portrait and landscape. The icon comes from the
 * entry's file when that file exists, otherwise from a default drawable. The adapter keeps no copy
 * of the list, so both the count and each bind read its current contents.
 */
package com.norvomex.main.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.util.Utils;

import java.util.List;

public class SpiritBeadAdapter extends RecyclerView.Adapter<SpiritBeadAdapter.SpiritBeadHolder> {
    private Activity mContext;
    private LayoutInflater mInflater;

    public SpiritBeadAdapter(Activity mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Inflating against parent without attaching gives the root the parent's layout params.
     * onBindViewHolder later casts these to MarginLayoutParams and resizes them.
     */
    @Override
    public SpiritBeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_spirit_bead, parent, false);
        SpiritBeadHolder viewHolder = new SpiritBeadHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SpiritBeadHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so no cells are created.
        return AppConst.spiritBeadSuccList == null ? 0 : AppConst.spiritBeadSuccList.size();
    }

    @Override
    public void onBindViewHolder(SpiritBeadHolder holder, final int position) {

        // Binding does nothing for a null holder or view, a null or empty list, or a position out
        // of range.
        if (holder != null && holder.itemView != null && AppConst.spiritBeadSuccList != null && AppConst.spiritBeadSuccList.size() != 0 && position < AppConst.spiritBeadSuccList.size() && position >= 0) {
            ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            if (linearParams != null) {
                // Width and height stay equal: with a smaller screen side of 1080, each is
                // (int)(1080 × 0.15555556) = 168.
                linearParams.height = (int) (Utils.getSmallerScreenSize() * 0.15555556f);
                linearParams.width = (int) (Utils.getSmallerScreenSize() * 0.15555556f);
                if (Utils.isOrientationPortrait(mContext)) {
                    // position % 3 picks the column margin; at 1080 in portrait, position 4 gives
                    // (int)(1080 × 0.02162963) = 23.
                    if (position % 3 == 0) {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.025925925f);
                    } else if (position % 3 == 1) {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.02162963f);
                    } else {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.017333332f);
                    }
                } else {
                    if (position % 3 == 0) {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.028703704f);
                    } else if (position % 3 == 1) {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.024407407f);
                    } else {
                        linearParams.leftMargin = (int) (Utils.getSmallerScreenSize() * 0.02011111f);
                    }
                }
                // The top margin is the same in both orientations, 23 at a side of 1080.
                linearParams.topMargin = (int) (Utils.getSmallerScreenSize() * 0.02212037f);
            }

            final SpiritBead spiritBead = AppConst.spiritBeadSuccList.get(position);

            // Falls back to the default drawable when no file exists at the icon path.
            if (Utils.isFileExist(spiritBead.getIconFilePath(), false)) {
                holder.iv_item_icon.setImageDrawable(new BitmapDrawable(null, Utils.readBitMap(mContext, spiritBead.getIconFilePath())));
            } else {
                holder.iv_item_icon.setImageResource(R.drawable.picture_spirit_bonus_defaulticon);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }
    }

    public class SpiritBeadHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout cl_spirit_holder;
        public ImageView iv_item_icon;

        /**
         * Looks up the views once per holder, so each bind reuses them instead of searching again.
         */
        public SpiritBeadHolder(View view) {
            super(view);
            //绑定布局
            cl_spirit_holder = (ConstraintLayout) view.findViewById(R.id.cl_spirit_holder);
            iv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
        }
    }

}
