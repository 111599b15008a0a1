/*
 * Checks the animation helpers. AnimatorFactory builds linear value animators that write straight
 * into a view's property. AnimatedViewRegistry, a process-wide singleton, plays each registered
 * view's AnimatorSet and restores the layout params stored on its wrapper, keeping one wrapper per
 * view id.
 */
package com.alnoro.jallator.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    private final View view = new View(RuntimeEnvironment.getApplication());

    @Before
    public void clearRegistry() {
        // The registry is shared through getInstance, so it is emptied first; otherwise views
        // registered by earlier tests would be played and restored too.
        AnimatedViewRegistry.getInstance().clearAll();
    }

    @Test
    public void factoryGivesALinearAnimatorOverTheAskedRangeThatMovesTheView() {
        ValueAnimator alpha = AnimatorFactory.alpha(view, 300, 0.2f, 0.8f, null);

        assertEquals(300, alpha.getDuration());
        assertTrue(alpha.getInterpolator() instanceof LinearInterpolator);
        // Halfway through, a linear interpolator gives 0.2 + (0.8 - 0.2) × 150 / 300 = 0.5.
        alpha.setCurrentPlayTime(150);
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        alpha.setCurrentPlayTime(300);
        assertEquals(0.8f, view.getAlpha(), 0.001f);

        // A null view gives a null animator rather than an exception.
        assertNull(AnimatorFactory.scale(null, 300, 1f, 2f, null));
    }

    @Test
    public void registryPlaysAndRestoresEachRegisteredViewOnce() {
        view.setId(7);
        AnimatedView animated = new AnimatedView(view);
        AnimatorSetHolder holder = new AnimatorSetHolder();
        AnimatorSet set = new AnimatorSet();
        set.play(ValueAnimator.ofFloat(0f, 1f).setDuration(10_000));
        holder.setAnimatorSet(set);
        animated.setAnimator(holder);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 60);
        animated.setLayoutParams(params);

        AnimatedViewRegistry registry = AnimatedViewRegistry.getInstance();
        registry.register(animated);
        // a second wrapper of a view with the same id is dropped
        AnimatedView sameId = new AnimatedView(view);
        sameId.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
        // The duplicate carries 1x1 params. restoreAll later puts back the 40x60 instance, which
        // shows that this second registration was ignored.
        registry.register(sameId);

        registry.playAll();
        assertTrue(set.isStarted());
        registry.restoreAll();
        assertSame(params, view.getLayoutParams());
    }
}
