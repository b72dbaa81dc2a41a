/*
 * Shows the names in Details_Fragment's static image_list as full-width images stacked in
 * images_layout. Glide loads each one from IMG_PRODUCT_URL plus the name. The list is read when
 * the view is created, so the screen shows whatever product last set image_list.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;

import com.bumptech.glide.Glide;

/**
 * The images of the product last shown in Details_Fragment (its image_list), one after another.
 * Back returns to the details.
 */
public class ImagesViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images_view, container, false);
        ((MainActivity) getActivity()).setTitle("Images");
        LinearLayout images_layout = (LinearLayout) view.findViewById(R.id.images_layout);
        for (String name : Details_Fragment.image_list) {
            ImageView imageView = new ImageView(getActivity());
            // With adjustViewBounds and a wrap_content height, each image keeps its aspect ratio
            // at full width.
            imageView.setAdjustViewBounds(true);
            images_layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(getActivity()).load(BaseURL.IMG_PRODUCT_URL + name).placeholder(R.drawable.icon).into(imageView);
        }
        return view;
    }
}
