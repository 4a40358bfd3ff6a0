/*
 * Computes lowercase hex MD5 digests of UTF-8 text, and holds the key and the seconds timestamp
 * used to build request check values.
 */
package cn.lorvaria.minecraftassist.util;

import java.security.MessageDigest;

/**
 * MD5 与接口校验用的密钥、时间戳（接口校验值 = md5(md5(keyvalue) + time)）
 */
public class Md5Tool {
    public static final String keyvalue = "lorvaria";
    /**
     * Unix seconds captured once, when the class is initialized; later reads do not advance it.
     */
    public static final String time = String.valueOf(System.currentTimeMillis() / 1000);

    public static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and using %02x gives two hex digits per byte, 32 characters
                // for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
