/*
 * Parameter helpers: a pass-through and a lowercase hex MD5 digest.
 */
package com.aldero.traffic;

import java.security.MessageDigest;

public final class ParamUtil {
    /** The appSecret as getAuth hands it on to AccessToken; the code shows no transform, so it goes as it is. */
    public static String encodeParam(String secret) {
        return secret;
    }

    public static String md5Hex(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returns an empty string when no MD5 MessageDigest is available.
            return "";
        }
        char[] chars = text.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char is cast to one byte, keeping only its low 8 bits, so non-ASCII text is not
            // hashed as UTF-8.
            bytes[i] = (byte) chars[i];
        }
        byte[] md5Bytes = md.digest(bytes);
        StringBuffer hexValue = new StringBuffer();
        for (byte md5Byte : md5Bytes) {
            // Masking to 0..255 and padding values below 16 gives two hex digits per byte, 32 in
            // all. For example, byte -1 becomes 255 and "ff", and 10 becomes "0a".
            int val = md5Byte & 255;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
