// Working replacement for ExpandableLayout's Utils: interpolators by type number.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

public final class Utils {
    private Utils() {
    }

    /**
     * 0 accelerate-decelerate, 1 accelerate, 2 anticipate, 3 anticipate-overshoot, 4 bounce,
     * 5 decelerate, 6 fast-out-linear-in, 7 fast-out-slow-in, 8 linear, 9 linear-out-slow-in,
     * 10 overshoot.
     */
    public static TimeInterpolator createInterpolator(int type) {
        switch (type) {
            case 0:
                return new AccelerateDecelerateInterpolator();
            case 1:
                return new AccelerateInterpolator();
            case 2:
                return new AnticipateInterpolator();
            case 3:
                return new AnticipateOvershootInterpolator();
            case 4:
                return new BounceInterpolator();
            case 5:
                return new DecelerateInterpolator();
            case 6:
                return new PathInterpolator(0.4f, 0f, 1f, 1f);
            case 7:
                return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
            case 8:
                return new LinearInterpolator();
            case 9:
                return new PathInterpolator(0f, 0f, 0.2f, 1f);
            case 10:
                return new OvershootInterpolator();
            default:
                throw new IllegalArgumentException("Unknown interpolator type " + type);
        }
    }
}
