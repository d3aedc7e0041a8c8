package com.calladex.meta.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the login fields with the key that Oauth/get_key hands out. The server
 * decrypts with the same scheme: DES/CBC/PKCS5Padding, the key's UTF-8 bytes as DES key, their
 * first 8 bytes as IV, Base64 without line breaks.
 */
public class DesUtils {

	public static String encrypt(String plain, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				factory.generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
