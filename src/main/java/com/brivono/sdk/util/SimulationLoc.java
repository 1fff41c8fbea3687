/*
 * Picks random simulated floors and canvas coordinates with a fresh Random per call; empty or
 * non-positive input gives 0.
 */
package com.brivono.sdk.util;

import java.util.Arrays;
import java.util.Random;

/**
 * 模拟坐标点
 *
 */
public class SimulationLoc {

    public static int randomFloor(int[] floors) {

        if (floors == null || floors.length <= 0) {
            return 0;
        }

        //排序
        Arrays.sort(floors);
        int max = floors[floors.length - 1];
        int min = floors[0];

        int size = max - min + 1;

        // nextInt(size) gives 0..size-1, so the result lies in min..max.
        return ((new Random()).nextInt(size)) + min;
    }

    public static int randomX(int canvawWidth) {

        if (canvawWidth <= 0) {
            return 0;
        }

        int min = 0;
        int max = canvawWidth;

        int size = max - min + 1;
        // nextInt(max) is already below size, so the modulo leaves it unchanged and the result is
        // 0 to canvawWidth - 1.
        return (((new Random()).nextInt(max) % (size)) + min);
    }

    public static int randomY(int canvawHeight) {

        if (canvawHeight <= 0) {
            return 0;
        }

        int min = 0;
        int max = canvawHeight;

        int size = max - min + 1;
        // Same range rule as randomX: 0 to canvawHeight - 1.
        return (((new Random()).nextInt(max) % (size)) + min);
    }

}
