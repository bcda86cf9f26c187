/*
 * Animates a map marker's position and heading with ValueAnimators that run from 0 to 1 at a
 * constant rate. Each frame rebuilds the marker's state from values captured when the call
 * started. animateMarkerToICS hands each frame's fraction to a LatLngInterpolator, and
 * rotateMarker scales a turn already shortened to at most 180 degrees. Neither call cancels an
 * earlier animation, so back-to-back calls keep setting the same marker together.
 */
package com.garbetec.fasttrackcargos;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves and turns map markers smoothly.
 */
public class MarkerAnimation {

    private static final long MOVE_DURATION_MS = 2000;
    private static final long ROTATE_DURATION_MS = 1000;

    /** Moves marker from where it is to finalPosition along latLngInterpolator. */
    public static void animateMarkerToICS(final Marker marker, final LatLng finalPosition,
                                          final LatLngInterpolator latLngInterpolator) {
        // The start is read once, so the path is fixed from here even if something else moves the
        // marker during the two seconds.
        final LatLng startPosition = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                marker.setPosition(latLngInterpolator.interpolate(
                        animation.getAnimatedFraction(), startPosition, finalPosition));
            }
        });
        animator.start();
    }

    /** Turns marker to toRotation degrees the short way round. */
    public static void rotateMarker(final Marker marker, float toRotation) {
        final float startRotation = marker.getRotation();
        // the turn within ±180 degrees, so a vehicle never spins the long way
        final float turn = ((toRotation - startRotation) % 360 + 540) % 360 - 180;
        // Worked example: from 350 to 10, (10 - 350) % 360 is -340, plus 540 is 200, % 360 stays
        // 200, minus 180 gives 20, so the marker turns +20 degrees through 0 instead of -340; an
        // exact half turn comes out as -180.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROTATE_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = startRotation + turn * animation.getAnimatedFraction();
                // Folds the running angle back into 0 to 360; for example 350 + 20 * 0.75 = 365
                // becomes 5, and the extra + 360 lifts a negative remainder back above zero.
                marker.setRotation((rotation % 360 + 360) % 360);
            }
        });
        animator.start();
    }
}
