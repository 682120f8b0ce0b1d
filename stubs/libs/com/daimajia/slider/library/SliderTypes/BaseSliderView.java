package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the slider library's BaseSliderView, which no served package holds: a slide that
 * builds its own view. Only the members that the app's slides call.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop
    }

    private final Context mContext;
    private String mDescription;
    private ScaleType mScaleType;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public abstract View getView();

    public Context getContext() {
        return mContext;
    }

    public String getDescription() {
        return mDescription;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    /** Shows the slide's picture in target, scaled as set. */
    protected void bindEventAndShow(View v, ImageView target) {
        if (target != null && mScaleType == ScaleType.CenterCrop) {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
