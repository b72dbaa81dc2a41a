/*
 * Lists doctor address entries, each with a time range, an address and a check box that mirrors
 * the model's checked flag. Binding only reads the models. The check box has no listener here, so
 * toggling it does not change isChecked.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Model.DocAddModel;
import alrovel.MediHub.R;

import java.util.ArrayList;

public class DocAddressAdapter extends RecyclerView.Adapter<DocAddressAdapter.ViewHolder> {

    ArrayList<DocAddModel> doc_list;
    Activity activity;
    int s_pos=0,r_size=0;
    /**
     * These lists, like new_list, are replaced with new empty lists every time a ViewHolder is
     * built.
     */
    ArrayList<DocAddModel> c_list, h_list,o_list;
    ArrayList<ArrayList<DocAddModel>> new_list;

    public DocAddressAdapter(ArrayList<DocAddModel> doc_list, Activity activity) {
        this.doc_list = doc_list;
        this.activity = activity;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row layout's root layout params are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_doc_address,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The time range is shown as "from - to" from the model's two time strings.
        holder.tv_time.setText(doc_list.get(position).getFrom_time()+" - "+doc_list.get(position).getTo_time());
        holder.tv_address.setText(doc_list.get(position).getAddress());

        // Both branches set the box because a recycled holder still shows the checked state of the
        // row it last displayed.
        if(doc_list.get(position).isChecked()){
            holder.ck_add.setChecked(true);
        }
        else{
            holder.ck_add.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return doc_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time,tv_title,tv_address;
        RecyclerView rv_add;
        CheckBox ck_add;
        LinearLayout lin_add;
        public ViewHolder(View itemView) {
            super(itemView);

            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            tv_title=(TextView)itemView.findViewById(R.id.tv_lable);
            // rv_add, tv_title and lin_add are looked up here but not filled during binding.
            rv_add=(RecyclerView)itemView.findViewById(R.id.rv_address);
            tv_address=(TextView)itemView.findViewById(R.id.tv_address);
            ck_add=(CheckBox) itemView.findViewById(R.id.ck_add);
            lin_add=(LinearLayout) itemView.findViewById(R.id.lin_add);
            c_list=new ArrayList<>();
            h_list=new ArrayList<>();
            o_list=new ArrayList<>();
            new_list=new ArrayList<>();

        }
    }
}
