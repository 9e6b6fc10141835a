/*
 * Encrypts strings with password-based PBEWithMD5AndDES, writes the ciphertext as uppercase hex,
 * and reverses both steps. Each method builds its own Cipher from the same salt, password and 1000
 * iterations, so output from either encryptInfo can be read back by decryptInfo. The map form
 * overwrites every value in place with its hex ciphertext and then hands the whole map to
 * PreferencesService for saving. Decryption turns the hex back into bytes with toByte before
 * running the cipher.
 */
package com.vellarex.haigou.utils;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 加密/解密之实用类
 * 
 */
public final class CipherHelper {
	// 密钥
	private static final String keyNumber1 = "SALT_XXX";
	private static final String keyNumber2 = "KEY_PLACEHOLDER";
	// 加密类型
	private static final String encryptType = "PBEWithMD5AndDES";

	/**
	 * 加密方法一：加密各项值并保存
	 * 
	 * @param mInfo
	 * @param mContext
	 */
	static void encryptInfo(Map<String, String> mInfo,Context mContext) throws Exception {
		Cipher cipher = Cipher.getInstance(encryptType);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(encryptType);
		// The salt bytes and the iteration count must be the same in all three methods, or
		// decryption will not recover the original text.
		PBEParameterSpec parameterSpec = new PBEParameterSpec(keyNumber1
				.getBytes(), 1000);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(keyNumber2.toCharArray());
		SecretKey key = keyFactory.generateSecret(pbeKeySpec);
		cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
		
		Set<String> keys=mInfo.keySet();
		for(String keystr: keys){ 
			String value=mInfo.get(keystr);
			// One initialized cipher serves every entry, because doFinal returns it to its
			// initialized state, so each value is encrypted on its own. A null map value throws
			// here.
			byte[] encryptedData = cipher.doFinal(value.getBytes());
			mInfo.put(keystr, CipherHelper.toHex(encryptedData));
		}
		PreferencesService.getInstance(mContext).saveInfo(mInfo);
	}

	/**
	 * 加密方法二
	 * 
	 * @param info
	 * @return
	 */
	static String encryptInfo(String info) throws Exception {
		Cipher cipher = Cipher.getInstance(encryptType);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(encryptType);
		PBEParameterSpec parameterSpec = new PBEParameterSpec(keyNumber1
				.getBytes(), 1000);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(keyNumber2.toCharArray());
		SecretKey key = keyFactory.generateSecret(pbeKeySpec);
		cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
		byte[] encryptedData = cipher.doFinal(info.getBytes());
		String endinfo = CipherHelper.toHex(encryptedData);
		return endinfo;
	}

	/**
	 * 解密方法
	 * 
	 * @param info
	 * @return
	 */
	public static String decryptInfo(String info) throws Exception {
		// Null or empty input returns an empty string without building a cipher.
		if(info!=null&&!info.equals("")){
		Cipher cipher = Cipher.getInstance(encryptType);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(encryptType);
		PBEParameterSpec parameterSpec = new PBEParameterSpec(keyNumber1
				.getBytes(), 1000);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(keyNumber2.toCharArray());
		SecretKey key = keyFactory.generateSecret(pbeKeySpec);
		cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);
		byte[] decryptedData = cipher.doFinal(CipherHelper.toByte(info));
		return new String(decryptedData);
		}else{
			return "";
		}
	}

	/**
	 * 十六进制字符串转成二进制
	 * 
	 * @param hexString
	 * @return
	 */
	private static byte[] toByte(String hexString) {
		// Each byte takes two hex digits, so an odd trailing character is dropped: "0A1" gives the
		// single byte 0x0A.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// Integer.valueOf parses "FF" as 255, and byteValue narrows it to -1, so pairs above
			// 7F come back as negative bytes.
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		}
		return result;
	}

	/**
	 * 二进制转成十六进制字符串
	 * 
	 * @param buf
	 * @return
	 */
	private static String toHex(byte[] buf) {
		if (buf != null) {
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++) {
				CipherHelper.appendHex(result, buf[i]);
			}
			return result.toString();
		} else {
			return "";
		}
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// The mask undoes sign extension: for b = -1, b >> 4 is still -1, and & 0x0f gives 15, so
		// the byte is written as "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

}
