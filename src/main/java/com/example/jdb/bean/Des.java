/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * text.
 */
package com.example.jdb.bean;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密：DES/ECB/PKCS5Padding，密钥为8个字符（UTF-8字节），结果为Base64文本（每行以\r\n结尾）
 */
public class Des {

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		// The key is the UTF-8 bytes of encryptKey; a key shorter than 8 bytes makes cipher.init
		// throw.
		SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes("UTF-8"), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
		// PKCS5 pads the input to a multiple of 8 bytes, so a 3-byte input gives 8 bytes, which is
		// 12 Base64 characters plus a trailing "\r\n".
		return Base64.encodeToString(encryptedData, Base64.DEFAULT | Base64.CRLF);
	}
}
