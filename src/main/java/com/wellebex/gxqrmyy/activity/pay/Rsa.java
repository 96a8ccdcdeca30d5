package com.wellebex.gxqrmyy.activity.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息 RSA(SHA1) 签名，私钥为 Base64 的 pkcs8 格式
 */
public class Rsa {

	/** Returns the Base64 signature, or null when the key cannot be used. */
	public static String sign(String content, String privateKey) {
		// Any failure, such as bad Base64, an unusable key or the encoding, is caught here, so
		// callers must expect null.
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
