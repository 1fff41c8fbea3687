// Stand-in for the output record of the inertial navigation native library (libINS), which no registry serves.
package com.garvotro.loc.inertialNav;

public class INSOutputData {
	public double DeltaXE;
	public double DeltaYN;
}
