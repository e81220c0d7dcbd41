/*
 * Hashes the UTF-8 bytes of the text with MessageDigest and formats the 20-byte digest as 40 hex
 * characters.
 */
package com.dralelix.utilities;

import java.security.MessageDigest;

/**
 * The password is sent to the web service as the SHA-1 of its UTF-8 bytes, in lower-case hex.
 */
public class SHA1Encrypt {

	public static String getEncryptString(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// & 0xff turns the signed byte into 0–255, so byte -1 prints "ff" and not a
			// sign-extended value; %02x pads 10 to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
