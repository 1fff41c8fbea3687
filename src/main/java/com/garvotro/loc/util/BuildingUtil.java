/*
 * Translates between mall IDs and building IDs using a fixed table of 39 pairs, loaded once when
 * the class initialises. The forward map is filled by hand, and the static block then derives the
 * reverse map from it, so both lookups come from a single list of pairs. Lookups are plain string
 * matches and return null for any ID outside the table.
 */
package com.garvotro.loc.util;

import java.util.HashMap;
import java.util.Map;

public class BuildingUtil {
    /**
     * 商场ID与建筑物ID之间的映射
     */
    private static Map<String, String> MALLID_TO_BUILDINGID = new HashMap<String, String>();
    /**
     * Inverse of MALLID_TO_BUILDINGID, built at the end of the static block. It relies on every
     * building ID in the forward table being distinct, which holds for the current pairs; a
     * repeated building ID would leave one mall without a reverse entry.
     */
    private static Map<String, String> BUILDINGID_TO_MALLID = new HashMap<String, String>();
    static {
        /**
         * MallID 建筑ID
            1	37
            10	3
            8	4
            11	5
            7	6
            6	7
            2	8
            14	9
            13	11
            16	12
            17	13
            19	14
            15	15
            18	16
            20	17
            21	18
            22	19
            23	20
            24	21
            25	22
            26	23
            27	24
            28	25
            29	26
            30	27
            31	28
            32	29
            33	30
            34	31
            35	32
            36	33
            37	34
            38	35
            39	36
            42	38
            43	39
            45	41
            46	40
            48	45
         */
        MALLID_TO_BUILDINGID.put("1", "37");
        MALLID_TO_BUILDINGID.put("10", "3");
        MALLID_TO_BUILDINGID.put("8", "4");
        MALLID_TO_BUILDINGID.put("11", "5");
        MALLID_TO_BUILDINGID.put("7", "6");
        MALLID_TO_BUILDINGID.put("6", "7");
        MALLID_TO_BUILDINGID.put("2", "8");
        MALLID_TO_BUILDINGID.put("14", "9");
        MALLID_TO_BUILDINGID.put("13", "11");
        MALLID_TO_BUILDINGID.put("16", "12");
        MALLID_TO_BUILDINGID.put("17", "13");
        MALLID_TO_BUILDINGID.put("19", "14");
        MALLID_TO_BUILDINGID.put("15", "15");
        MALLID_TO_BUILDINGID.put("18", "16");
        MALLID_TO_BUILDINGID.put("20", "17");
        MALLID_TO_BUILDINGID.put("21", "18");
        MALLID_TO_BUILDINGID.put("22", "19");
        MALLID_TO_BUILDINGID.put("23", "20");
        MALLID_TO_BUILDINGID.put("24", "21");
        MALLID_TO_BUILDINGID.put("25", "22");
        MALLID_TO_BUILDINGID.put("26", "23");
        MALLID_TO_BUILDINGID.put("27", "24");
        MALLID_TO_BUILDINGID.put("28", "25");
        MALLID_TO_BUILDINGID.put("29", "26");
        MALLID_TO_BUILDINGID.put("30", "27");
        MALLID_TO_BUILDINGID.put("31", "28");
        MALLID_TO_BUILDINGID.put("32", "29");
        MALLID_TO_BUILDINGID.put("33", "30");
        MALLID_TO_BUILDINGID.put("34", "31");
        MALLID_TO_BUILDINGID.put("35", "32");
        MALLID_TO_BUILDINGID.put("36", "33");
        MALLID_TO_BUILDINGID.put("37", "34");
        MALLID_TO_BUILDINGID.put("38", "35");
        MALLID_TO_BUILDINGID.put("39", "36");
        MALLID_TO_BUILDINGID.put("42", "38");
        MALLID_TO_BUILDINGID.put("43", "39");
        MALLID_TO_BUILDINGID.put("45", "41");
        MALLID_TO_BUILDINGID.put("46", "40");
        MALLID_TO_BUILDINGID.put("48", "45");

        // Each value becomes a key here; for example the pair mall "10" to building "3" yields "3"
        // to "10". Because HashMap iteration order is unspecified, a duplicated building ID would
        // map back to whichever mall happened to be visited last.
        for (String key : MALLID_TO_BUILDINGID.keySet()) {
            BUILDINGID_TO_MALLID.put(MALLID_TO_BUILDINGID.get(key), key);
        }
    }

    /**
     * Exact string match, so "01" or " 1" does not find mall "1"; unmapped mall IDs such as "3"
     * return null.
     */
    public static String getBuildingId(String MallID) {
        return MALLID_TO_BUILDINGID.get(MallID);
    }

    /**
     * Building "37" gives mall "1"; building IDs absent from the table, such as "10", give null.
     */
    public static String getMallId(String BuildingID) {
        return BUILDINGID_TO_MALLID.get(BuildingID);
    }
}
