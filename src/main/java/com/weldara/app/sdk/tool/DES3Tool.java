package com.weldara.app.sdk.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES encoding of sensitive request values (phone numbers, passwords):
 * DESede/CBC/PKCS5Padding, output as standard Base64. The server decodes with the same key and IV.
 */
public class DES3Tool {

	private static final String KEY = "weldara-o2o-des3-key-24b";
	private static final String IV = "o2o-iv-8";

	public static String encode(String plain) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
