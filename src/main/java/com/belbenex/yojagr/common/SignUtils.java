/*
 * Signs a string with an RSA private key using SHA1WithRSA and returns the signature as Base64
 * text. The key arrives as Base64 text of a PKCS#8 encoding. Base64Codec decodes it and KeyFactory
 * rebuilds it, and the content is signed as its UTF-8 bytes.
 */
package com.belbenex.yojagr.common;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 请求签名工具类
 * 
 */
public class SignUtils {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET_NAME = "UTF-8";

	public static String sign(String content, String privateKey) {
		String str = null;
		try {
			// 取得私钥
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
					Base64Codec.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			// 生成私钥
			PrivateKey priKey = keyFactory.generatePrivate(privateKeySpec);

			// 用私钥对信息生成数字签名
			java.security.Signature signature = Signature
					.getInstance(SIGN_ALGORITHM);
			signature.initSign(priKey);

			signature.update(content.getBytes(CHARSET_NAME));

			byte[] signed = signature.sign();

			str = Base64Codec.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as bad key text or a missing algorithm, is printed and swallowed, so
		// callers get null instead of an exception.
		return str;
	}
}
