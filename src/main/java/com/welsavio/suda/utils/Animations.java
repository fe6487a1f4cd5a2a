/*
 * Builds a new view animation on each call: a half-second alpha fade-in, a matching fade-out, and
 * a layout controller that plays the fade-in on a ViewGroup's children. Each call returns a fresh
 * object, so callers can start or change one without affecting another.
 */
package com.welsavio.suda.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;

public class Animations {

    /**
     * Image fade in
     * @return to animation
     */
    public static Animation FadeIn() {
        // Alpha goes from fully transparent to fully opaque, slowing down toward the end.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        return fadeIn;
    }

    /**
     * Image fade out
     * @return to animation
     */
    public static Animation FadeOut(){
        Animation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(500);
        return fadeOut;
    }

    /**
     * Image fade in controller
     * @return to animation
     */
    public  static LayoutAnimationController  FadeInController(){
        LayoutAnimationController controller = new LayoutAnimationController(FadeIn());
        // A delay of 0 starts every child's fade together instead of one after another.
        controller.setDelay(0);
        return controller;
    }

}
