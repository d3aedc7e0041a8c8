package com.calladex.meta.background.bluetooth;

/**
 * Hex helpers for the device's byte frames.
 */
public class Utils {

	/**
	 * Two hex digits per byte, e.g. {0x0E, 0x42} gives "0E42".
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * One hex string per byte, e.g. {0x0E, 0x42} gives {"0E", "42"}.
	 */
	public static String[] byteToStringArrays2(byte[] bytes) {
		String[] result = new String[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = String.format("%02X", bytes[i] & 0xFF);
		}
		return result;
	}

	/**
	 * The frame for the log: hex bytes separated by spaces.
	 */
	public static String byteToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		return sb.toString().trim();
	}

	/**
	 * Each pair of hex digits makes one byte, e.g. {"1", "4", "0", "9"} gives {0x14, 0x09}.
	 */
	public static byte[] hex2Byte(String[] digits) {
		byte[] result = new byte[digits.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(digits[2 * i] + digits[2 * i + 1], 16);
		}
		return result;
	}
}
