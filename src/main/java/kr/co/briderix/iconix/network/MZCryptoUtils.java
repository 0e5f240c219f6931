/*
 * Encrypts a string with AES in CBC mode, using a fixed key and IV held in two fields, and returns
 * the ciphertext as single-line Base64. Each call builds and initialises its own Cipher, so the
 * instance keeps no state besides the two constant strings, and calls need no particular order.
 */
package kr.co.briderix.iconix.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MZCryptoUtils {
	private final String	KEY		= "k7Qm2xP9aLr4Tz8W";	// AES-128
	private final String	IV		= "v3Hn6Bd1Ys5Ke0Jc";

	/**
	 * AES/CBC/PKCS5Padding 암호화 후 Base64 (줄바꿈 없음)
	 */
	public String aesEncode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		// The key is the UTF-8 encoding of the field, so its 16 ASCII characters give a 16-byte
		// key. Any length other than 16, 24 or 32 bytes would make init throw InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// CBC with AES needs a 16-byte IV, otherwise init throws
		// InvalidAlgorithmParameterException.
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes("UTF-8")));

		// str must not be null. PKCS5 padding always adds 1 to 16 bytes: a 5-byte input gives 16
		// bytes of ciphertext (24 Base64 characters), and a 16-byte input gives 32 bytes (44
		// characters).
		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
