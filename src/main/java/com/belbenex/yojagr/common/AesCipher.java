/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, keyed by the MD5 digest
 * of a password. encrypt runs the password through deriveKey, the content through encryptBytes,
 * and the result through bytesToHex. decrypt reverses that with hexToBytes, decryptBytes and new
 * String. The two round-trip only when both sides use the same password and the same platform
 * default charset for getBytes and new String.
 */
package com.belbenex.yojagr.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Upper-case digits indexed by nibble value 0..15, so bytesToHex emits upper case. hexToBytes
     * also accepts lower case because Integer.valueOf parses either.
     */
    private static final String HEX_CHARS = "0123456789ABCDEF";  

    /** 
     * 将输入的源文按 AES 的方式加密 
     *  
     * @param pwd 
     *            密钥 
     * @param content 
     *            源文 
     * @return 密文 
     * @throws Exception
     */  
    public static String encrypt(String pwd, String content) throws Exception {  
        // Padding rounds the plaintext up to the next multiple of 16 bytes and always adds at
        // least one byte. So 5 bytes of content become 16 bytes of ciphertext, 16 bytes become 32,
        // and the hex text is twice that length.
        byte[] encryptResult = encryptBytes(
                deriveKey(pwd.getBytes()), content.getBytes());  
        return bytesToHex(encryptResult);  
    }  

    /** 
     * 将输入的密文按 AES 的方式解密 
     *  
     * @param pwd 
     *            密钥 
     * @param secret 
     *            密文（16 进制） 
     * @return 源文 
     * @throws Exception
     */  
    public static String decrypt(String pwd, String secret) throws Exception {  
        byte[] decryptResult = decryptBytes(
                deriveKey(pwd.getBytes()), hexToBytes(secret));
        return new String(decryptResult);  
    }  

    /** 
     * 从密钥中衍生 128 比特的 AES 密钥 
     *  
     * @param keyBytes 
     *            输入的例如 password 
     * @return 衍生的 AES 密钥 
     * @throws Exception
     */  
    private static byte[] deriveKey(byte[] keyBytes) throws Exception {  
        // An MD5 digest is always 16 bytes, which SecretKeySpec turns into a 128-bit AES key
        // whatever the password length.
        return MessageDigest.getInstance("MD5").digest(keyBytes);
    }  

    /** 
     * 用 AES 方法加密 
     *  
     * @param keyBytes 
     *            密钥 
     * @param content 
     *            源文 
     * @return 加密结果 
     * @throws Exception
     */  
    private static byte[] encryptBytes(byte[] keyBytes, byte[] content)  
            throws Exception {  
  
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");  
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a new block-size array built identically here and in decryptBytes. It is not
        // stored with the ciphertext, so the two methods must keep building it the same way.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(content);
    }  

    /** 
     * 用AES方法解密 
     *  
     * @param keyBytes 
     *            密钥 
     * @param encryptedContent 
     *            密文 
     * @return 源文 
     * @throws Exception 
     */  
    private static byte[] decryptBytes(byte[] keyBytes, byte[] encryptedContent)  
            throws Exception {  
  
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");  
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // A wrong password or altered ciphertext usually fails the padding check here and throws,
        // rather than returning garbage.
        return cipher.doFinal(encryptedContent);
    }  

    /** 
     * 按 16 进制方式存 
     *  
     * @param content 
     *            输入的字串 
     * @return 16 进制结果 
     */  
    private static String toHex(String content) {  
        return bytesToHex(content.getBytes());  
    }  

    /** 
     * 将 16 进制存的内容还原为字串 
     *  
     * @param possibleHexChars 
     *            16 进制存的内容 
     * @return 原字串 
     */  
    private static String fromHex(String possibleHexChars) {  
        return new String(hexToBytes(possibleHexChars));  
    }  

    /** 
     * 将16进制字串转换为字节数组 
     *  
     * @param possibleHexChars 
     *            16 进制字串 
     * @return 字节数组 
     */  
    private static byte[] hexToBytes(String possibleHexChars) {  
        // Each output byte takes two characters. An odd-length input silently drops its last
        // character, and a non-hex pair makes Integer.valueOf throw NumberFormatException.
        byte[] result = new byte[possibleHexChars.length() / 2];  
        for (int i = 0; i < result.length; i++) {  
            String one = possibleHexChars.substring(2 * i, 2 * i + 2);  
            // Pairs above 7F parse to 128..255, and byteValue wraps them to negative bytes; for
            // example FF becomes -1, matching how appendHexByte wrote them.
            result[i] = Integer.valueOf(one, 16).byteValue();  
        }  
        return result;  
    }  

    /** 
     * 将字节数组转换为16进制字串 
     *  
     * @param bytes 
     *            输入的字节数组 
     * @return 16进制表示 
     */  
    private static String bytesToHex(byte[] bytes) {  
        if (bytes == null) {  
            return "";  
        }  
        StringBuffer tt = new StringBuffer(bytes.length * 2);  
        for (int i = 0; i < bytes.length; i++) {  
            appendHexByte(tt, bytes[i]);  
        }  
        return tt.toString();  
    }  

    /** 
     * 将字节以16进制表示并补在已有的 StringBuffer 后 
     *  
     * @param sb 
     *            待补充的 StringBuffer 
     * @param b 
     *            待补充的字节 
     */  
    private static void appendHexByte(StringBuffer sb, byte b) {  
        // The mask keeps only four bits after the shift, which matters because a negative byte is
        // sign-extended. For -1 (0xFF) both nibbles come out as 15, giving FF.
        sb.append(HEX_CHARS.charAt((b >> 4) & 0x0F)).append(  
                HEX_CHARS.charAt((b >> 0) & 0x0F));  
    }  
}
