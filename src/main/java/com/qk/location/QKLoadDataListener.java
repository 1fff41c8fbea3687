/*
 * Declares the data-load callback, which LocationWifiBLEHandler calls with 1 on success and -1 on
 * failure.
 */
package com.qk.location;

public abstract interface QKLoadDataListener
{
  public abstract void onDataLoadCallback(int resultCode);
}
