/*
 * Builds view-transition animations: alpha fades in both directions and a two-stage 3D flip.
 * FlipDirection supplies, for each direction, the angles of the outgoing half and of the incoming
 * half, plus its reverse direction. createFlipAnimations turns those angles into an out-animation
 * and an in-animation that pivot on the outgoing view's centre, with the in-half delayed so the
 * two run back to back. flipToNext installs that pair on a ViewAnimator and advances it, reversing
 * the direction when the index wraps back to a lower child.
 */
package com.brivetor.countdownplus.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ViewAnimator;

public class AnimationFactory {

    /**
     * The fade eases out, slowing as the view becomes opaque; startOffset delays the start in
     * milliseconds.
     */
    public static Animation fadeIn(long duration, long startOffset) {
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(duration);
        alpha.setStartOffset(startOffset);
        return alpha;
    }

    /**
     * The fade accelerates, speeding up as the view becomes transparent.
     */
    public static Animation fadeOut (long duration, long startOffset){
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setStartOffset(startOffset);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * Start and end angles are 0 for every direction, so a view begins and ends flat; the flip and
     * reverse flip angles have opposite signs, e.g. LEFT_RIGHT turns 0 to 90 and then -90 to 0, so
     * the second view appears edge-on from the mirror side.
     */
    public enum  FlipDirection {

        LEFT_RIGHT,
        RIGHT_LEFT,
        TOP_BOTTOM,
        BOTTOM_TOP;

        public float getStartAngle() {
            switch (this) {
                case LEFT_RIGHT:
                    return 0.0F;
                case RIGHT_LEFT:
                    return 0.0F;
                case TOP_BOTTOM:
                    return 0.0F;
                case BOTTOM_TOP:
                    return 0.0F;
            }

            // No constant reaches this, since each one has a case; Java still needs a return after
            // the switch.
            return 0.0F;
        }

        public float getFlipAngle() {
            switch (this) {
                case LEFT_RIGHT:
                    return 90.0F;
                case RIGHT_LEFT:
                    return -90.0F;
                case TOP_BOTTOM:
                    return 90.0F;
                case BOTTOM_TOP:
                    return -90.0F;
            }

            return 0.0F;
        }

        public float getReverseFlipAngle() {
            switch (this) {
                case LEFT_RIGHT:
                    return -90.0F;
                case RIGHT_LEFT:
                    return 90.0F;
                case TOP_BOTTOM:
                    return -90.0F;
                case BOTTOM_TOP:
                    return 90.0F;
            }

            return 0.0F;
        }

        public float getEndAngle() {
            switch (this) {
                case LEFT_RIGHT:
                    return 0.0F;
                case RIGHT_LEFT:
                    return 0.0F;
                case TOP_BOTTOM:
                    return 0.0F;
                case BOTTOM_TOP:
                    return 0.0F;
            }

            return 0.0F;
        }

        /**
         * Pairs each direction with its mirror; flipToNext uses it when the child index wraps.
         */
        public FlipDirection getOpposite() {
            switch (this) {
                case LEFT_RIGHT:
                    return RIGHT_LEFT;
                case RIGHT_LEFT:
                    return LEFT_RIGHT;
                case TOP_BOTTOM:
                    return BOTTOM_TOP;
                case BOTTOM_TOP:
                    return TOP_BOTTOM;
            }

            return null;
        }
    }

    /**
     * Returns the out-animation at index 0 and the in-animation at index 1. The pivot is read from
     * fromView's current size, so an unmeasured view, whose width and height are 0, flips around
     * its top-left corner.
     */
    public static Animation[] createFlipAnimations(View fromView, View toView, FlipDirection flipDirection, long animationDuration, Interpolator interpolator) {
        Animation[] animations = new Animation[2];

        // E.g. a 300×200 view pivots at (150, 100); both halves share this point.
        float centerX = (float) fromView.getWidth() / 2.0F;
        float centerY = (float) fromView.getHeight() / 2.0F;

        // First half of the animation
        FlipAnimation rotation = new FlipAnimation(flipDirection.getStartAngle(), flipDirection.getFlipAngle(), centerX, centerY, 0.75F, FlipAnimation.ScaleUpDownEnum.SCALE_DOWN);
        rotation.setDuration(animationDuration);
        // Keeps the final transform once the half ends, so the outgoing view stays edge-on instead
        // of snapping back to flat.
        rotation.setFillAfter(true);
        // A null interpolator gives each half its own new AccelerateInterpolator.
        rotation.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        // Vertical flips use rotation axis 0, horizontal flips axis 1
        if (flipDirection == FlipDirection.BOTTOM_TOP || flipDirection == FlipDirection.TOP_BOTTOM) {
            rotation.setRotationAxis(0);
        } else {
            rotation.setRotationAxis(1);
        }

        AnimationSet outSet = new AnimationSet(true);
        outSet.addAnimation(rotation);
        animations[0] = outSet;

        // Second half of the animation
        rotation = new FlipAnimation(flipDirection.getReverseFlipAngle(), flipDirection.getEndAngle(), centerX, centerY, 0.75F, FlipAnimation.ScaleUpDownEnum.SCALE_UP);
        rotation.setDuration(animationDuration);
        rotation.setFillAfter(true);
        rotation.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        // Delays the in-half until the out-half ends, e.g. a duration of 300 runs it from 300 to
        // 600 ms.
        rotation.setStartOffset(animationDuration);
        if (flipDirection == FlipDirection.BOTTOM_TOP || flipDirection == FlipDirection.TOP_BOTTOM) {
            rotation.setRotationAxis(0);
        } else {
            rotation.setRotationAxis(1);
        }

        AnimationSet inSet = new AnimationSet(true);
        inSet.addAnimation(rotation);
        animations[1] = inSet;

        return animations;
    }

    /**
     * Flips the ViewAnimator to the next child, if the ViewAnimator doesn't contain exactly two child, the animation may not seem correct. 
     * 
     * @param viewAnimator The ViewAnimator containing to views for a flip animation
     * @param flipDirection Defines which FlipDirection should be used, note that the animation will be automatically flipped if the next child's index is lower than the current one
     * @param animationDuration The duration of the flip animation , the total duration is 2*animationDuration
     */
    public static void flipToNext(ViewAnimator viewAnimator, FlipDirection flipDirection,
                                  long animationDuration) {
        View fromView = viewAnimator.getCurrentView();
        int currentId = viewAnimator.getDisplayedChild();

        // Wraps around, e.g. with two children, child 1 goes to (1+1)%2 = 0; an empty ViewAnimator
        // makes the modulo throw ArithmeticException.
        int nextId = (currentId + 1) % viewAnimator.getChildCount();
        View toView = viewAnimator.getChildAt(nextId);

        // Only a wrap to a lower index reverses the direction, so repeated calls with two children
        // alternate, e.g. LEFT_RIGHT on the way out and RIGHT_LEFT on the way back.
        if (nextId < currentId) {
            flipDirection = flipDirection.getOpposite();
        }
        Animation[] animations = createFlipAnimations(fromView, toView, flipDirection,
                animationDuration, null);
        // Both animations are set before showNext so this switch uses them.
        viewAnimator.setOutAnimation(animations[0]);
        viewAnimator.setInAnimation(animations[1]);
        viewAnimator.showNext();
    }
}
