/*
 * Reverses any interpolator by returning 1 minus its value, so an animation plays from end to
 * start; the no-argument form reverses linear timing.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ReverseInterpolator implements Interpolator {
    private Interpolator delegate;

    public ReverseInterpolator(Interpolator delegate) {
        this.delegate = delegate;
    }

    public ReverseInterpolator() {
        this(new LinearInterpolator());
    }

    @Override
    public float getInterpolation(float input) {
        return 1.0f - delegate.getInterpolation(input);
    }
}
