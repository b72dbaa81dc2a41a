/*
 * Binds each DoctorModel into a doctor row showing its name, location and department, plus a
 * profile image whose URL and Glide request options both come from Module.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Model.DoctorModel;
import alrovel.MediHub.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {

    Activity activity;
    ArrayList<DoctorModel> doclist;
    /**
     * Created in every ViewHolder constructor, so it exists before the first bind; all rows use
     * the one created last.
     */
    Module module;

    public DoctorAdapter(ArrayList<DoctorModel> doclist, Activity activity) {
        this.doclist = doclist;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row layout's root layout params are not applied.
        View itemview = LayoutInflater.from(activity).inflate(R.layout.row_doctor,null);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.tv_name.setText(doclist.get(position).getName());
        holder.tv_location.setText(doclist.get(position).getLocation());
        holder.tv_department.setText(doclist.get(position).getDepartment());

        // getDocument() is turned into a string with toString, so a null document throws here.
        // Module builds the image URL from that string.
        Glide.with(activity).load(module.getDoctorProfilePic(doclist.get(position).getDocument().toString())).apply(module.getRequestOption()).into(holder.iv_img);


    }


    @Override
    public int getItemCount() {
        return doclist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_department, tv_location;
        ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.name);
            tv_department = (TextView) itemView.findViewById(R.id.department);
            tv_location = (TextView) itemView.findViewById(R.id.location);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);

            // Replaces the adapter-wide module each time a row view is created.
            module = new Module(activity);

        }
    }
}
