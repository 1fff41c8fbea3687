/*
 * Snaps a stream of 2D screen positions, with y growing downward, toward straight paths. Each
 * update measures the heading from a stored anchor point to the new point. Headings between 20°
 * and 70° from horizontal are rotated onto the nearest 45° diagonal, keeping the step length.
 * Near-horizontal or near-vertical steps go to verInertialCorrecting, which pulls the off-axis
 * coordinate back by the summed drift of consecutive steps in the same direction. curveDeltaMap
 * holds the anchor and is replaced by every returned point, while verDeltaMap and the eight
 * direction maps carry drift history between calls and are emptied by clear() after a diagonal
 * snap.
 */
package com.brivono.sdk.inertia;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 惯导矫正（曲率）
 */
public class InertialUpdate {
    private String TAG = InertialUpdate.class.getSimpleName();

    //角度区间边界
    /**
     * 0-20°
     */
    private double angle20 = Math.toRadians(20.0D);
    /**
     * 20-45°
     */
    private double angle45 = Math.toRadians(45.0D);
    /**
     * 45-70°
     */
    private double angle70 = Math.toRadians(70.0D);
    /**
     * 70-90°
     */
    private double angle90 = Math.toRadians(90.0D);

    /**
     * The direction codes serve only as selectors for getSumIntegral and clearOtherSumIntegral;
     * the orn* codes mark mostly horizontal steps and the ver* codes mostly vertical ones,
     * matching the maps below.
     */
    private int ornOnTheLeft = 1; //水平方向 左
    private int ornOnLowerLeft = 2; //水平方向 左下
    private int ornOnTheRight = 3; //水平方向 右
    private int ornOnLowerRight = 4; //水平方向 右下

    private int verOnTheLeft = 5; //垂直方向 左
    private int verOnLowerLeft = 6; //垂直方向 左下
    private int verOnTheRight = 7; //垂直方向 右
    private int verOnLowerRight = 8; //垂直方向 右下

    /**
     * Shared position counter for the first/last scans in both correcting methods; each scan
     * expects it to be 0 on entry and resets it to 0 afterward.
     */
    private int index = 0;

    /**
     * Each map holds the absolute magnitudes of consecutive steps in one direction, keyed by the
     * string "|dX|:|dY|"; getSumIntegral keeps only the queried map, so at most one is non-empty
     * after a correction.
     */
    private LinkedHashMap<String, double[]> ornOnTheLeftMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> ornOnLowerLeftMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> ornOnTheRightMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> ornOnLowerRightMap = new LinkedHashMap<>();

    private LinkedHashMap<String, double[]> verOnTheLeftMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> verOnLowerLeftMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> verOnTheRightMap = new LinkedHashMap<>();
    private LinkedHashMap<String, double[]> verOnLowerRightMap = new LinkedHashMap<>();

    /**
     * Points for the near-axis scan; between calls it holds the last raw point that scan saw.
     */
    private LinkedHashMap<String, double[]> verDeltaMap = new LinkedHashMap<>();
    /**
     * Anchor store; between calls it normally holds one point, the last returned point or the
     * value given to setPoint.
     */
    private LinkedHashMap<String, double[]> curveDeltaMap = new LinkedHashMap<>();

    public InertialUpdate() {
    }

    /**
     * Empties the near-axis history and, because 0 matches no direction code, all eight drift
     * maps; the anchor in curveDeltaMap is kept.
     */
    public void clear() {
        verDeltaMap.clear();
        clearOtherSumIntegral(0);
    }

    /**
     * Returns the corrected point, or null when either coordinate is exactly 0, when the point's
     * "x:y" key is already stored, or when no earlier anchor exists, in which case this point is
     * stored as the anchor.
     */
    public double[] update(double[] source) {
        return curveInertialCorrecting(source);
    }

    /**
     * Replaces the anchor so the next update measures its heading from (x, y).
     */
    public void setPoint(double x, double y) {
        curveDeltaMap.clear();
        curveDeltaMap.put(x + ":" + y, new double[]{x, y});
    }

    private double[] curveInertialCorrecting(double[] source) {
        double x = source[0];
        double y = source[1];

        // Coordinates of exactly 0 are treated as no position and rejected without touching any
        // state.
        if (x != 0.0D && y != 0.0D) {
            // Repeating a stored point returns null and leaves all state unchanged.
            if (curveDeltaMap.get(x + ":" + y) != null) {
                return null;
            } else {
                curveDeltaMap.put(x + ":" + y, new double[]{x, y});

                double oldX = 0.0D;
                double oldY = 0.0D;
                double newX = 0.0D;
                double newY = 0.0D;
                if (curveDeltaMap.size() >= 2) {
                    // Scans keys in insertion order, taking the first entry as the old point and
                    // the last as the new one; in normal use the map holds exactly the anchor and
                    // the point just added.
                    Iterator iterator = curveDeltaMap.keySet().iterator();

                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        double[] val = curveDeltaMap.get(key);
                        if (this.index == 0) {
                            oldX = val[0];
                            oldY = val[1];
                        }

                        if (this.index == curveDeltaMap.size() - 1) {
                            newX = val[0];
                            newY = val[1];
                        }

                        ++this.index;
                    }

                    this.index = 0;
                }

                // With only the new point stored, old stays 0 and null is returned, leaving that
                // point as the anchor for the next call.
                if (oldX != 0.0D && oldY != 0.0D && newX != 0.0D && newY != 0.0D) {
                    double dx = newX - oldX;
                    //地图平面象限是从左上角到右下角，兼容计算角度所设置
                    double dy = oldY - newY;
                    double _dy = newY - oldY;
                    // arc is the acute angle of the step against the horizontal, so it lies
                    // between 0 and 90° whatever the step's direction; a dx of 0 gives an infinite
                    // ratio and an atan of 90°.
                    double arc = Math.atan(Math.abs(_dy) / Math.abs(dx));

                    double[] res;
                    //dx(+) dy(-); dx(-) dy(+);
                    if ((dx > 0.0D && _dy < 0.0D) || (dx < 0.0D && _dy > 0.0D)) {
                        // Steps within 20° of either axis get axis correction; the two middle
                        // bands are rotated onto exactly 45°.
                        if (arc > 0.0D && arc <= this.angle20) {
                            //垂直校正
                            res = verInertialCorrecting(new double[]{oldX, oldY}, new double[]{newX, newY});
                            if (res != null) {
                                x = res[0];
                                y = res[1];
                            }
                        } else if (arc > this.angle20 && arc <= this.angle45) {
                            //顺时针旋转
                            x = Math.cos(this.angle45 - arc) * dx - Math.sin(this.angle45 - arc) * dy;
                            y = Math.sin(this.angle45 - arc) * dx + Math.cos(this.angle45 - arc) * dy;
                            x = x + oldX;
                            // Adds the rotated step back onto old, turning y back to screen
                            // orientation.
                            y = oldY - y;
                            // After a diagonal snap the straight-line drift history no longer
                            // applies, so it is dropped.
                            this.clear();
                        } else if (arc >= this.angle45 && arc < this.angle70) {
                            //逆时针旋转
                            x = Math.cos(arc - this.angle45) * dx + Math.sin(arc - this.angle45) * dy;
                            y = Math.cos(arc - this.angle45) * dy - Math.sin(arc - this.angle45) * dx;
                            x = x + oldX;
                            y = oldY - y;
                            this.clear();
                        } else if (arc < this.angle90 && arc >= this.angle70) {
                            //垂直校正
                            res = verInertialCorrecting(new double[]{oldX, oldY}, new double[]{newX, newY});
                            if (res != null) {
                                x = res[0];
                                y = res[1];
                            }
                        }
                    } else if ((dx > 0.0D && _dy > 0.0D) || (dx < 0.0D && _dy < 0.0D)) {
                        if (arc > 0.0D && arc <= this.angle20) {
                            //垂直校正
                            res = verInertialCorrecting(new double[]{oldX, oldY}, new double[]{newX, newY});
                            if (res != null) {
                                x = res[0];
                                y = res[1];
                            }
                        } else if (arc > this.angle20 && arc <= this.angle45) {
                            //逆时针旋转
                            x = Math.cos(this.angle45 - arc) * dx + Math.sin(this.angle45 - arc) * dy;
                            y = Math.cos(this.angle45 - arc) * dy - Math.sin(this.angle45 - arc) * dx;
                            x = x + oldX;
                            y = oldY - y;
                            this.clear();
                        } else if (arc >= this.angle45 && arc < this.angle70) {
                            //顺时针旋转
                            x = Math.cos(arc - this.angle45) * dx - Math.sin(arc - this.angle45) * dy;
                            y = Math.sin(arc - this.angle45) * dx + Math.cos(arc - this.angle45) * dy;
                            x = x + oldX;
                            y = oldY - y;
                            this.clear();
                        } else if (arc < this.angle90 && arc >= this.angle70) {
                            //垂直校正
                            res = verInertialCorrecting(new double[]{oldX, oldY}, new double[]{newX, newY});
                            if (res != null) {
                                x = res[0];
                                y = res[1];
                            }

                        }
                    } else {
                        // A step with dx or dy exactly 0 already lies on an axis and is returned
                        // unchanged.
                        x = newX;
                        y = newY;
                    }

                    // The returned point becomes the only anchor, so the next heading is measured
                    // from the corrected position rather than the raw one.
                    this.curveDeltaMap.clear();
                    this.curveDeltaMap.put(x + ":" + y, new double[]{x, y});
                    return new double[]{x, y};
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Undoes accumulated sideways drift across a near-axis step; returns null when the first or
     * last scanned point has a zero coordinate.
     */
    private double[] verInertialCorrecting(double[] oldXYArray, double[] newXYArray) {
        double oldX = oldXYArray[0];
        double oldY = oldXYArray[1];
        double newX = newXYArray[0];
        double newY = newXYArray[1];
        // The map may still hold the previous raw point from the last call. Re-putting an existing
        // key keeps its insertion position, so that raw point stays first and the step is measured
        // raw to raw even when the anchor was corrected.
        this.verDeltaMap.put(oldX + ":" + oldY, new double[]{oldX, oldY});
        this.verDeltaMap.put(newX + ":" + newY, new double[]{newX, newY});
        double x = 0.0D;
        double y = 0.0D;
        double n_x = 0.0D;
        double n_y = 0.0D;
        if (this.verDeltaMap.size() >= 2) {

            Object key;
            double[] val;
            for (Iterator iterator = this.verDeltaMap.keySet().iterator(); iterator.hasNext(); ++this.index) {
                key = iterator.next();
                val = this.verDeltaMap.get(key);
                if (this.index == 0) {
                    x = val[0];
                    y = val[1];
                }

                if (this.index == this.verDeltaMap.size() - 1) {
                    n_x = val[0];
                    n_y = val[1];
                }
            }

            this.index = 0;
        }

        if (x != 0.0D && y != 0.0D && n_x != 0.0D && n_y != 0.0D) {
            double deltaX = n_x - x;
            double deltaY = n_y - y;
            double resultX = n_x;
            double resultY = n_y;
            // For a mostly vertical step (|dX| <= |dY|), the step's magnitudes are recorded under
            // its direction and x is shifted against the summed sideways drift; a screen dY below
            // 0 means upward.
            if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                if (deltaX < 0.0D && deltaY < 0.0D) {
                    // Example: heading up from (100,100) to raw (99,90) records 1:10 and outputs x
                    // 100; the next raw point (97.5,80) adds 1.5:10, the sum is 2.5, so x stays
                    // 100. Steps with identical magnitudes share one key and count once.
                    this.verOnTheLeftMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                    resultX = n_x + this.getSumIntegralDx(this.verOnTheLeft);
                } else if (deltaX > 0.0D && deltaY < 0.0D) {
                    this.verOnTheRightMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                    resultX = n_x - this.getSumIntegralDx(this.verOnTheRight);
                } else if (deltaX < 0.0D && deltaY > 0.0D) {
                    this.verOnLowerLeftMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                    resultX = n_x + this.getSumIntegralDx(this.verOnLowerLeft);
                } else if (deltaX > 0.0D && deltaY > 0.0D) {
                    this.verOnLowerRightMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                    resultX = n_x - this.getSumIntegralDx(this.verOnLowerRight);
                } else {
                    // A dX of 0 means no sideways drift, so all eight histories are reset and the
                    // point passes through unchanged.
                    this.clearOtherSumIntegral(0);
                }
            } else if (deltaX < 0.0D && deltaY > 0.0D) {
                this.ornOnLowerLeftMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                resultY = n_y - this.getSumIntegralDy(this.ornOnLowerLeft);
            } else if (deltaX < 0.0D && deltaY < 0.0D) {
                this.ornOnTheLeftMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                resultY = n_y + this.getSumIntegralDy(this.ornOnTheLeft);
            } else if (deltaX > 0.0D && deltaY > 0.0D) {
                this.ornOnLowerRightMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                resultY = n_y - this.getSumIntegralDy(this.ornOnLowerRight);
            } else if (deltaX > 0.0D && deltaY < 0.0D) {
                this.ornOnTheRightMap.put(Math.abs(deltaX) + ":" + Math.abs(deltaY), new double[]{Math.abs(deltaX), Math.abs(deltaY)});
                resultY = n_y + this.getSumIntegralDy(this.ornOnTheRight);
            } else {
                // A dY of 0 leaves the step flat, so the histories are reset and the point is
                // unchanged.
                this.clearOtherSumIntegral(0);
            }

            // Only the raw new point is kept, so the next call's first scanned entry is this raw
            // point.
            this.verDeltaMap.clear();
            this.verDeltaMap.put(n_x + ":" + n_y, new double[]{n_x, n_y});
            return new double[]{resultX, resultY};
        } else {
            return null;
        }
    }

    //dx 误差计算 返回 修正值
    private double getSumIntegralDx(int orn) {
        // Sums the x magnitudes of the given direction's history; as a side effect every other
        // direction's history is emptied.
        return this.getSumIntegral(orn, 0);
    }

    //dy 误差计算 返回 修正值
    private double getSumIntegralDy(int orn) {
        // Same as the x variant but returns the summed y magnitudes.
        return this.getSumIntegral(orn, 1);
    }

    //按type取对应的Map并求和，清空其余Map，返回第i个分量
    private double getSumIntegral(int type, int i) {
        // type must be one of the eight direction codes, as every caller passes; i is 0 for x and
        // 1 for y.
        LinkedHashMap iMap = null;
        if (this.ornOnTheLeft == type) {
            iMap = this.ornOnTheLeftMap;
        } else if (this.ornOnLowerLeft == type) {
            iMap = this.ornOnLowerLeftMap;
        } else if (this.ornOnTheRight == type) {
            iMap = this.ornOnTheRightMap;
        } else if (this.ornOnLowerRight == type) {
            iMap = this.ornOnLowerRightMap;
        } else if (this.verOnTheLeft == type) {
            iMap = this.verOnTheLeftMap;
        } else if (this.verOnLowerLeft == type) {
            iMap = this.verOnLowerLeftMap;
        } else if (this.verOnTheRight == type) {
            iMap = this.verOnTheRightMap;
        } else if (this.verOnLowerRight == type) {
            iMap = this.verOnLowerRightMap;
        }

        // The other maps are cleared while the selected one is left intact, so the sum covers only
        // the consecutive steps since the direction last changed.
        this.clearOtherSumIntegral(type);
        return this.sumIntegral(iMap)[i];
    }


//计算积分得到修正值
    private double[] sumIntegral(LinkedHashMap<String, double[]> maps) {
        // The loop's update clause adds val[1] after each body adds val[0]; an empty map yields
        // {0, 0}.
        double sumX = 0.0D;
        double sumY = 0.0D;

        Object key;
        double[] val;
        for (Iterator iterator = maps.keySet().iterator(); iterator.hasNext(); sumY += val[1]) {
            key = iterator.next();
            val = maps.get(key);
            sumX += val[0];
        }

        return new double[]{sumX, sumY};
    }

    private void clearOtherSumIntegral(int type) {
        // Empties every direction map except the one for type; any other value, such as 0, empties
        // all eight.
        if (this.ornOnTheLeft == type) {
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.ornOnLowerLeft == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.ornOnTheRight == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.ornOnLowerRight == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.verOnTheLeft == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.verOnLowerLeft == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.verOnTheRight == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnLowerRightMap.clear();
        } else if (this.verOnLowerRight == type) {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
        } else {
            this.ornOnTheLeftMap.clear();
            this.ornOnLowerLeftMap.clear();
            this.ornOnTheRightMap.clear();
            this.ornOnLowerRightMap.clear();
            this.verOnTheLeftMap.clear();
            this.verOnLowerLeftMap.clear();
            this.verOnTheRightMap.clear();
            this.verOnLowerRightMap.clear();
        }

    }
}
