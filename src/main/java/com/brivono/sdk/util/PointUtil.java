package com.brivono.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断点是否在多边形内当且仅当该点完全在不是多边形某条边上的边框内部时，它在多边形里面
 */
public class PointUtil {

    static String TAG = PointUtil.class.getSimpleName();

    private void test()
    {
        List<double[]> polygons = new ArrayList<double[]>();
        polygons.add(new double[]{2,4});
        polygons.add(new double[]{4,4});
        polygons.add(new double[]{2,6});
        polygons.add(new double[]{4,7});

        System.out.println(ptInPolygon(polygons, new double[]{3, 8}) ? "里面" : "外面");

    }

    /**
     * checks if a point is in a polygon
     * @param polygon It is a nx2 matrix representing a polygon (n 2D coordinates).
     * @param point
     * @return true - point inside polygon or on the boundary, false - outside
     */
    public static boolean ptInPolygon(List<double[]> polygon, double[] point) {
        int i, j;
        boolean c = false;
        // Takes polygon.size() modulo, so the last vertex connects back to the first. An empty
        // list returns false.
        for (i = 0; i < polygon.size(); i++) {
            j = (i + 1) % polygon.size();
            // A horizontal edge can never cross the ray. It only matters when the point lies on
            // it, which counts as inside.
            if (polygon.get(i)[1] == polygon.get(j)[1]) {
                if (point[1] == polygon.get(i)[1] && point[0] >= Math.min(
                        polygon.get(i)[0], polygon.get(j)[0])
                        && point[0] <= Math.max(polygon.get(i)[0],
                        polygon.get(j)[0])) {
                    return true;
                }
                continue;
            }
            if ((point[1] < Math.min(polygon.get(i)[1], polygon.get(j)[1]))
                    || (point[1] > Math.max(polygon.get(i)[1],
                    polygon.get(j)[1]))) {
                continue;
            }
            // The x where the edge meets the point's y. For the edge (0,0)-(4,4) and y=2 this
            // gives tx=2.
            double tx = (point[1] - polygon.get(i)[1])
                    * (polygon.get(j)[0] - polygon.get(i)[0])
                    / (polygon.get(j)[1] - polygon.get(i)[1])
                    + polygon.get(i)[0];
            // Each crossing to the right of the point flips c, except at the edge's upper end, so a
            // shared vertex is counted once. If tx equals the point's x, the point is on an edge.
            if (tx > point[0]) {
                if (point[1] < Math.max(polygon.get(i)[1], polygon.get(j)[1])) {
                    c = !c;
                }
            } else if (tx == point[0]) {
                return true;
            }
        }
        return c;
    }

    private void test1() {
        try {
            List<double[]> polygons = new ArrayList<double[]>();
            polygons.add(new double[]{1,1});
            polygons.add(new double[]{5,10});
            polygons.add(new double[]{10,1});
            System.out.println(panduan(polygons, new double[]{5, 11}) ? "里面" : "外面");

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     *  坐标集合为三角形区域内，则返回ture
     *
     * @param polygon
     * @param point
     * @return
     */
    public static boolean panduan(List<double[]> polygon, double[] point) {
        //当且仅当坐标集合不为空且个数为3个，且点到三角形的各顶点行成面面积之和等于三角形的面积，则该点在在三角形区域内。
        if (polygon != null && polygon.size() == 3) {
            double[] A = polygon.get(0);
            double[] B = polygon.get(1);
            double[] C = polygon.get(2);

            // The sums are compared within a billionth of the area, so rounding does not fail a
            // point inside the triangle.
            double xyz = triangleArea(A, B, C);
            double ans = triangleArea(A, B, point) + triangleArea(A, C, point)
                    + triangleArea(B, C, point);
            return Math.abs(xyz - ans) <= xyz * 1e-9;
        }
        return false;
    }

    /**
     * 三角形面积
     *
     * @param A
     * @param B
     * @param C
     * @return
     */
    private static double triangleArea(double[] A, double[] B, double[] C) {
        // Shoelace formula. For (0,0), (4,0), (0,3) it gives |12|/2 = 6.
        return Math.abs((A[0] * B[1] + B[0] * C[1] + C[0] * A[1] - B[0] * A[1] - C[0] * B[1] - A[0] * C[1]) / 2);
    }

    /**
     * 定义算法(1)
     *
     * @param nvert
     *            点的个数
     * @param vertx
     *            维度的点的集合
     * @param verty
     *            经度的点的集合
     * @param x
     *            过点的平行于经度的直线 的经度，它有两个交点
     * @param y
     *            待测点的维度
     * @return 1 -- 包含
     */
    public static int pnpoly(int nvert, double[] vertx, double[] verty,
                             double x, double y) {
        int i, j, c = 0;
        // j trails i, so every edge (j,i) is checked, including the one closing back to vertex 0.
        for (i = 0, j = nvert - 1; i < nvert; j = i++) {
            Common.println(TAG, "(verty[i] > y):"+(verty[i] > y));
            Common.println(TAG, "(verty[j] > y):"+(verty[j] > y));
            Common.println(TAG, "((verty[i] > y) != (verty[j] > y)):"+((verty[i] > y) != (verty[j] > y)));
            Common.println(TAG,"(y - verty[i]) :"+(y - verty[i]));
            Common.println(TAG,"(verty[j] - verty[i]) :"+(verty[j] - verty[i]));
            Common.println(TAG,"vertx[i]:"+vertx[i]);
            Common.println(TAG,"(vertx[j] - vertx[i]) * (y - verty[i]) / (verty[j] - verty[i]):"+((vertx[j] - vertx[i]) * (y - verty[i])
                    / (verty[j] - verty[i])));
            Common.println(TAG,"(x < (vertx[j] - vertx[i]) * (y - verty[i]) / (verty[j] - verty[i]) + vertx[i]):"+(x < (vertx[j] - vertx[i]) * (y - verty[i])
                    / (verty[j] - verty[i]) + vertx[i]));
            Common.println(TAG,"/nI:"+i + "J" + j);

            // Each crossing to the right of the point toggles c, so an odd count gives 1.
            if ((verty[i] > y) != (verty[j] > y)
                    && (x < (vertx[j] - vertx[i]) * (y - verty[i])
                    / (verty[j] - verty[i]) + vertx[i])) {
                c = 1 - c;
            }
        }
        return c;
    }
    
    /**
    * @Title: PolygonIsContainPoint
    * @Description: 判断点是否在多边形内
    * @param point 检测点
    * @param pts 多边形的顶点
    * @return 点在多边形内返回1、边上返回0、外部或检测点为空返回-1
    **/
   public static int PolygonIsContainPoint( double[] point,double[] pts){
        
        double POLY_MIN_X=0;
        double POLY_MAX_X=0;
        double POLY_MIN_Y=0;
        double POLY_MAX_Y=0;
        int  POLY_CORNER = 0;
        if ( pts != null ){
            // Coordinates are stored flat as x0,y0,x1,y1,... An odd length ignores the last value.
            // A null array leaves every bound at 0.
            POLY_CORNER = pts.length / 2 ;
            POLY_MIN_X = pts[0];
            POLY_MAX_X =pts[0];
            POLY_MIN_Y = pts[1];
            POLY_MAX_Y = pts[1];
            for( int i = 0; i < POLY_CORNER; i++ ){
                 if ( POLY_MAX_X < pts[i+i] ){
                      POLY_MAX_X = pts[i+i];
                 }
                 if ( POLY_MIN_X > pts[i+i] ){
                      POLY_MIN_X = pts[i+i];
                 }
                 if ( POLY_MAX_Y < pts[i+i+1] ){
                      POLY_MAX_Y = pts[i+i+1];
                 }
                 if ( POLY_MIN_Y > pts[i+i+1] ){
                      POLY_MIN_Y = pts[i+i+1];
                 }
            }
        }      
        if ( point !=null )
        {
            // A point outside the bounding box is rejected without checking any edges.
            if ( point[0]<POLY_MIN_X  ||   point[0]> POLY_MAX_X  || point[1] < POLY_MIN_Y  || point[1] > POLY_MAX_Y
              ){
                 return -1;
            }
            int j = POLY_CORNER - 1;
            int crossings = 0;
            for (int i = 0; i < POLY_CORNER; i++) {            
                 double[] p1=new double[2];
                 double[] p2=new double[2];      
                 p1[0] = pts[i+i];
                 p1[1] = pts[i+i+1];
                 p2[0] = pts[j+j];
                 p2[1] = pts[j+j+1];
                 // Selects edges that span the point's x, half-open so a shared vertex is counted
                 // only once.
                 if ( ( (p1[0] < point[0]) && (p2[0] >= point[0]) )
                      || ( (p2[0] < point[0]) && (p1[0] >= point[0]) ) ){
                      // The edge's y at the point's x. For (0,0)-(4,4) at x=2 this gives 2.
                      double yVal = p1[1] + ( point[0] - p1[0] ) / ( p2[0] - p1[0] ) * ( p2[1] - p1[1] );
                      if ( yVal < point[1] ){
                           //该边与检测点下方的竖直射线相交
                           crossings++;
                      } else if ( yVal == point[1] ){
                           //点在多边形边上
                           crossings = -1;
                           break;
                      }
                 }
                 j = i;
            }
            if( crossings == -1 ){
                 //边上
                 return 0;
            } else {
                 // An odd number of crossings below the point means inside (1). An even number
                 // means outside (-1).
                 if( crossings % 2 == 0 ){
                           //外部
                           return -1;
                 } else {
                           //内部
                           return 1;
                 }
            }
      } else {
           return -1;
      }
   }
}
