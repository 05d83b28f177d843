/*
 * Decrypts hex-encoded AES messages and converts between byte arrays and hex strings. decrypt uses
 * ECB with a key derived from a seed string by initSecretKey, while decryptCBC uses CBC with a
 * seed's raw bytes as the key and a fixed IV from getIv. Both turn the input into bytes with
 * parseHexStr2Byte and return null after any exception. The hex helpers keep no state and can be
 * called in any order.
 */
package com.galdarix.tv.haiermembersdk;

import android.os.Build;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @ClassName: AESEncode 
 * @Description: AES解密
 *
 */

public class AESEncode {
	/* 加密算法 */
	private static final String KEY_ALGORITHM = "AES";
	/* 算法/模式/填充  */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	/**
	 * Used only by decryptCBC, together with KEY_PREFERECE_CBC and IV_CBC.
	 */
	private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";
	/* 解密密钥 */
	private static final String KEY_PREFERECE  = "Up>preferece>#$@";
	private static final String KEY_PREFERECE_CBC  = "Udpreferece#@cbc";
	private static final String IV_CBC  = "0102030405060708";

	/**
	 * Builds the ECB key from a seed string; decrypt passes KEY_PREFERECE.
	 */
	private static Key initSecretKey(String seed) throws NoSuchAlgorithmException, NoSuchProviderException {

		// 128 bits, passed to the derivator as 128 / 8 = 16 bytes.
		int keySize = 128;
		byte[] keyBytes;
		// The key source depends on the API level. On 28 and above, the derivator returns the key
		// bytes directly. Below 28, a SHA1PRNG SecureRandom from CryptoProvider, seeded with the
		// seed's bytes, drives a 128-bit AES KeyGenerator.
		if (Build.VERSION.SDK_INT >= 28) {
			keyBytes = InsecureSHA1KeyDerivator.deriveInsecureKey(seed.getBytes(), keySize / Byte.SIZE);
		} else {
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
			secureRandom.setSeed(seed.getBytes());
			kg.init(keySize, secureRandom);
			SecretKey sk = kg.generateKey();
			keyBytes = sk.getEncoded();
		}
		return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
	}

	/**
	 * The seed's bytes are used unchanged as the key, so their count must be a valid AES key
	 * length such as 16, or cipher.init throws and decryptCBC returns null.
	 */
	private static Key initSecretKeyCbc(final String seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		return new SecretKeySpec(seed.getBytes(), KEY_ALGORITHM);
	}

	private static byte[] getIv() {
		// CBC needs a 16-byte IV, which the 16-character constant supplies.
		return IV_CBC.getBytes();
	}

	/**
	 * A null message makes parseHexStr2Byte throw, and bad hex or bad padding makes doFinal throw;
	 * the catch turns every such case into a null return.
	 */
	public static String decrypt(String encodeMessage){
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, initSecretKey(KEY_PREFERECE));// 初始化
			byte[] result = cipher.doFinal(parseHexStr2Byte(encodeMessage));
			// Decodes the plaintext with the platform default charset.
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same contract as decrypt: the result is the plaintext, or null when parsing, key setup or
	 * decryption fails.
	 */
	public static String decryptCBC(final String encodeMessage){
		try {
			final Key key = initSecretKeyCbc(KEY_PREFERECE_CBC);
			final IvParameterSpec ivParameterSpec = new IvParameterSpec(getIv());
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);// 初始化
			byte[] result = cipher.doFinal(parseHexStr2Byte(encodeMessage));
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 将二进制转换成16进制
	 */
	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		// Each byte becomes two upper-case digits. For example, -1 & 0xFF = 255 gives "FF", and 5
		// gives "5", which is padded to "05".
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 将二进制转换成16进制
	 */
	public static String parseByte2HexStrLowerCase(byte buf[]) {
		// Same as parseByte2HexStr, but the digits are lower-case, so -1 gives "ff".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toLowerCase());
		}
		return sb.toString();
	}
	/**
	 * 将16进制转换为二进制
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		// An empty string returns null. A null string throws NullPointerException.
		if (hexStr.length() < 1)
			return null;
		// An odd-length string drops its last digit: "A1F" yields one byte, 10 * 16 + 1 = 161,
		// stored as -95. A non-hex digit makes parseInt throw.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	/**
	 * Parses two digits at a time, so "FF" gives 255 and byteValue gives -1. Unlike
	 * parseHexStr2Byte, an empty string returns an empty array and is not rejected.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	private static final String HEX = "0123456789ABCDEF";

	//字节数组转成16进制字符串
	public static String toHex(byte[] bytes) {
		if (bytes == null) return "";
		StringBuffer result = new StringBuffer(2 * bytes.length);

		for (int i = 0; i < bytes.length; i++) {
			appendHex(result, bytes[i]);
		}
		return result.toString();
	}
	private static void appendHex(StringBuffer sb, byte b) {
		// The & 0x0f undoes sign extension: for b = -1, b >> 4 is still -1, and masking gives 15,
		// so both digits are 'F'.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
