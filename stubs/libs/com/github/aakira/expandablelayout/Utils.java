package com.github.aakira.expandablelayout;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Stand-in for the expandable-layout library: the interpolators of its animations, by number.
 */
public class Utils {

    /**
     * 0 linear, 1 accelerate-decelerate, 2 accelerate, 3 decelerate, 4 anticipate, 5 overshoot,
     * 6 anticipate-overshoot, 7 bounce; any other number is linear.
     */
    public static Interpolator createInterpolator(int type) {
        switch (type) {
            case 1:
                return new AccelerateDecelerateInterpolator();
            case 2:
                return new AccelerateInterpolator();
            case 3:
                return new DecelerateInterpolator();
            case 4:
                return new AnticipateInterpolator();
            case 5:
                return new OvershootInterpolator();
            case 6:
                return new AnticipateOvershootInterpolator();
            case 7:
                return new BounceInterpolator();
            default:
                return new LinearInterpolator();
        }
    }
}
