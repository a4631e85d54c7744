/*
 * Shows a list of strings as rows that toggle between selected and unselected when tapped, and
 * records the selection keyed by row position. onBindViewHolder draws each row's text and icon
 * from selectMap. Each click adds or removes that position, swaps the icon on the same holder,
 * then calls the optional listener so the owner can read getSelectMap. getSelectMap returns the
 * live map itself, so callers see the current selection.
 */
package com.norvomex.main.activity.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoutProblemAdapter extends RecyclerView.Adapter<LogoutProblemAdapter.ViewHolder> {


    private Context context;
    private List<String> list;
    /**
     * Keys are adapter positions and values are the row text at the moment of the tap. A key being
     * present is what marks a row as selected, and only a row tap adds or removes entries.
     */
    private Map<Integer,String> selectMap = new HashMap<>();
    public LogoutProblemAdapter(Context context,List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public LogoutProblemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.logout_proble_items, viewGroup, false);
        LogoutProblemAdapter.ViewHolder viewHolder = new LogoutProblemAdapter.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.problemText.setText(list.get(position));
        // The icon is reset from the map on every bind because a recycled holder may still show
        // another row's icon.
        holder.selectIcon.setImageResource(selectMap.containsKey(position) ? R.drawable.gui_login_bg_xz : R.drawable.gui_login_bg_wxz);
        // The lambda captures the position at bind time and updates the icon in place without
        // notifying the adapter. With an empty map, tapping row 2 stores 2 mapped to list.get(2)
        // and shows the selected icon; a second tap removes it.
        holder.itemView.setOnClickListener(view -> {
            if (selectMap.containsKey(position)){
                selectMap.remove(position);
                holder.selectIcon.setImageResource(R.drawable.gui_login_bg_wxz);
            }else {
                selectMap.put(position,list.get(position));
                holder.selectIcon.setImageResource(R.drawable.gui_login_bg_xz);
            }

            // This fires after every toggle, both select and deselect, so the listener has to
            // re-read the map to learn the new state.
            if (onItemClickListener != null){
                onItemClickListener.selectChange();
            }

        });
    }

    public Map<Integer, String> getSelectMap() {
        return selectMap;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        TextView problemText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.selectIcon);
            problemText = itemView.findViewById(R.id.problemText);
        }
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void selectChange();
    }

}
