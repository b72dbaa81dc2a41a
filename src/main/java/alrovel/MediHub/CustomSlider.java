/*
 * A slider page that inflates row_slider and passes the view and its ImageView to the base class's
 * bindEventAndShow, which puts the slide's image there.
 */
package alrovel.MediHub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * A slide that shows only its image.
 */
public class CustomSlider extends BaseSliderView {

    public CustomSlider(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.row_slider, null);
        ImageView target = (ImageView) v.findViewById(R.id.iv_slider);
        bindEventAndShow(v, target);
        return v;
    }
}
