/*
 * Checks two point-in-polygon routines: panduan over a list of x,y pairs, and pnpoly over separate
 * x and y arrays, which answers 1 inside and 0 outside.
 */
package com.brivono.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The positioning engine's point-in-area checks. */
public class PointUtilTest {

    @Test
    public void pointInsideTriangleWithDecimalCoordinates() {
        List<double[]> triangle = Arrays.asList(new double[]{0.1, 0.1}, new double[]{0.7, 0.2},
                new double[]{0.3, 0.9});
        assertTrue(PointUtil.panduan(triangle, new double[]{0.3, 0.3}));
        // The x of 0.9 lies beyond the triangle's largest x of 0.7, so the point is outside.
        assertFalse(PointUtil.panduan(triangle, new double[]{0.9, 0.9}));
    }

    @Test
    public void pointLeftOfSquareIsOutside() {
        double[] xs = {0, 4, 4, 0};
        double[] ys = {0, 0, 4, 4};
        // x = -1 is left of the square's 0 to 4 span; the centre (2, 2) is inside.
        assertEquals(0, PointUtil.pnpoly(4, xs, ys, -1, 2));
        assertEquals(1, PointUtil.pnpoly(4, xs, ys, 2, 2));
    }
}
