// Stand-in for the input record of the inertial navigation native library (libINS), which no registry serves.
package com.garvotro.loc.inertialNav;

public class INSInputData {
	public long timeStamp;
	public double WifiX;
	public double WifiY;
	public float accelerationX;
	public float accelerationY;
	public float accelerationZ;
	public float rotationX;
	public float rotationY;
	public float rotationZ;
	public float trueHeading;
	public float magneticHeading;
}
