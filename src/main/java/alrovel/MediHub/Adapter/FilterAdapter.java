/*
 * Shows BrandModel titles in rows that each also hold a check box. Only the title is bound; the
 * check box is neither set nor listened to here.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Model.BrandModel;
import alrovel.MediHub.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    ArrayList<BrandModel> list;
    Activity activity;

    public FilterAdapter(ArrayList<BrandModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the storelist layout's root layout params are not applied.
        View view= LayoutInflater.from(activity).inflate(R.layout.storelist,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final BrandModel brandModel = list.get(position);
        holder.tv_title.setText(brandModel.getTitle());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        /**
         * Looked up for each row but not set during binding, so a recycled row keeps its previous
         * checked state.
         */
        CheckBox chk;

        public ViewHolder(View itemView) {
            super(itemView);
            chk=(CheckBox)itemView.findViewById(R.id.chk);
            tv_title=(TextView)itemView.findViewById(R.id.tv_title);

        }
    }
}
