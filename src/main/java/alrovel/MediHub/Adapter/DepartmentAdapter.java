/*
 * Binds each DepartmentModel into a department row showing its name, description, speciality and
 * an image loaded with Glide from the department image base URL.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Model.DepartmentModel;
import alrovel.MediHub.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {

    ArrayList<DepartmentModel> deplist;
    Activity activity;
    String specialization = "";

    public DepartmentAdapter(ArrayList<DepartmentModel> deplist, Activity activity) {
        this.deplist = deplist;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row layout's own root layout params are not
        // applied against the RecyclerView.
        View view= LayoutInflater.from(activity).inflate(R.layout.row_department,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_name.setText(deplist.get(position).getName());
        String speciality = deplist.get(position).getSpeciality();
        Log.e("dep", String.valueOf(speciality));

        // The speciality appears twice: on a new line after the description and in its own field.
        // A null speciality is concatenated as the text "null" in the description.
        holder.tv_description.setText(deplist.get(position).getDescription()+"\n"+speciality);
        holder.tv_specialize.setText(speciality);

        // Glide caches both the fetched and the transformed image on disk and shows the app icon
        // while loading.
        Glide.with(activity)
                .load(BaseURL.IMG_DEPT_URL+deplist.get(position).getImage())
                .placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.iv_img);
    }

    @Override
    public int getItemCount() {
        return deplist.size();
    }

    /**
     * Holds the three text fields and the icon looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name,tv_description,tv_specialize;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.dep_name);
            tv_description=(TextView) itemView.findViewById(R.id.dep_desc);
            tv_specialize = (TextView) itemView.findViewById(R.id.dep_specialize);
            iv_img=(ImageView)itemView.findViewById(R.id.dep_icon);

        }
    }
}
