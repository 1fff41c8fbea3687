/*
 * Parses iBeacon frames out of raw BLE scan records into value objects whose fields can be read
 * but not set from outside. Subclasses can copy an instance and change the protected rssi. Outside
 * subclasses, fromScanData is the only way to get a filled instance.
 */
package com.garravio.bledetector;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * One iBeacon advertisement: proximity UUID, major, minor, measured power, the RSSI it was heard
 * with and the sender's Bluetooth address. Beacons order by RSSI, weakest first.
 */
public class IBeacon implements Comparable<IBeacon> {
	private String proximityUuid;
	private int major;
	private int minor;
	private int txPower;
	protected int rssi;
	private String bluetoothAddress;

	protected IBeacon(IBeacon other) {
		proximityUuid = other.proximityUuid;
		major = other.major;
		minor = other.minor;
		txPower = other.txPower;
		rssi = other.rssi;
		bluetoothAddress = other.bluetoothAddress;
	}

	protected IBeacon() {
	}

	/**
	 * Parses the iBeacon frame (0x02 0x15 after a company id, then UUID, major, minor, power) out
	 * of a scan record. Null when the record holds no frame, or when majorFilters is given and the
	 * major is not in it.
	 */
	public static IBeacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device, int[] majorFilters) {
		if (scanData == null) {
			return null;
		}
		// Searches from offset 2 for the two-byte prefix and needs 23 bytes from the prefix
		// through the power byte; the first match is used.
		for (int start = 2; start + 23 <= scanData.length; start++) {
			if ((scanData[start] & 0xff) != 0x02 || (scanData[start + 1] & 0xff) != 0x15) {
				continue;
			}
			IBeacon beacon = new IBeacon();
			StringBuilder uuid = new StringBuilder();
			// The UUID is the 16 bytes after the prefix as lowercase hex, with hyphens before
			// bytes 4, 6, 8 and 10, giving groups of 8-4-4-4-12 digits.
			for (int i = 0; i < 16; i++) {
				if (i == 4 || i == 6 || i == 8 || i == 10) {
					uuid.append('-');
				}
				uuid.append(String.format(Locale.US, "%02x", scanData[start + 2 + i] & 0xff));
			}
			beacon.proximityUuid = uuid.toString();
			// Major and minor are big-endian unsigned 16-bit values, so bytes 0x01 0x02 give 258.
			beacon.major = (scanData[start + 18] & 0xff) * 256 + (scanData[start + 19] & 0xff);
			beacon.minor = (scanData[start + 20] & 0xff) * 256 + (scanData[start + 21] & 0xff);
			// Power is read as a signed byte, so 0xC5 becomes -59.
			beacon.txPower = scanData[start + 22];
			beacon.rssi = rssi;
			beacon.bluetoothAddress = device == null ? null : device.getAddress();
			// An empty filter array accepts every major, just like null; a rejected frame returns
			// null without trying later offsets.
			if (majorFilters != null && majorFilters.length > 0) {
				boolean accepted = false;
				for (int major : majorFilters) {
					accepted |= major == beacon.major;
				}
				if (!accepted) {
					return null;
				}
			}
			return beacon;
		}
		return null;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getTxPower() {
		return txPower;
	}

	public int getRssi() {
		return rssi;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	@Override
	public int compareTo(IBeacon other) {
		return rssi - other.rssi;
	}

	@Override
	public String toString() {
		return "IBeacon{" + proximityUuid + ", major=" + major + ", minor=" + minor + ", rssi=" + rssi + ", " + bluetoothAddress + "}";
	}
}
