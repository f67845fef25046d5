/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, and records in shared preferences whether
 * a file is stored encrypted. encrypt and decrypt share secretKey, so both sides must pass the
 * same key text. decrypt expects exactly the byte layout that encrypt produces.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：密钥由调用者给出的密钥文本经SHA-256得出，密文为Base64(随机IV + 密文)
 */
public class AESUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String key, String clearText) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV on each call means the same text and key give a different result each
		// time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(clearText.getBytes("UTF-8"));
		// Example: 5 bytes of text pad to one 16-byte block, so out is 32 bytes and the Base64
		// string is 44 characters.
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted.trim(), Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 decoded bytes are the IV and the rest is the ciphertext. Input shorter than
		// 16 bytes fails here with an exception, and a wrong key usually fails at doFinal on the
		// padding.
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}

	/**
	 * 记录auth.property是否已加密
	 */
	public static void saveIsAES(Context context, boolean isAES) {
		// commit writes synchronously, so the flag is stored before this returns.
		context.getSharedPreferences(Constants.AES, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.ISAES, isAES).commit();
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// Only the first 16 of the 32 hash bytes are used, which gives a 128-bit AES key.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
