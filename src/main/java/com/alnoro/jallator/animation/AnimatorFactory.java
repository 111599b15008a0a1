package com.alnoro.jallator.animation;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Contains all animator bridge functions
 */
public class AnimatorFactory {
    private static final String TAG = "b";

    /**
     *  create a scale animator
     * @param view the animatable view
     * @param duration the duration of the animation
     * @param from the start scale ratio
     * @param to the end scale ratio
     * @param innerListener the listener will be invoked on each update
     * @return the valueAnimator
     */
    public static ValueAnimator scale(final View view, int duration, float from, float to, final AnimatorUpdateListener innerListener) {
        // Returns null instead of an animator, so callers must check before adding the result to
        // an AnimatorSet.
        if(null == view) {
            return null;
        }
        
        // create scale animation
        final ValueAnimator scaleAnimation = ValueAnimator.ofFloat(from, to);
        // The linear interpolator replaces ValueAnimator's default easing, so values change at a
        // constant rate.
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(duration);

        scaleAnimation.addUpdateListener(new AnimatorUpdateListener() { 
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {  
                // The cast holds because ofFloat produces Float values. The inner listener runs
                // before the view is updated, so inside it the view still shows the previous
                // frame's scale.
                float val = (float) animation.getAnimatedValue();
                
                if(null != innerListener) {
                    innerListener.onAnimationUpdate(animation);
                }
                
                view.setScaleX(val);
                view.setScaleY(val);
            } 
         }); 

        return scaleAnimation;
    }
    
    /**
     *  create a move on x-axis animator
     * @param view the animatable view
     * @param duration the duration of the animation
     * @param from the start translation on x-axis
     * @param to the end translation on x-axis
     * @param innerListener the listener will be invoked on each update
     * @return the valueAnimator
     */
    public static ValueAnimator translateX(final View view, int duration, float from, float to, final AnimatorUpdateListener innerListener) {
        if(null == view) {
            return null;
        }
        
        // create translation animation
        final ValueAnimator translateAnimation = ValueAnimator.ofFloat(from, to);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(duration);

        translateAnimation.addUpdateListener(new AnimatorUpdateListener() { 
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {  
                float val = (float) animation.getAnimatedValue();
                
                if(null != innerListener) {
                    innerListener.onAnimationUpdate(animation);
                }

                view.setTranslationX(val);
            } 
         }); 

        return translateAnimation;
    }
    
    /**
     *  create a move on y-axis animator
     * @param view the animatable view
     * @param duration the duration of the animation
     * @param from the start translation on y-axis
     * @param to the end translation on y-axis
     * @param innerListener the listener will be invoked on each update
     * @return the valueAnimator
     */
    public static ValueAnimator translateY(final View view, int duration, float from, float to, final AnimatorUpdateListener innerListener) {
        if(null == view) {
            return null;
        }
        
        // create translation animation
        final ValueAnimator translateAnimation = ValueAnimator.ofFloat(from, to);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(duration);

        translateAnimation.addUpdateListener(new AnimatorUpdateListener() { 
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {  
                float val = (float) animation.getAnimatedValue();
                
                if(null != innerListener) {
                    innerListener.onAnimationUpdate(animation);
                }

                view.setTranslationY(val);
            } 
         }); 

        return translateAnimation;
    }
    
    /**
     *  create an alpha animator
     * @param view the animatable view
     * @param duration the duration of the animation
     * @param innerListener the listener will be invoked on each update
     * @return the valueAnimator
     */
    public static ValueAnimator alpha(final View view, int duration, float from, float to, final AnimatorUpdateListener innerListener) {
        if(null == view) {
            return null;
        }
        
        // create alpha animation
        final ValueAnimator alphaAnimation = ValueAnimator.ofFloat(from, to);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(duration);

        alphaAnimation.addUpdateListener(new AnimatorUpdateListener() { 
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {  
                float val = (float) animation.getAnimatedValue();
                
                if(null != innerListener) {
                    innerListener.onAnimationUpdate(animation);
                }
                
                view.setAlpha(val);
            } 
         }); 

        return alphaAnimation;
    }
    
    /**
     *  create a custom animator
     * @param view the animatable view
     * @param duration the duration of the animation
     * @param customListener the custom listener that will be invoked
     * @return the valueAnimator
     */
    public static ValueAnimator customAnimate(final View view, int duration, float from, float to, final AnimatorUpdateListener customListener) {
        if(null == view) {
            return null;
        }
        
        // The listener is required because it is the only thing that applies the values; the view
        // is only null-checked and never changed here.
        if(null == customListener) {
            return null;
        }
        
        // create custom animation
        final ValueAnimator customAnimation = ValueAnimator.ofFloat(from, to);
        customAnimation.setInterpolator(new LinearInterpolator());
        customAnimation.setDuration(duration);

        customAnimation.addUpdateListener(new AnimatorUpdateListener() { 
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {                  
                customListener.onAnimationUpdate(animation);
            } 
         }); 

        return customAnimation;
    }
    
    /**
     * compute the new layout params values due to scale operation
     * @param oldParams the old LayoutParams
     * @param newParams the new LayoutParams
     * 
     * @return the translation values
     */
    public static TranslationParams getAnimatorTranslateParam(
            FrameLayout.LayoutParams oldParams,
            FrameLayout.LayoutParams newParams
            ) {
        // The result is the translation that makes a view scaled about its centre look as if it
        // had been moved and resized to newParams.
        if(null == oldParams || null == newParams) {
            return null;
        }
        
        TranslationParams t = new TranslationParams();
        
        t.fromX = 0;
        // Scaling about the centre already moves the left edge by oldWidth*(1 - ratio)/2, so that
        // amount is subtracted from the margin change. Example: old left 100, width 200; new left
        // 150, width 100 gives 50 - 200*0.5/2 = 0. An old width of 0 gives Infinity or NaN from
        // float division.
        t.deltaX = (((float) newParams.leftMargin) - oldParams.leftMargin) - oldParams.width*(1 - ((float) newParams.width)/oldParams.width)/2.0f;
        
        t.fromY = 0;
        // This is the same rule as for X, using topMargin and height; an old height of 0 gives
        // Infinity or NaN.
        t.deltaY = (((float) newParams.topMargin) - oldParams.topMargin) - oldParams.height*(1 - ((float) newParams.height)/oldParams.height)/2.0f;

        return t;
    }

    /**
     * fromX and fromY stay 0, so each delta is an offset measured from the view's current
     * translation.
     */
    public static class TranslationParams {
        public float fromX = 0f;
        public float deltaX = 0f;
        public float fromY = 0f;
        public float deltaY = 0f;
    }
}
