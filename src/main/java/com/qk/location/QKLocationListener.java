/*
 * Declares callbacks for result codes, location updates, BLE location printouts and orientation
 * changes.
 */
package com.qk.location;

public abstract interface QKLocationListener
{
  public abstract void onBackCodeNoticed(int resultCode);

  public abstract void onLocationChanged(Location location);

  public abstract void onBLELocationPrint(Location location);

  public abstract void onOrientationChanged(int orientation);
}
