/*
 * Holds the one AnimatorSet that AnimatedView.startAnimation reads and starts; if none has been
 * set, getAnimatorSet returns null and nothing is started.
 */
package com.alnoro.jallator.animation;

import android.animation.AnimatorSet;

/**
 * AnimatorSetHolder wraps an AnimatorSet object
 */
public class AnimatorSetHolder {
    private static final String TAG = "d";
    
    private AnimatorSet animatorSet;
    private int startCount = 0;
    private int endCount = 0;
    
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void setAnimatorSet(AnimatorSet aAnimatorSet) {
        animatorSet = aAnimatorSet;
    }
}
