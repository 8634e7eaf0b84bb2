package com.net.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 转换工具类
 * 
 */
public final class Sha1Util {

	/**
	 * 生成sha-1串
	 * 
	 * @param data
	 * @return 十六进制的sha-1串,算法不可用时为空串
	 */
	public static String sha1Hex(String data) {
		try {
			MessageDigest digest = MessageDigest
					.getInstance("SHA-1");
			digest.update(data.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
