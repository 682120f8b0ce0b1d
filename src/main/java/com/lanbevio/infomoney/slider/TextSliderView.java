/*
 * Slider page that inflates its own layout, styles the caption with the Merriweather bold font and
 * a drop shadow, and passes the view and its image to the base slider.
 */
package com.lanbevio.infomoney.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Custom SliderView to use custom layout and text on the sliders
 */
public class TextSliderView extends BaseSliderView {

    Typeface openSansBold;
    Typeface merryWeatherBold;

    /**
     * Both typefaces are read from assets once per slide, when it is constructed.
     */
    public TextSliderView(Context context) {
        super(context);
        // init fonts
        openSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        merryWeatherBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");
    }


    @Override
    public View getView() {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // a container.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_view, null);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        TextView description = (TextView) v.findViewById(R.id.description);
        // The caption view is optional; a layout without it still shows the image.
        if (description != null) {
            description.setTypeface(merryWeatherBold);
            description.setText(getDescription());
            // Shadow radius 1, offset 2 pixels right and 2 pixels down, in black.
            description.setShadowLayer(1, 2, 2, Color.BLACK);
        }
        setScaleType(ScaleType.CenterCrop);


        bindEventAndShow(v, target);
        return v;
    }
}
