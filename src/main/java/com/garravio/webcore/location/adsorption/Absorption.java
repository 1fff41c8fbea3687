/*
 * Snaps a position onto the nearest stored path point of its floor. absorb(x, y) wraps
 * absorb(location), which looks up the floor's points in the caller's map and passes them to
 * floorPathMatching with a ratio of 1.0, so the result is the nearest point itself.
 * floorPathMatching needs rows sorted ascending by x, as sortPathPoints produces. That order
 * matters because bsearch picks the start index and both scans stop by x distance.
 */
package com.garravio.webcore.location.adsorption;

import com.garravio.webcore.location.bean.AbsorptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Absorption {

    private static Absorption mInstance;

    private Absorption() {

    }

    public static Absorption getInstance() {

        if (mInstance == null) {
            synchronized (Absorption.class) {
                mInstance = new Absorption();
            }
        }
        return mInstance;
    }


    /**
     * 将坐标吸附到所在楼层的路径上，无法吸附时返回原坐标
     *
     * @param absorbPointsMap
     * @param floorId 楼层ID
     * @param x
     * @param y
     * @return
     */
    public double[] absorb(HashMap<Integer, AbsorptionInfo> absorbPointsMap, int floorId, double x, double y) {
        double[] newLocation;
        newLocation = new double[]{x, y};

        double[] curLocation = Absorption.getInstance().absorb(absorbPointsMap, floorId, newLocation);
        // A null result (no path for the floor) or a point with a coordinate at or below 0 leaves
        // the input unchanged; for example a nearest point (0, 5) is ignored because its x is not
        // above 0.
        if (curLocation != null && curLocation[0] > 0 && curLocation[1] > 0) {
            newLocation[0] = curLocation[0];
            newLocation[1] = curLocation[1];
        }

        return newLocation;
    }

    public double[] absorb(HashMap<Integer, AbsorptionInfo> absorbPointsMap, int floorId, double[] location) {
        double x = location[0];
        double y = location[1];
        double[][] pathPoints = getFloorPathPoints(floorId, absorbPointsMap);
        if (pathPoints != null) {
            return Absorption.floorPathMatching(pathPoints, x, y, 1.0);
        }

        return null;
    }

    private double[][] getFloorPathPoints(int floorId, HashMap<Integer, AbsorptionInfo> absorbPointsMap) {
        AbsorptionInfo absorptionInfo = absorbPointsMap.get(floorId);
        // Missing floors and empty paths give null, so floorPathMatching only ever gets a
        // non-empty array; with no rows, bsearch and pathPoints[index] could not pick a point.
        if (absorptionInfo != null && absorptionInfo.getFloorPath().length > 0) {
            return absorptionInfo.getFloorPath();
        }

        return null;
    }

    private boolean isPathMatching(int floorId, HashMap<Integer, AbsorptionInfo> absorbPointsMap) {
        AbsorptionInfo absorptionInfo = absorbPointsMap.get(floorId);
        // A floorId absent from the map makes absorptionInfo null, and this call then throws
        // NullPointerException.
        return absorptionInfo.isPathMatching();
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset;
     * the stream is left open for the caller.
     */
    public static String InputStreamTOString(InputStream in) throws Exception {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = in.read(data, 0, 1024)) != -1)
            bos.write(data, 0, count);
        return new String(bos.toByteArray());
    }

    /**
     * 适用于没有重复值的二分法查找
     *
     * @param data 数组
     * @param s    开始值
     * @param e    结束值
     * @param key  比较值
     * @return key在数组中的位置
     */
    public static int bsearch(double[][] data, int s, int e, double key) {
        // Searches x values (column 0) in the inclusive range s..e, which must be sorted ascending
        // and non-empty. An absent key lands on the first larger x, or on e if none: for x = 1, 3,
        // 5, 7 and key 4, m=1 (3 < 4) moves to 2..3, then m=2 (5 > 4) keeps 2..2 and returns 2.
        if (s == e) {
            return s;
        }
        int m = (s + e) / 2;
        if (data[m][0] == key) {
            return m;
        } else if (data[m][0] > key) {
            return bsearch(data, s, m, key);
        } else {
            return bsearch(data, m + 1, e, key);
        }
    }


    /**
     * @param pathPoints 区域内的点
     * @param x          x坐标
     * @param y          y坐标
     * @param precet     向最接近的点吸附的比例
     * @return 吸附后的坐标
     */
    public static double[] floorPathMatching(double[][] pathPoints, double x, double y, double precet) {

        //初始化最短的距离
        double min = Double.MAX_VALUE;
        // Squared best distance, compared without a square root; min holds its root for the
        // x-distance cut-off.
        double xoylm = Double.MAX_VALUE;
        int xIndex = bsearch(pathPoints, 0, pathPoints.length - 1, x);
        int index = -1; //最接近的点下标
        double xoyl;
        double[] dall = new double[2];

        // Scans rightward from the search index, then leftward from the index before it. In
        // x-sorted order, once the x gap alone exceeds the best distance, no later point in that
        // direction can be closer. Ties keep the first point found, so the rightward side wins.
        for (int i = xIndex; i <= pathPoints.length - 1; i++) {
            // 如果x间的距离比min还大,则不可能安更小
            if (Math.abs(x - pathPoints[i][0]) > min) {
                break;
            }
            xoyl = Math.pow((x - pathPoints[i][0]), 2) + Math.pow((y - pathPoints[i][1]), 2);
            // 取最小的点
            if (xoyl < xoylm) {
                min = Math.sqrt(xoyl);
                index = i;
                xoylm = xoyl;
            }
        }

        for (int i = xIndex - 1; i >= 0; i--) {
            if (Math.abs(x - pathPoints[i][0]) > min) {
                break;
            }
            xoyl = Math.pow((x - pathPoints[i][0]), 2) + Math.pow((y - pathPoints[i][1]), 2);
            // 取最小的点
            if (xoyl < xoylm) {
                min = Math.sqrt(xoyl);
                index = i;
                xoylm = xoyl;
            }
        }

        double smallX = pathPoints[index][0];
        double smallY = pathPoints[index][1];

        // precet is clamped to 0..1 and blends nearest point and input linearly: input (10, 10),
        // nearest (12, 10) and precet 0.5 give (11, 10), while 1.0 gives the point itself.
        double ratio = Math.max(0.0, Math.min(1.0, precet));
        double matchedX = smallX * ratio + x * (1 - ratio);
        double matchedY = smallY * ratio + y * (1 - ratio);

        dall[0] = matchedX;
        dall[1] = matchedY;


        return dall;
    }

    /**
     * Bubble sort by x, ascending and in place, returning the same array. Equal x values keep
     * their order because only strictly greater rows swap. Rows are expected to be two values
     * long, matching the two-slot tmp.
     */
    public static double[][] sortPathPoints(double[][] a) {
        //利用冒泡法排序，升序

        int i, j; //变量声明
        //外重循环控制比较的轮数
        double tmp[] = new double[2];
        for (i = 0; i < a.length; i++) {
            //每轮内循环控制参加比较的数据个数。
            //已经归位的不参于比较，没有归位的要参于比较，
            //随比较的轮数变化
            for (j = 0; j < a.length - i - 1; j++)

                if (a[j][0] > a[j + 1][0]) {
                    for (int z = 0; z < a[j + 1].length; z++) {
                        tmp[z] = a[j][z];
                        a[j][z] = a[j + 1][z];
                        a[j + 1][z] = tmp[z];
                    }
                }
        }
        return a; //返回排好序数组
    }
}
