// Stand-in for the network helpers of the positioning SDK com.jalbemex.location, which no registry serves.
package com.jalbemex.location.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UtilLoc {
	/** An IPv4 address held little-endian in an int, as dotted text. */
	public static String intToIp(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** The first IPv4 address of this device that is not a loopback one, null when there is none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
