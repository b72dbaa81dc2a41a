/*
 * Shows picked images as thumbnails, one row_multi_image row per Uri in the list. Glide loads each
 * image into the row's ImageView, cropped to fill it. The adapter reads the caller's list
 * directly, so its size is the row count.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Thumbnails of the prescription images picked, one per Uri.
 */
public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageAdapter.ViewHolder> {

    List<Uri> list;
    Activity activity;

    public MultiImageAdapter(List<Uri> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_multi_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads the image off the main thread and shows the app icon until it arrives.
        // dontAnimate shows the image without a fade, so a recycled row switches straight to its
        // new image.
        Glide.with(activity)
                .load(list.get(position))
                .centerCrop()
                .placeholder(R.drawable.icon)
                .dontAnimate()
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
