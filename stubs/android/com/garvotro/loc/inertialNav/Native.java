// Stand-in for the inertial navigation native library (libINS), which no registry serves: a plain
// pass-through that fuses nothing and hands the Wi-Fi position back unchanged.
package com.garvotro.loc.inertialNav;

public class Native {
	/** Forgets the fused track; the pass-through keeps none. */
	public static void INSClear() {
	}

	public static INSOutputData INSUpdate(INSInputData input) {
		INSOutputData output = new INSOutputData();
		output.DeltaXE = input.WifiX;
		output.DeltaYN = input.WifiY;
		return output;
	}
}
