/*
 * Fills the navigation drawer's list from a list of NavMenuModel entries, one row_menu row per
 * entry. onCreateViewHolder inflates a row, and ViewHolder looks up its icon and title views once.
 * onBindViewHolder then fills those views for each position as RecyclerView asks.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Model.NavMenuModel;
import alrovel.MediHub.R;

import java.util.ArrayList;

/**
 * The drawer's rows: each its icon, tinted in the row's colour, and its name. Taps are handled by
 * the RecyclerTouchListener MainActivity puts on the list.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, and getItemCount and onBindViewHolder read it
     * on every call.
     */
    ArrayList<NavMenuModel> list;
    Activity activity;

    public MenuAdapter(ArrayList<NavMenuModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavMenuModel model = list.get(position);
        holder.iv_icon.setImageResource(model.getIcon());
        // The colour filter tints the image set on the line above, so each icon takes its own
        // entry's colour.
        holder.iv_icon.setColorFilter(model.getColor());
        holder.tv_title.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
