// Stand-in for the input record of the inertial navigation native library (libINS), which no registry serves.
package com.garvotro.loc.inertialNav;

public class INSInputData {
	public long timeStamp;
	public double WifiX;
	public double WifiY;
	public double accelerationX;
	public double accelerationY;
	public double accelerationZ;
	public double rotationX;
	public double rotationY;
	public double rotationZ;
	public double trueHeading;
	public double magneticHeading;
}
