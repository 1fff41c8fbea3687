// Stands in for the Baidu location SDK's options; the stand-in client reads only the scan span.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setCoorType(String type) {
    }

    public void setAddrType(String type) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
