/*
 * Encrypts and decrypts strings with single DES under one fixed password that is used by both
 * desCrypto and decrypt. desEncode encrypts the string's default-charset bytes and turns each
 * cipher byte into one char through ISO-8859-1. desDecode reverses both steps and rebuilds text
 * with the default charset. The two round-trip only when the encoded string is passed back
 * unchanged.
 */
package com.norvomex.main.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

    public static String desEncode(String encodeStr) {
        byte[] bytes = desCrypto(encodeStr.getBytes(), "CHANGEME");
        // ISO-8859-1 maps every byte value 0 to 255 to exactly one char and back, which keeps
        // arbitrary cipher bytes intact. desCrypto returns null on failure, and that null reaches
        // this constructor as an exception.
        String ens = new String(bytes, StandardCharsets.ISO_8859_1);
        return ens;
    }


    public static String desDecode(String deStr) {
        try {
            byte[] bytes = decrypt(deStr.getBytes(StandardCharsets.ISO_8859_1), "CHANGEME");
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密
     *
     * @param datasource
     *            byte[]
     * @param password
     *            String
     * @return byte[]
     */
    private static byte[] desCrypto(byte[] datasource, String password) {
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec reads the first 8 bytes of the password and throws InvalidKeyException if
            // there are fewer. The bare "DES" transformation leaves mode and padding to the
            // provider's defaults, which decrypt must share.
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            // 正式执行加密操作
            return cipher.doFinal(datasource);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Every error, including key and provider errors, ends up as this null result.
        return null;
    }

    /**
     * 解密
     *
     * @param src
     *            byte[]
     * @param password
     *            String
     * @return byte[]
     * @throws Exception
     */
    private static byte[] decrypt(byte[] src, String password) throws Exception {
        // Unlike desCrypto, this method throws on failure; desDecode catches it and returns an
        // empty string.
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(password.getBytes());
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return cipher.doFinal(src);
    }
}
