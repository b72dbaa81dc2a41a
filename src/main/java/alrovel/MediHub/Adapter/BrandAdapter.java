/*
 * Shows brands as rows with a trimmed title and an image loaded by Glide. The image location is
 * the brand image base URL joined with the model's file name.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Model.BrandModel;
import alrovel.MediHub.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
    ArrayList<BrandModel> list;
    Activity activity;

    public BrandAdapter(ArrayList<BrandModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_brands, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandAdapter.ViewHolder holder, int position) {
        final BrandModel brandModel = list.get(position);
        holder.tv_title.setText(brandModel.getTitle().trim());
        // Glide shows the app icon until the image arrives and caches both source and resized
        // copies on disk. dontAnimate stops a fade when recycled rows swap images.
        Glide.with(activity).load(BaseURL.IMG_BRAND_URL+brandModel.getImage()).placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_image;

        /**
         * Only looks up the two row views. No listeners are attached, so rows are display-only.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
