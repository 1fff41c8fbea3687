/*
 * Snaps a measured position onto the nearest point of a floor's walkable path and blends the two
 * by a weight. absorb(data, fid, x, y) calls absorb(data, fid, loc), which gets the floor's path
 * from the map and hands it to floorPathMatching. floorPathMatching uses bsearch to find a
 * starting index and then scans outward from it, so the path rows must already be in ascending x
 * order, as sortPathPoints produces. InputStreamTOString is a separate helper.
 */
package com.brivono.sdk.adsorption;

import com.brivono.sdk.bean.MallcoAbsorptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Absorption  {
    private static Absorption mInstance = null;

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
     * Returns the snapped point only when both of its coordinates are positive; otherwise it
     * returns the original coordinates. A null result (no path for the floor) also falls back, and
     * so does a snapped point such as (0, 5).
     */
    public double[] absorb(HashMap<Integer, MallcoAbsorptionInfo> data, int fid,double origx,double origy){
        double[] pos = getInstance().absorb(data,fid,new double[]{origx,origy});
        if (pos!=null&&pos[0]>0&&pos[1]>0){
            return pos;
        }else {
            return new double[]{origx,origy};
        }
    }

    /**
     * Returns null when the floor has no entry or an empty path. Weight 1 makes the result exactly
     * the nearest path point.
     */
    public double[] absorb(HashMap<Integer, MallcoAbsorptionInfo> data, int fid,double[] loc) {
        double[][] wholePath = getFloorPathPoints(fid, data);
        if (wholePath != null) {
            return floorPathMatching(wholePath, loc[0], loc[1], 1);
        } else {
            return null;
        }
    }
    /**
     * 获得楼层的所有路径点
     */
    private double[][] getFloorPathPoints(int fid ,HashMap<Integer, MallcoAbsorptionInfo> data){
        // data.get returns null for an unknown fid, which is handled together with the empty-path
        // case.
        MallcoAbsorptionInfo mallcoAbsorptionInfo = data.get(fid);
        if(mallcoAbsorptionInfo!=null&&mallcoAbsorptionInfo.getFloorPath().length > 0){
            return mallcoAbsorptionInfo.getFloorPath();
        }
        return null;
    }
    /**
     * 将输入流转化为字符串
     */
    public static String InputStreamTOString(InputStream is) throws Exception{
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with
        // the platform default charset.
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        int len=-1;
        byte[] buf = new byte[1024];
        while((len=is.read(buf,0,buf.length))!=-1){
            baos.write(buf,0,len);
        }
        return new String(baos.toByteArray());
    }

    /**
     * 二分查找
     * 因为楼层路径图提前按照x值从小到大排序过,所以要实现吸附功能,就从二分查找开始,找到第一个与当前x值相同或者相近的点
     * @param array 楼层路径图坐标矩阵
     * @param low 起始下标
     * @param high 结束下标
     * @param gpsX 当前位置x坐标
     */
    public static int bsearch(double[][]array,int low,int high,double gpsX){
        // Halves the inclusive range [low, high] until it holds one index; an exact x match
        // returns early. For xs [1,3,5,7] and gpsX 4: mid 1 (3<4) gives range 2..3, mid 2 (5>4)
        // gives range 2..2, so it returns 2, the first x not below gpsX. A gpsX above every x
        // returns high. The array must be non-empty.
        if(low==high)
            return low;
        int l,r,mid;
        l=low;
        r=high;
        mid=(l+r)/2;
        if(array[mid][0]==gpsX)
            return mid;
        else if(array[mid][0]>gpsX)
            return bsearch(array,l,mid,gpsX);
        else {
            return bsearch(array,mid+1,r,gpsX);
        }
    }
    /**
     * 楼层路径匹配，最短距离法
     * @param wholePath 楼层可行走路线
     * @param lonGps 当前定位点x坐标
     * @param laGPS 当前定位点y坐标
     * @param weight 吸附权重部分
     */
    public static double[] floorPathMatching(double[][] wholePath,double lonGps,double laGPS,double weight){
        double[] result = new double[2];

        double index = bsearch(wholePath,0,wholePath.length-1,lonGps);
        double D = Double.MAX_VALUE;
        double minSquareD = Double.MAX_VALUE;
        int resultIndex = -1;
        //直接从下标往后扫描,与二分查找后的结果向前再扫描
        for (int i = (int) index; i <= wholePath.length - 1; i++){
            if (Math.abs(lonGps - wholePath[i][0]) > D){
                break;
            }
            double tempD = Math.pow(lonGps - wholePath[i][0], 2) + Math.pow(laGPS - wholePath[i][1], 2);
            if (tempD < minSquareD){
                D = Math.sqrt(tempD);
                resultIndex = i;
                minSquareD = tempD;
            }
        }
        // Scans backward from index-1 with the same cutoff, covering points with smaller x that
        // may still be closer.
        for (int i = (int) index-1; i >= 0; i--){
            if (Math.abs(lonGps - wholePath[i][0]) > D){
                break;
            }
            double tempD = Math.pow(lonGps - wholePath[i][0], 2) + Math.pow(laGPS - wholePath[i][1], 2);
            if (tempD < minSquareD){
                D = Math.sqrt(tempD);
                resultIndex = i;
                minSquareD = tempD;
            }
        }
        // For finite coordinates the first forward iteration always beats MAX_VALUE, so
        // resultIndex is set by this point.
        double minLon = wholePath[resultIndex][0];
        double minLa = wholePath[resultIndex][1];
        //吸附权重部分
        weight= Math.max(0,Math.min(1,weight));
        result[0]=(1-weight)*lonGps+weight*minLon;
        result[1]=(1-weight)*laGPS+weight*minLa;
        return result;
    }
    /**
     * 冒泡排序
     */
    public static double[][] sortPathPoints(double[][] array){
        // Bubble sort by x that works in place and returns the same array. Rows are swapped one
        // element at a time through temp, which holds two columns. A pass with no swaps ends the
        // sort early.
        double[] temp = new double[2];
        for(int i = 0; i < array.length; i++){
            boolean flag = true;
            for(int j=0;j<array.length-i-1;j++){
                if(array[j][0] > array[j+1][0]){
                    for(int k=0;k<array[j+1].length;k++){
                        //交换数据
                        temp[k] = array[j][k];
                        array[j][k] = array[j+1][k];
                        array[j+1][k] = temp[k];
                    }
                    //发生了交换,则数组还是无序的,继续循环排序
                    flag = false;
                }
            }
            //执行一轮循环,未发生交换,说明数组已有序
            if(flag)
                break;
        }
        return array;
    }

    /**
     * 判断楼层是否需要路径匹配
     * @param targetId 楼层id
     */
    private boolean isPathMatching(int targetId,HashMap<Integer, MallcoAbsorptionInfo> data) {
        return data.get(targetId).isPathMatching();
    }
}
