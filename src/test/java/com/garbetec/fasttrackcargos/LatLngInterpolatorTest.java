/*
 * Checks that the linear interpolator returns the start at fraction 0, the end at 1, and a
 * straight-line point in between.
 */
package com.garbetec.fasttrackcargos;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LatLngInterpolatorTest {

    @Test
    public void linearGoesStraightFromAToB() {
        LatLngInterpolator linear = new LatLngInterpolator.Linear();
        LatLng a = new LatLng(13.0, 80.5), b = new LatLng(12.0, 81.0);
        assertEquals(a, linear.interpolate(0f, a, b));
        assertEquals(b, linear.interpolate(1f, a, b));
        // At 0.25: latitude 13 + 0.25 × (12 − 13) = 12.75, longitude 80.5 + 0.25 × 0.5 = 80.625.
        LatLng half = linear.interpolate(0.25f, a, b);
        assertEquals(12.75, half.latitude, 1e-9);
        assertEquals(80.625, half.longitude, 1e-9);
    }
}
