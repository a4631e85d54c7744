/*
 * Triple-DES helpers that take a Base64 key and exchange ciphertext as Base64 text. The ECB pair
 * needs only the key. The CBC pair also uses an 8-byte IV that each CBC method builds locally from
 * the same literal, so output from desEncodeCBC decodes with desDecodeCBC under the same key.
 * Plain text is converted as UTF-8, and every failure propagates to the caller as an exception.
 */
package com.norvomex.main.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3 {

    /**
     * 3DES 加密
     */
    public static String desEncode(String key, String data) throws Exception {
        LogUtil.i("Des3 ", "desEncode 1");
        // The decoded key must hold at least 24 bytes, since DESedeKeySpec reads the first 24 and
        // throws InvalidKeyException otherwise.
        byte[] bytes = Base64.decode(key, Base64.DEFAULT);
        LogUtil.i("Des3 ", "desEncode 2");
        bytes = des3EncodeECB(bytes, data.getBytes("UTF-8"));
        // PKCS5Padding always adds 1 to 8 bytes, so 5 UTF-8 bytes become 8 cipher bytes and 8
        // bytes become 16. Sixteen bytes encode to 24 Base64 chars. Base64.DEFAULT also wraps long
        // output and appends a line break, which DEFAULT decoding skips.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String desDecode(String key, String data) throws Exception {
        // Reverses desEncode: the Base64 text becomes cipher bytes, which are decrypted with the
        // Base64-decoded key.
        byte[] bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        bytes = ees3DecodeECB(Base64.decode(key, Base64.DEFAULT), bytes);
        return new String(bytes, "UTF-8");
    }

    public static String desEncodeCBC(String key, String data) throws Exception {
        // The IV must be 8 bytes, the DESede block size, and must equal the one built in
        // desDecodeCBC.
        byte[] KEY_BYTES = {
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08
        };
        byte[] bytes = des3EncodeCBC(Base64.decode(key, Base64.DEFAULT),KEY_BYTES,data.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String desDecodeCBC(String key, String data) throws Exception {
        byte[] KEY_BYTES = {
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08
        };
        // The key goes through key.getBytes() before decoding; Base64 text is ASCII, so the
        // decoded key is the same as in the other methods.
        byte[] bytes = des3DecodeCBC(Base64.decode(key.getBytes(), Base64.DEFAULT), KEY_BYTES, Base64.decode(data, Base64.DEFAULT));
        return new String(bytes, "UTF-8");
    }

    /**
     * ECB加密,不要IV
     * @param key 密钥
     * @param data 明文
     * @return 密文
     */
    private static byte[] des3EncodeECB(byte[] key, byte[] data)throws Exception{
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher=Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }

    /**
     * ECB解密,不要IV
     * @param key 密钥
     * @param data 密文
     * @return 明文
     */
    private static byte[] ees3DecodeECB(byte[] key, byte[] data)throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher=Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }

    /**
     * CBC加密
     * @param key 密钥
     * @param keyiv IV
     * @param data 明文
     * @return 密文
     */
    private static byte[] des3EncodeCBC(byte[] key, byte[] keyiv, byte[] data)throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);

        // CBC needs the same IV at init on both sides; the ECB methods above take none.
        Cipher cipher =Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(keyiv);
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        return cipher.doFinal(data);
    }

    /**
     * CBC解密
     * @param key 密钥
     * @param keyiv IV
     * @param data 密文
     * @return 明文
     */
    private static byte[] des3DecodeCBC(byte[] key, byte[] keyiv, byte[] data)throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);
        Cipher cipher =Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(keyiv);
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        return cipher.doFinal(data);
    }
}
