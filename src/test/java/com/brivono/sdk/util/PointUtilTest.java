package com.brivono.sdk.util;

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
        assertFalse(PointUtil.panduan(triangle, new double[]{0.9, 0.9}));
    }
}
