package com.alnoro.jallator.animation;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * AnimatedView will wrap an animatable view with an animator object, so it can do multiple functions
 */
public class AnimatedView{
    private static final String TAG = "a";
    
    private View view;
    private int viewId;
    private AnimatorSetHolder animator;
    private FrameLayout.LayoutParams layoutParams;
    
    public AnimatedView(View v) {
        view = v;
        // The id is read once here, so a later change to the view's id is not seen; the registry
        // matches views by this stored value.
        viewId = v.getId();
    }

    public int getViewId() {
        return viewId;
    }

    public void setAnimator(AnimatorSetHolder animatorSetHolder) {
        animator = animatorSetHolder;
    }

    public void setLayoutParams(FrameLayout.LayoutParams toLayoutParams) {
        layoutParams = toLayoutParams;
    }

    // play the animation process
    public void startAnimation() {

        // This does nothing until both a view and a holder are set, and also while the holder's
        // set is still null.
        if(null != view && null != animator) {
            AnimatorSet animatorSet = animator.getAnimatorSet();
            if(null != animatorSet) {              
                animatorSet.start();
            }
        }
    }

    // apply the stored layout params to the view
    public void restoreLayoutParams() {
        if(null != view && null != layoutParams) {
            view.setLayoutParams(layoutParams);
        }     
    }
    

}
