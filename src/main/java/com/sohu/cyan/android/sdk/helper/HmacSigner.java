/*
 * Produces a Base64 HMAC-SHA1 signature of a string, keyed by a value that
 * SecretKeyHelper.deriveKey derives from sk. Both key and message are encoded as UTF-8, and the
 * result has no line breaks. Any of the three caught exceptions yields an empty string.
 */
package com.sohu.cyan.android.sdk.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	/**
	 * 生成安全签名
	 * 
	 * @param urlString
	 *            待签名的字符串
	 * @param sk
	 *            密钥
	 * @return Base64编码的HMAC-SHA1签名，失败时返回空串
	 */
	public static String hmacSha1Base64(String urlString, String sk) {
		try {
			String secretKey = SecretKeyHelper.deriveKey(sk);
			Mac mac = Mac.getInstance("HMACSHA1");
			// The MAC key is the UTF-8 bytes of the derived key string, not of sk itself.
			Key key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HMACSHA1");
			mac.init(key);
			byte[] hashValue = mac.doFinal(urlString.getBytes("UTF-8"));
			return Base64.encodeToString(hashValue, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
		}
		// Reached only after one of the caught exceptions.
		return "";
	}
}
