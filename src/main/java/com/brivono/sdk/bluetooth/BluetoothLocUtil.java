/*
 * Turns Bluetooth beacon scans into an indoor x,y position. Scanned readings are matched to a
 * server map keyed "major_minor", and each match writes the scan rssi onto the server entry, so
 * later steps that read getScanRssi depend on that lookup having run first. getLocationBeaconList
 * keeps the floor with the most matched beacons and its four strongest, and getClientPosXy turns
 * that list into coordinates; getClientPos is a second route that starts from the scanned list
 * itself. Distances come from the log-distance formula with per-beacon A and n, and positions are
 * weighted centroids or a least-squares solve built on the small matrix helpers at the end.
 */
package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.util.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and the only state is the log tag; several methods reorder or edit the
 * lists they are given in place, so callers see those changes.
 */
public class BluetoothLocUtil {
    /**
     * Log tag passed to Common.println in every diagnostic message here.
     */
    private static String TAG = "BluetoothLocUtil";

    /**
     * 将相同major,minor的ibeacon的rssi取平均值
     *
     * @param mList
     * @return
     */
    public static ArrayList<BrinotraLocIBeacon> mergeList(List<BrinotraLocIBeacon> mList) {
        // Readings are grouped by major/minor key and each group becomes one entry with a robust
        // mean rssi; a null element anywhere returns null before any grouping output is built.
        HashMap<String, ArrayList<BrinotraLocIBeacon>> map = new HashMap<String, ArrayList<BrinotraLocIBeacon>>();
        for (BrinotraLocIBeacon i_beacon : mList) {
            if (null == i_beacon) {
                return null;
            }
            // Keys join the decimal text of major and minor with "_", so major 1 with minor 23 and
            // major 12 with minor 3 stay in groups of their own.
            String key = String.valueOf(i_beacon.getMajor()) + "_" + String.valueOf(i_beacon.getMinor());
            if (map.containsKey(key)) {
                ArrayList<BrinotraLocIBeacon> list = map.get(key);
                list.add(i_beacon);
                map.put(key, list);
            } else {

                ArrayList<BrinotraLocIBeacon> list = new ArrayList<BrinotraLocIBeacon>();
                list.add(i_beacon);
                map.put(key, list);
            }
        }

        // Output follows HashMap iteration order, not scan order.
        ArrayList<BrinotraLocIBeacon> out = new ArrayList<BrinotraLocIBeacon>();
        try {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                ArrayList<BrinotraLocIBeacon> list = map.get(key);
                // getMeanRssi sorts the group list in place, strongest first, as a side effect.
                int meanRssi = getMeanRssi(list);
                BrinotraLocIBeacon data = new BrinotraLocIBeacon();
                // The freshly created object is discarded and the group's first reading, the
                // strongest after the sort, is reused, so the caller's own object gets its rssi
                // overwritten and is returned.
                data = list.get(0);
                data.setRssi(meanRssi);
                out.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return out;
    }

    ///求每个beacon的rssi值，返回一个均值rssi（int，）
    public static int getMeanRssi(ArrayList<BrinotraLocIBeacon> bList) {
        // Sorting descending puts the median at the middle index; the cast holds because
        // sortDataByRssi hands back the same list it was given.
        bList = (ArrayList<BrinotraLocIBeacon>) sortDataByRssi(bList);
        int rssiL = bList.size();
        float[] mut_i = new float[rssiL];
        float[] w_i = new float[rssiL];
        float mut;
        // Odd counts take the middle reading; even counts average the two middle ones and truncate
        // toward zero, so -61 and -62 give -61.
        if (rssiL % 2 != 0) {
            mut = bList.get((rssiL + 1) / 2 - 1).getRssi();
        } else {
            mut = (int) (0.5 * (bList.get(rssiL / 2 - 1).getRssi() + bList.get(rssiL / 2 + 1 - 1).getRssi()));
        }
        // sita is the mean squared deviation from the median, not from the mean.
        float sita = 0;
        for (int i = 0; i < rssiL; i++) {
            sita += Math.pow(bList.get(i).getRssi() - mut, 2);
        }
        sita = sita / rssiL;
        // Each reading's spread is its own squared deviation floored at sita, so readings close to
        // the median all share one weight and only outliers are pushed down.
        for (int i = 0; i < rssiL; i++) {
            mut_i[i] = getMaxValue(sita, (float) Math.pow(bList.get(i).getRssi() - mut, 2));
        }
        // Weights are 1/(spread+1) normalised to sum to 1; the +1 keeps a spread of zero from
        // dividing by zero.
        for (int i = 0; i < w_i.length; i++) {
            float m = 1.0F / (mut_i[i] + 1);
            float m_cu = 0;
            for (int j = 0; j < w_i.length; j++) {
                m_cu += 1.0F / (mut_i[j] + 1);
            }
            w_i[i] = m / m_cu;
        }
        // Each weighted term is truncated toward zero before adding. Example: -60, -62, -70 give
        // median -62, squared deviations 4, 0, 64, sita 22.67, spreads 22.67, 22.67, 64, weights
        // 0.423, 0.423, 0.154, terms -25, -26, -10, result -61.
        int rssi = 0;
        for (int i = 0; i < w_i.length; i++) {
            rssi += (int) (w_i[i] * bList.get(i).getRssi());
        }
        return rssi;
    }
    /**
     * rssi 降序排序
     *
     * @param data
     * @return
     */
    public static List<BrinotraLocIBeacon> sortDataByRssi(List<BrinotraLocIBeacon> data) {
        // An empty list yields null rather than the list itself.
        if (data.size() == 0 || data.isEmpty())
            return null;

        int i, j;
        BrinotraLocIBeacon data_temp;
        // Bubble sort in place, descending by rssi: each outer pass carries the strongest
        // remaining reading from the tail up to index i, and the strict comparison leaves equal
        // values in their input order.
        for (i = 0; i <= data.size() - 1; i++) {
            for (j = data.size() - 1; j > i; j--) {
                if (data.get(j).getRssi() > data.get(j - 1).getRssi()) {
                    data_temp = data.get(j);
                    data.set(j, data.get(j - 1));
                    data.set(j - 1, data_temp);
                }
            }
        }

        return data;
    }

    /**
     * 对服务器返回的beacon数据进行RSSI降序排序，并取前4个数据
     *
     * @param data
     * @return
     */
    public static List<BrinotraLocServerBeaconInfo> sortBeaconByRssi(List<BrinotraLocServerBeaconInfo> data) {
        // Same in-place descending sort, but on scanRssi, the value checkBeacon stamps during
        // lookup; an empty list yields null.
        if (data.size() == 0 || data.isEmpty())
            return null;

        int i, j;
        BrinotraLocServerBeaconInfo data_temp;
        for (i = 0; i <= data.size() - 1; i++) {
            for (j = data.size() - 1; j > i; j--) {
                if (data.get(j).getScanRssi() > data.get(j - 1).getScanRssi()) {
                    data_temp = data.get(j);
                    data.set(j, data.get(j - 1));
                    data.set(j - 1, data_temp);
                }
            }
        }

        // Copies at most the first four entries into a new list; the input list itself stays fully
        // sorted.
        List<BrinotraLocServerBeaconInfo> outData = new ArrayList<BrinotraLocServerBeaconInfo>();
        for (int k = 0, k_l = data.size(); k < k_l; k++) {
            if (k == 4) {
                break;
            } else {
                outData.add(data.get(k));
            }
        }
        return outData;
    }

    /**
     * Sorts scanned readings in place by rssi, strongest first, and returns a new list holding at
     * most the four strongest; unlike sortDataByRssi an empty input gives an empty list.
     */
    public static List<BrinotraLocIBeacon> getfinalBeaconDatas(List<BrinotraLocIBeacon> data) {
        int i, j;
        BrinotraLocIBeacon data_temp;
        for (i = 0; i <= data.size() - 1; i++) {
            for (j = data.size() - 1; j > i; j--) {
                if (data.get(j).getRssi() > data.get(j - 1).getRssi()) {
                    data_temp = data.get(j);
                    data.set(j, data.get(j - 1));
                    data.set(j - 1, data_temp);
                }
            }
        }

        List<BrinotraLocIBeacon> outData = new ArrayList<BrinotraLocIBeacon>();
        for (int k = 0, k_l = data.size(); k < k_l; k++) {
            if (k == 4) {
                break;
            } else {
                outData.add(data.get(k));
            }
        }
        return outData;
    }

    /**
     * 通过扫描到的beacon实体类找到服务器上的beacon实体类，如果服务器上没有找这个beacon，返回null
     *
     * @param beaconInfoMap
     * @param beacon
     * @return
     */
    public static BrinotraLocServerBeaconInfo getBeaconInfo(HashMap<String, BrinotraLocServerBeaconInfo> beaconInfoMap, BrinotraLocIBeacon beacon) {
        // Builds the same major_minor key used when grouping scans, so it must match
        // the format of the server map's keys.
        String key = beacon.getMajor() + "_" + beacon.getMinor();
        // checkBeacon also stamps this reading's rssi onto the matched server entry, so the lookup
        // has a side effect the later sorts rely on.
        if (checkBeacon(beaconInfoMap, key, beacon.getRssi())) {
            return beaconInfoMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * 判断扫描到Beacon当前是否存在后台所提供的Beacon列表中
     * 当扫描到的beacon在服务器的数据中存在时，返回值为true；不存在时返回值为false
     *
     * @param map
     * @param key
     * @return
     */
    private static boolean checkBeacon(HashMap<String, BrinotraLocServerBeaconInfo> map, String key, int rssi) {
        // Every key is walked and compared in lowercase instead of a direct get, so the cost grows
        // with the server map and the first equal key ends the search.
        Set<String> keySet = map.keySet();
        for (String setKey : keySet) {
            setKey = setKey.toLowerCase();
            BrinotraLocServerBeaconInfo info = map.get(setKey);
            key = key.toLowerCase();
            if (setKey.equals(key)) {
                // This write is how scan strength reaches the server objects that getClientPosXy
                // and sortBeaconByRssi read.
                info.setScanRssi(rssi);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据n,A值计算出用户在每个Beacon周边的距离
     *
     * @param n
     * @param A
     * @param mList
     * @return
     */
    public static float[] getMuToBeaconDistance(float n, float A, List<BrinotraLocIBeacon> mList) {
        // Log-distance model d = 10^((A - rssi) / (10n)); with A = -59, n = 2 and rssi -79 the
        // exponent is 1 and the distance is 10. Output order follows the list order.
        float[] arr = new float[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            arr[i] = (float) Math.pow(10, (mList.get(i).getRssi() - A) / (-10 * n));
        }

        return arr;
    }

    /**
     * 通过扫描数据，服务器数据，找到我们需要进行使用的beacon数据列表
     *
     * @param mHashMap
     * @param data
     * @return
     */
    public static List<BrinotraLocServerBeaconInfo> getLocationBeaconList(HashMap<String, BrinotraLocServerBeaconInfo> mHashMap, List<BrinotraLocIBeacon> data) {
        // Keeps only the floor with the most matched beacons, then its four strongest by scan
        // rssi; null when no scanned beacon matched.
        HashMap<String, List<BrinotraLocServerBeaconInfo>> resData = getSameFloorBeaconInfo(mHashMap, data);
        if (resData == null) {
            return null;
        } else {
            // A non-null result holds exactly one floor, so its first key is that floor.
            return sortBeaconByRssi(resData.get(resData.keySet().iterator().next()));
        }
    }

    /**
     * 获取去用户的最终坐标
     *
     * @param mHashMap
     * @param data
     * @return
     */
    public static float[] getClientPos(HashMap<String, BrinotraLocServerBeaconInfo> mHashMap, List<BrinotraLocIBeacon> data) {
        // Stays {0, 0} when more than four beacons match, since no case handles that count.
        float arrXy[] = new float[2];
        List<BrinotraLocServerBeaconInfo> infoList = new ArrayList<>();
        Object[] objs;
        // These are overwritten on every match, so the last matched beacon's limit, n and A serve
        // for all distances.
        int rssiLowerLimit = 0;
        float n = 0;
        float A = 0;
        float[] disMuToBeacon;
        for (int i = 0; i < data.size(); i++) {
            BrinotraLocServerBeaconInfo info = getBeaconInfo(mHashMap, data.get(i));
            if (info != null) {
                rssiLowerLimit = info.getRssiLowerLimit();
                n = info.getAttenuationFactorN();
                A = info.getOneMeterRssiA();
                infoList.add(info);
            } else {
                // Unmatched readings are removed from the caller's list, and i-- revisits the
                // index so the element shifted into it is not skipped; this keeps data[i] paired
                // with infoList[i].
                data.remove(i--);
            }
        }

        int infoSize = infoList.size();
        switch (infoSize) {
            case 0:
                return null;
            case 1:
                // Thanks to that pairing, data.get(0) is the reading for infoList.get(0); a
                // position is given only when its rssi is strictly above the lower limit.
                if (data.get(0).getRssi() > Integer.valueOf(rssiLowerLimit)) {
                    // Coordinates pass through their string form and are rounded to two decimals
                    // by float2p.
                    arrXy[0] = float2p(Float.valueOf(infoList.get(0).getBeanconX() + ""));
                    arrXy[1] = float2p(Float.valueOf(infoList.get(0).getBeanconY() + ""));
                    return arrXy;
                } else {
                    return null;
                }
            case 2:
                disMuToBeacon = getMuToBeaconDistance(n, A, data);
                //获取两个beacon的坐标
                float b1_x = float2p(Float.valueOf(infoList.get(0).getBeanconX() + ""));
                float b1_y = float2p(Float.valueOf(infoList.get(0).getBeanconY() + ""));
                float b2_x = float2p(Float.valueOf(infoList.get(1).getBeanconX() + ""));
                float b2_y = float2p(Float.valueOf(infoList.get(1).getBeanconY() + ""));
                // Straight-line distance between the two beacons, used as the baseline D.
                float disBetweenB12 = (float) Math.sqrt(Math.pow(b2_x - b1_x, 2) + Math.pow(b2_y - b1_y, 2));
                float dis = 0;
                // When d1 + d2 <= D the circles do not overlap and the user is placed on the
                // baseline by inverse distance; with b1 at x 0, b2 at x 10, d1 = 2 and d2 = 3 the
                // weights 0.5 and 0.333 give x = 4.
                if (disMuToBeacon[0] + disMuToBeacon[1] <= disBetweenB12) {
                    float w1 = 1.0F / disMuToBeacon[0];
                    float w2 = 1.0F / disMuToBeacon[1];
                    arrXy[0] = (w1 * b1_x + w2 * b2_x) / (w1 + w2);
                    arrXy[1] = (w1 * b1_y + w2 * b2_y) / (w1 + w2);

                    Common.println(TAG, "用户在两个Beacon之间 b1.x = " + b1_x + " b1.y = " + b1_y + " b2.x = " + b2_x + " b2.y = " + b2_y + "w1 = " + w1 + " w2 = " + w2 + " x = " + arrXy[0] + " y = " + arrXy[1]);
                } else {
                    // Otherwise dis is how far from b1 the circles' common chord crosses the
                    // baseline; b1 at 0, b2 at 10, d1 = 6, d2 = 8 give dis = 3.6, and weights
                    // 1/3.6 and 1/6.4 put x exactly at 3.6.
                    dis = (disMuToBeacon[0] * disMuToBeacon[0] - disMuToBeacon[1] * disMuToBeacon[1] + disBetweenB12 * disBetweenB12) / (2 * disBetweenB12);
                    float w1 = 1.0F / dis;
                    float w2 = 1.0F / (disBetweenB12 - dis);
                    arrXy[0] = (w1 * b1_x + w2 * b2_x) / (w1 + w2);
                    arrXy[1] = (w1 * b1_y + w2 * b2_y) / (w1 + w2);
                    Common.println(TAG, "用户在两个Beacon之外 b1.x = " + b1_x + " b1.y = " + b1_y + " b2.x = " + b2_x + " b2.y = " + b2_y + "w1 = " + w1 + " w2 = " + w2 + " x = " + arrXy[0] + " y = " + arrXy[1]);
                }

                break;
            case 3:
                disMuToBeacon = getMuToBeaconDistance(n, A, data);
                // The list is copied into a typed array because getXy takes an array of server
                // entries.
                objs = infoList.toArray();
                BrinotraLocServerBeaconInfo[] realBeaconInfos3 = new BrinotraLocServerBeaconInfo[objs.length];
                for (int i = 0; i < realBeaconInfos3.length; i++) {
                    realBeaconInfos3[i] = (BrinotraLocServerBeaconInfo) objs[i];
                }
                // getXy weights each beacon by 1/d^1.4 and takes the centroid.
                arrXy = getXy(disMuToBeacon, realBeaconInfos3);
                break;

            case 4:
                objs = infoList.toArray();
                disMuToBeacon = getMuToBeaconDistance(n, A, data);
                BrinotraLocServerBeaconInfo[] realBeaconInfos4 = new BrinotraLocServerBeaconInfo[objs.length];
                for (int i = 0; i < realBeaconInfos4.length; i++) {
                    realBeaconInfos4[i] = (BrinotraLocServerBeaconInfo) objs[i];
                }
                arrXy = getXy(disMuToBeacon, realBeaconInfos4);
                break;
        }

        return arrXy;
    }
    /**
     * 位置坐标保留小数点两位
     * @param point 中间参数
     * @return
     */
    public static float float2p(float point){
        // Rounds to two decimals via Math.round on a value scaled by 100; 3.14159 becomes 314.159,
        // rounds to 314 and returns 3.14.
        return (float)Math.round(point*100)/100;
    }

    /**
     * Weighted centroid with weight 1/d^1.4, branching on beacons.length from 1 to 4; any other
     * length returns {0, 0}, and the distances array must be at least as long as beacons.
     * Distances 1 and 2 for beacons at x 0 and 10 give weights 1 and about 0.379, so x is about
     * 2.75.
     */
    public static float[] getXy(float[] disMuToBeacon,
                                BrinotraLocServerBeaconInfo[] beacons) {
        float[] result = new float[disMuToBeacon.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (float) (1.0 / Math.pow(disMuToBeacon[i], 1.4F));
        }
        float[] xy = new float[2];
        if (beacons.length == 1) {
            xy[0] = Float.parseFloat(beacons[0].getBeanconX() + "");
            xy[1] = Float.parseFloat(beacons[0].getBeanconY() + "");
        } else if (beacons.length == 2) {
            xy[0] = (Float.parseFloat(beacons[0].getBeanconX() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconX() + "") * result[1]) / (result[0] + result[1]);
            xy[1] = (Float.parseFloat(beacons[0].getBeanconY() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconY() + "") * result[1]) / (result[0] + result[1]);
        } else if (beacons.length == 3) {
            // An exception in the three-beacon sums is swallowed, leaving any coordinate not yet
            // set at 0.
            try {
                xy[0] = (Float.parseFloat(beacons[0].getBeanconX() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconX() + "") * result[1] + Float.parseFloat(beacons[2].getBeanconX() + "") * result[2]) / (result[0] + result[1] + result[2]);

                xy[1] = (Float.parseFloat(beacons[0].getBeanconY() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconY() + "") * result[1] + Float.parseFloat(beacons[2].getBeanconY() + "") * result[2]) / (result[0] + result[1] + result[2]);
            } catch (Exception e) {
            }

        } else if (beacons.length == 4) {
            xy[0] = (Float.parseFloat(beacons[0].getBeanconX() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconX() + "") * result[1] + Float.parseFloat(beacons[2].getBeanconX() + "") * result[2] + Float.parseFloat(beacons[3].getBeanconX() + "") * result[3]) / (result[0] + result[1] + result[2] + result[3]);

            xy[1] = (Float.parseFloat(beacons[0].getBeanconY() + "") * result[0] + Float.parseFloat(beacons[1].getBeanconY() + "") * result[1] + Float.parseFloat(beacons[2].getBeanconY() + "") * result[2] + Float.parseFloat(beacons[3].getBeanconY() + "") * result[3]) / (result[0] + result[1] + result[2] + result[3]);
        }

        return xy;
    }

    /**
     * 判断扫描到Beacon的楼层数，同一楼层的为一组，每组Beacon存放在一个HashMap中，数量最多的一组HashMap为定位需要的一组数据
     *
     * @param beaconInfoMap
     * @param data
     * @return
     */
    public static HashMap<String, List<BrinotraLocServerBeaconInfo>> getSameFloorBeaconInfo(HashMap<String,
            BrinotraLocServerBeaconInfo> beaconInfoMap, List<BrinotraLocIBeacon> data) {
        // Keys are floor ids as strings, each mapped to the matched server entries on that floor.
        HashMap<String, List<BrinotraLocServerBeaconInfo>> fidBeaconInfoMap = new HashMap<String,
                List<BrinotraLocServerBeaconInfo>>();///将蓝牙信息按照楼层进行分组
        for (int i = 0; i < data.size(); i++) {
            // The lookup stamps scan rssi too; a beacon scanned twice adds the same server object
            // twice to its floor and counts twice.
            BrinotraLocServerBeaconInfo beaconInfo = getBeaconInfo(beaconInfoMap, data.get(i));
            Common.println(TAG, "扫描到的蓝牙：" + data.get(i).getProximityUuid() + "   " + data.get(i).getMajor() + "   " + data.get(i).getMinor() + "   " + data.get(i).getRssi());
            if (beaconInfo != null) {
                Common.println(TAG, "通过扫描到的数据找到的蓝牙：" + beaconInfo.getUuid() + "   " + beaconInfo.getMajor() + "   " + beaconInfo.getMinor() + "   " + beaconInfo.getFid() + "   " + beaconInfo.getRssi());
                String fidTem = String.valueOf(beaconInfo.getFid());
                if (fidBeaconInfoMap.containsKey(String.valueOf(beaconInfo.getFid()))) {
                    List<BrinotraLocServerBeaconInfo> beaconInfos = fidBeaconInfoMap.get(fidTem);
                    beaconInfos.add(beaconInfo);
                } else {
                    List<BrinotraLocServerBeaconInfo> beaconNews = new ArrayList<>();
                    beaconNews.add(beaconInfo);
                    fidBeaconInfoMap.put(fidTem, beaconNews);
                }
            } else {
                Common.println(TAG, "服务器蓝牙数据为空");
            }
        }

        Common.println(TAG, "beaconsList.size：" + data.size());
        Common.println(TAG, "mHashMap.size：" + beaconInfoMap.size());
        Common.println(TAG, "fidBeaconInfoMap.size：" + fidBeaconInfoMap.size());
        Set<String> allKeySet = fidBeaconInfoMap.keySet();
        Iterator<String> keys = allKeySet.iterator();
        // Holds the beacon count of each floor; the inner loop only logs the members.
        HashMap<String, Integer> map = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            List<BrinotraLocServerBeaconInfo> lisbeaconInfos = fidBeaconInfoMap.get(key);
            int lisbeaconInfos_l = lisbeaconInfos.size();
            for (int j = 0; j < lisbeaconInfos.size(); j++) {
                BrinotraLocServerBeaconInfo beaconInfo = lisbeaconInfos.get(j);
                if (beaconInfo != null) {
                    Common.println(TAG, "同层数据：" + beaconInfo.getUuid() + "   " + beaconInfo.getMajor() + "   " + beaconInfo.getMinor() + "   " + beaconInfo.getFid() + "   " + beaconInfo.getScanRssi());
                }
            }
            Common.println(TAG, "/n");
            map.put(key, lisbeaconInfos_l);
        }

        Common.println(TAG, "排序前的数量1111111111：" + map.size());

        // sortByComparator returns a LinkedHashMap, a HashMap subclass, ordered by count
        // descending; floors with equal counts keep HashMap order because Collections.sort is
        // stable.
        HashMap<String, Integer> new_map = (HashMap<String, Integer>) sortByComparator(map);

        Common.println(TAG, "排序后的数量2222222222：" + new_map.size());

        // The map is empty, and null comes back, when no scanned beacon matched the server map.
        if (new_map != null && new_map.size() > 0) {
            // The first key after sorting is the floor with the most beacons; only that floor's
            // list is returned.
            String bestFid = new_map.keySet().iterator().next();
            List<BrinotraLocServerBeaconInfo> outList = fidBeaconInfoMap.get(bestFid);
            HashMap<String, List<BrinotraLocServerBeaconInfo>> outMap = new HashMap<String, List<BrinotraLocServerBeaconInfo>>();
            outMap.put(bestFid, outList);
            return outMap;
        } else {
            return null;
        }
    }

    /**
     * 根据扫描到的beacon读取用户的位置坐标
     *
     * @param locationBeaconList 服务端返回的带有定位信息的beacon列表
     * @return
     */
    public static float[] getClientPosXy(List<BrinotraLocServerBeaconInfo> locationBeaconList) {
        float[] xy = new float[2];
        // Sizes 1 to 3 have their own case; the default case reads the first four entries.
        switch (locationBeaconList.size()) {
            case 1:
                // Above the floor limit the user is placed on the beacon itself.
                if (locationBeaconList.get(0).getScanRssi() > locationBeaconList.get(0).getRssiFloorLimit()) {
                    xy[0] = (float) locationBeaconList.get(0).getBeanconX();
                    xy[1] = (float) locationBeaconList.get(0).getBeanconY();
                    Common.println(TAG, "一个蓝牙时坐标 X = " + xy[0] + "   Y = " + xy[1]);
                } else {
                    // angle is an integer from 1 to 360 and degree = 360 / angle uses integer
                    // division, so angle 100 gives 3 degrees and every angle above 180 gives 1;
                    // the point is set dis away from the beacon in that direction.
                    int angle = (int) (Math.random() * 360 + 1);
                    float A = locationBeaconList.get(0).getOneMeterRssiA();
                    float n = locationBeaconList.get(0).getAttenuationFactorN();
                    float dis = (float) Math.pow(10, (locationBeaconList.get(0).getScanRssi() - A) / (-10 * n));
                    double degree = 360 / angle;
                    xy[0] = (float) (locationBeaconList.get(0).getBeanconX() + (float) (Math.cos(Math.toRadians(degree)) * dis));
                    xy[1] = (float) (locationBeaconList.get(0).getBeanconY() + (float) (Math.sin(Math.toRadians(degree)) * dis));
                }
                break;
            case 2:
                // A and n come from the first beacon and are used for both distances.
                float A = locationBeaconList.get(0).getOneMeterRssiA();
                float n = locationBeaconList.get(0).getAttenuationFactorN();
                float rssi_1 = locationBeaconList.get(0).getScanRssi();
                float rssi_2 = locationBeaconList.get(1).getScanRssi();
                float disMuToB1 = (float) Math.pow(10, (rssi_1 - A) / (-10 * n));
                float disMuToB2 = (float) Math.pow(10, (rssi_2 - A) / (-10 * n));
                // Inverse-square weights; distances 2 and 4 give 0.25 and 0.0625, so beacons at x
                // 0 and 10 yield x = 2.
                float w1 = (float) (1.0 / Math.pow(disMuToB1, 2));
                float w2 = (float) (1.0 / Math.pow(disMuToB2, 2));
                Common.println(TAG, "disMuToB1 = " + disMuToB1 + "   disMuToB2 = " + disMuToB2);
                float b1_x = (float) locationBeaconList.get(0).getBeanconX();
                float b1_y = (float) locationBeaconList.get(0).getBeanconY();
                float b2_x = (float) locationBeaconList.get(1).getBeanconX();
                float b2_y = (float) locationBeaconList.get(1).getBeanconY();
                xy[0] = (w1 * b1_x + w2 * b2_x) / (w1 + w2);
                xy[1] = (w1 * b1_y + w2 * b2_y) / (w1 + w2);
                break;
            case 3:
                // Three beacons go to the triangulation overload, which may fall back to a
                // weighted centroid.
                xy = getXy(locationBeaconList);
                Common.println(TAG, "三个蓝牙时坐标 X = " + xy[0] + "   Y = " + xy[1]);
                break;
            default:
                // Four distances from the first beacon's A and n, then the 1/d^1.4 centroid over
                // the first four beacons.
                float _A = locationBeaconList.get(0).getOneMeterRssiA();
                float _n = locationBeaconList.get(0).getAttenuationFactorN();
                float _rssi_1 = locationBeaconList.get(0).getScanRssi();
                float _rssi_2 = locationBeaconList.get(1).getScanRssi();
                float _rssi_3 = locationBeaconList.get(2).getScanRssi();
                float _rssi_4 = locationBeaconList.get(3).getScanRssi();
                float _disMuToB1 = (float) Math.pow(10, (_rssi_1 - _A) / (-10 * _n));
                float _disMuToB2 = (float) Math.pow(10, (_rssi_2 - _A) / (-10 * _n));
                float _disMuToB3 = (float) Math.pow(10, (_rssi_3 - _A) / (-10 * _n));
                float _disMuToB4 = (float) Math.pow(10, (_rssi_4 - _A) / (-10 * _n));
                int minor1 = locationBeaconList.get(0).getMinor();
                int minor2 = locationBeaconList.get(1).getMinor();
                int minor3 = locationBeaconList.get(2).getMinor();
                int minor4 = locationBeaconList.get(3).getMinor();
                // Every entry is copied, but getXy only uses as many as its length branch handles.
                Object[] objs = locationBeaconList.toArray();
                BrinotraLocServerBeaconInfo[] beacons = new BrinotraLocServerBeaconInfo[objs.length];
                for (int i = 0; i < beacons.length; i++) {
                    beacons[i] = (BrinotraLocServerBeaconInfo) objs[i];
                }
                xy = getXy(new float[]{_disMuToB1, _disMuToB2, _disMuToB3, _disMuToB4}, beacons);
                Common.println(TAG, "四个蓝牙时   X= " + xy[0] + "   Y = " + xy[1]);

                Common.println(TAG, "4 = disMuToB11= " + minor1 + "   " + _disMuToB1);
                Common.println(TAG, "4 = disMuToB21= " + minor2 + "   " + _disMuToB2);
                Common.println(TAG, "4 = disMuToB31= " + minor3 + "   " + _disMuToB3);
                Common.println(TAG, "4 = disMuToB41= " + minor4 + "   " + _disMuToB4);
                break;
        }
        return xy;
    }

    /**
     * Uses the first three entries and the first beacon's A and n; the list must hold at least
     * three.
     */
    private static float[] getXy(List<BrinotraLocServerBeaconInfo> locationBeaconList) {
        float[] xy = new float[2];
        float b1_x = (float) locationBeaconList.get(0).getBeanconX();
        float b1_y = (float) locationBeaconList.get(0).getBeanconY();
        float b2_x = (float) locationBeaconList.get(1).getBeanconX();
        float b2_y = (float) locationBeaconList.get(1).getBeanconY();
        float b3_x = (float) locationBeaconList.get(2).getBeanconX();
        float b3_y = (float) locationBeaconList.get(2).getBeanconY();
        float A = locationBeaconList.get(0).getOneMeterRssiA();
        float n = locationBeaconList.get(0).getAttenuationFactorN();
        float rssi_1 = locationBeaconList.get(0).getScanRssi();
        float rssi_2 = locationBeaconList.get(1).getScanRssi();
        float rssi_3 = locationBeaconList.get(2).getScanRssi();
        float disMuToB1 = (float) Math.pow(10, (rssi_1 - A) / (-10 * n));
        float disMuToB2 = (float) Math.pow(10, (rssi_2 - A) / (-10 * n));
        float disMuToB3 = (float) Math.pow(10, (rssi_3 - A) / (-10 * n));
        // Side lengths of the triangle formed by the three beacons.
        float left_12 = (float) Math.sqrt(Math.pow((b2_x - b1_x), 2) + Math.pow((b2_y - b1_y), 2));
        float left_13 = (float) Math.sqrt(Math.pow((b3_x - b1_x), 2) + Math.pow((b3_y - b1_y), 2));
        float left_23 = (float) Math.sqrt(Math.pow((b3_x - b2_x), 2) + Math.pow((b3_y - b2_y), 2));
        float left_12_l = left_12 * left_12;
        float left_23_l = left_23 * left_23;
        float left_13_l = left_13 * left_13;
        // Angles by the law of cosines; a zero-length side yields NaN, which makes the sum test
        // below false and selects the fallback.
        float angle123 = (float) Math.toDegrees(Math.acos((left_12_l + left_23_l - left_13_l) / (2 * left_12 * left_23)));
        float angle213 = (float) Math.toDegrees(Math.acos((left_12_l + left_13_l - left_23_l) / (2 * left_12 * left_13)));
        float angle132 = (float) Math.toDegrees(Math.acos((left_23_l + left_13_l - left_12_l) / (2 * left_13 * left_23)));
        // Distance of the angle sum from 180 degrees; the solve runs only within half a degree.
        float flage_angle = Math.abs(angle123 + angle132 + angle213 - 180);
        Common.println(TAG, "angle123 = " + angle123 + "   angle213 = " + angle213 + "   angle132 = " + angle132);
        // 三个beacon构成有效三角形时用最小二乘求解，否则按距离加权
        if (flage_angle <= 0.5) {
            float[][] A_arr = new float[2][2];
            float[][] b_arr = new float[2][1];
            float[][] x_arr = new float[2][1];
            // Subtracting the third circle (x-x3)^2+(y-y3)^2 = d3^2 from circle i leaves the
            // linear row 2(xi-x3)x + 2(yi-y3)y = xi^2-x3^2+yi^2-y3^2+d3^2-di^2, built here for i =
            // 1 and 2.
            A_arr[0][0] = 2 * (b1_x - b3_x);
            A_arr[0][1] = 2 * (b1_y - b3_y);
            A_arr[1][0] = 2 * (b2_x - b3_x);
            A_arr[1][1] = 2 * (b2_y - b3_y);
            b_arr[0][0] = b1_x * b1_x - b3_x * b3_x + b1_y * b1_y - b3_y * b3_y + disMuToB3 * disMuToB3 - disMuToB1 * disMuToB1;
            b_arr[1][0] = b2_x * b2_x - b3_x * b3_x + b2_y * b2_y - b3_y * b3_y + disMuToB3 * disMuToB3 - disMuToB2 * disMuToB2;
            // Normal equations x = (A^T A)^-1 A^T b; with two rows and two unknowns this equals a
            // direct solve whenever A is invertible.
            float[][] A_T = getA_T(A_arr);
            float[][] A_T_A = mMatrix(A_T, A_arr);
            float[][] _left = mMatrix(getN(A_T_A), A_T);
            x_arr = mMatrix(_left, b_arr);
            xy[0] = x_arr[0][0];
            xy[1] = x_arr[1][0];
            int minor1 = locationBeaconList.get(0).getMinor();
            int minor2 = locationBeaconList.get(1).getMinor();
            int minor3 = locationBeaconList.get(2).getMinor();
            Common.println(TAG, "3 = disMuToB11= " + minor1 + "   " + disMuToB1);
            Common.println(TAG, "3 = disMuToB21= " + minor2 + "   " + disMuToB2 + "   " + left_12);
            Common.println(TAG, "3 = disMuToB31= " + minor3 + "   " + disMuToB3 + "   " + left_13);
            Common.println(TAG, "X = " + xy[0] + "  Y = " + xy[1]);
        } else {
            // Fallback is the 1/d^1.4 weighted centroid of the three beacons.
            Object[] point_b_objs = locationBeaconList.toArray();
            BrinotraLocServerBeaconInfo[] point_b_beacons_info = new BrinotraLocServerBeaconInfo[point_b_objs.length];
            for (int i = 0; i < point_b_beacons_info.length; i++) {
                point_b_beacons_info[i] = (BrinotraLocServerBeaconInfo) point_b_objs[i];
            }
            xy = getXy(new float[]{disMuToB1, disMuToB2, disMuToB3}, point_b_beacons_info);
        }
        return xy;
    }

    /***
     * 降序排序
     * @param unsort
     * @return
     */
    private static Map sortByComparator(Map<String, Integer> unsort) {
        // Entries are copied to a list so they can be sorted by value.
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(unsort.entrySet());
        // Comparing o2 to o1 reverses natural order, giving the largest count first.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue());
            }
        });
        // LinkedHashMap keeps the sorted order for callers that read the first key.
        Map sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            sorted.put(entry.getKey(), entry.getValue());
        }

        return sorted;
    }

    /**
     * Builds the minor of A with 1-based row a and column b removed; indices before the removed
     * one map straight and later ones shift by one, so a 3x3 with a = 1, b = 2 keeps rows 2-3 and
     * columns 1 and 3.
     */
    public static float[][] getDY(float A[][], int a, int b) {//得到A[a][b]的余子式
        float cunA[][] = new float[A.length - 1][A[0].length - 1];
        int ii = 0, jj = 0;
        for (int i = 0; i < cunA.length; i++) {
            if (i < (a - 1))
                ii = i;
            else
                ii = i + 1;
            for (int j = 0; j < cunA[i].length; j++) {
                if (j < (b - 1))
                    jj = j;
                else
                    jj = j + 1;
                cunA[i][j] = A[ii][jj];
            }
        }
        return cunA;
    }

    /**
     * Determinant by cofactor expansion along the first row, recursing through getDY down to the
     * 2x2 base case; even columns add and odd columns subtract.
     */
    public static float getHL(float A[][]) {//求行列式的值
        float out = 0, cunA[] = new float[A.length];
        if (A.length == 2) {
            out = A[0][0] * A[1][1] - A[0][1] * A[1][0];
        } else {
            for (int i = 0; i < cunA.length; i++) {
                if ((i % 2) == 0) {
                    cunA[i] = A[0][i] * getHL(getDY(A, 1, i + 1));
                } else {
                    cunA[i] = (-A[0][i]) * getHL(getDY(A, 1, i + 1));
                }
            }
            for (int i = 0; i < cunA.length; i++) {
                out += cunA[i];
            }
        }
        return out;
    }

    /**
     * Inverse of a square matrix as adjugate over determinant.
     */
    public static float[][] getN(float A[][]) {//求方阵A的逆矩阵N
        float cunA[][] = new float[A.length][A.length];
        float HL = getHL(A);
        // 2x2 closed form [[d, -b], [-c, a]] / det; [[2, 0], [0, 4]] has det 8 and becomes [[0.5,
        // 0], [0, 0.25]].
        if ((cunA.length == 2) & (HL != 0)) {
            cunA[0][0] = A[1][1] / HL;
            cunA[0][1] = -A[0][1] / HL;
            cunA[1][0] = -A[1][0] / HL;
            cunA[1][1] = A[0][0] / HL;
            return cunA;
        }
        // Each cell takes the signed minor over det, building cofactors; the transpose below turns
        // them into the adjugate.
        for (int i = 0; i < A.length; i++) {
            for (int j = 0; j < A.length; j++) {
                if (((i + j) % 2) == 0) {
                    cunA[i][j] = getHL(getDY(A, i + 1, j + 1)) / HL;
                } else {
                    cunA[i][j] = -getHL(getDY(A, i + 1, j + 1)) / HL;
                }
            }
        }
        return getA_T(cunA);
    }

    /**
     * 求A_arr的转置矩阵
     *
     * @param A_arr
     * @return
     */
    public static float[][] getA_T(float[][] A_arr) {
        // The result has A_arr's column count as rows, so a 2x3 becomes 3x2.
        float cunA[][] = new float[A_arr[0].length][A_arr.length];// 转置矩阵
        for (int i = 0; i < cunA.length; i++) {
            for (int j = 0; j < cunA[i].length; j++) {
                cunA[i][j] = A_arr[j][i];
            }
        }
        return cunA;
    }

    /**
     * 矩阵打印
     *
     * @param A
     */
    public static void display(float[][] A) {
        // Prints each row with values rounded to two decimals, then a blank line after the matrix.
        for (int i = 0; i < A.length; i++) {
            for (int j = 0; j < A[0].length; j++) {
                System.out.print(Math.round(100 * A[i][j])
                        / (float) 100 + " ");
            }
            System.out.println();
        }
        System.out.println();
    }

    /**
     * 矩阵乘法
     *
     * @param A
     * @param B
     * @return
     */
    public static float[][] mMatrix(float[][] A, float[][] B) {
        // Cells start at zero by Java array default, so the += below sums correctly; A's column
        // count must equal B's row count.
        float[][] AB = new float[A.length][B[0].length];

        for (int i = 0; i < A.length; i++)// A的行标
        {
            for (int j = 0; j < B[0].length; j++)// B的列标
            {
                for (int k = 0; k < A[0].length; k++)// A的列标
                {
                    // k为B的行标
                    // 求A中第i行和B中第j列的乘积之和放到AB中第i行第j列中
                    AB[i][j] += A[i][k] * B[k][j];
                }
            }
        }
        return AB;
    }

    /**
     * 取两数最大值，如果相等则取为 a = b (a+b)/2
     *
     * @param a
     * @param b
     * @return
     */
    public static float getMaxValue(float a, float b) {
        // Equal inputs return (a+b)/2, which equals a; a NaN input fails both comparisons and
        // returns NaN.
        if (a > b) {
            return a;
        } else if (a < b) {
            return b;
        } else {
            return (a + b) / (float) 2;
        }
    }
}
