/*
 * Encrypts and decrypts byte arrays and hex strings with AES in CBC mode without cipher padding,
 * using one key and IV fixed at construction. encrypt frames the value with a length word and a
 * CoreUtils checksum, then zero-pads it to whole 16-byte blocks. decrypt reverses that framing and
 * rejects a checksum mismatch. The string methods wrap both with UTF-8 and the CoreUtils hex
 * helpers. Each call re-initialises the one shared Cipher, so an instance must not be used from
 * several threads at once.
 */
package com.valroren.core;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private IvParameterSpec ivSpec = null;
	private SecretKeySpec keySpec = null;
	private Cipher cipher;
	public AesCipher(byte[] IV_value, byte[] key) {
		ivSpec = new IvParameterSpec(IV_value);
		keySpec = new SecretKeySpec(key, "AES");

		try {
			// If this lookup fails, cipher stays null, and every later encrypt or decrypt throws
			// inside its try block and returns null.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}
	
	/**
	 * encrypt the input string
	 * @param plainText
	 * @return encrypted String
	 */
	public String encryptString(String plainText) {
		String encString = "";
		try {
			// encrypt returns null for values over 65535 bytes or on any failure, and
			// bytesToHex(null) gives null, so this method can return null as well as hex text.
			byte[] bytes = this.encrypt(plainText.getBytes("UTF-8"));
			encString = CoreUtils.bytesToHex(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encString = "";
		}
		return encString;
	}
	/**
	 * decrypt the input bytes
	 * @param encMsg
	 * @return decrypted bytes
	 */
	public byte[] decrypt(byte[] encMsg) {
		byte[] plainText = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] bytes = cipher.doFinal(encMsg);

			ByteBuffer wrappedBuf = ByteBuffer.allocate(bytes.length);
			wrappedBuf.put(bytes);
			((Buffer) wrappedBuf).position(0);//reset the position back to beginning
			// Only the low 16 bits carry the length; the high bits hold the random filler written
			// by encrypt.
			int length = 0xffff & wrappedBuf.getInt();
			int chksum = wrappedBuf.getInt();
			plainText = new byte[length];
			// If the length exceeds the decrypted size minus the 8-byte header, get throws and the
			// catch turns the result into null.
			wrappedBuf.get(plainText, 0, length);
			if(chksum!=CoreUtils.computeChecksum(plainText))
			{
				// A checksum mismatch yields an empty array rather than null, which keeps a
				// corrupt payload apart from a failed decryption.
				plainText = new byte[0];
			}
		} catch (Exception e) {
			plainText = null;
		}
		return plainText;
	}
	/**
	 * decrypt input string
	 * @param cipherText
	 * @return decrypted string
	 */
	public String decryptString(String cipherText) {
		// hexToBytes gives null for null or one-character input, which leaves the result "", and
		// throws NumberFormatException on non-hex text, which propagates out of this method.
		byte[] bytes = CoreUtils.hexToBytes(cipherText);
		String decString = "";
		if (bytes != null) {
			bytes = this.decrypt(bytes);
			try {
				// A failed decrypt (null) and a checksum mismatch (empty array) both end as the
				// empty string.
				decString = bytes == null ? "" : new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				decString = "";
			}
		}
		return decString;
	}
	
	/**
	 * encrypt the input bytes with padding and check sum
	 * @param value
	 * :0-3   random high bits | len(value)
	 * :4-7   chksum
	 * :8-    value, zero padded to a multiple of 16
	 * @return encrypted bytes, or null when the value does not fit the 16 length bits
	 */
	public byte[] encrypt(byte[] value) {
		byte[] encarray = null;
		try {
			int l = value.length;
			if (l > 0xffff) {
				return null;
			}
			// Rounds the 8-byte header plus the value up to a multiple of 16, as NoPadding
			// requires: 5 bytes gives (5+23)/16*16 = 16, and 9 bytes gives 32. The tail stays zero
			// from allocate.
			int al = (l+8+15)/16*16;//total required length
			ByteBuffer wrappedBuf = ByteBuffer.allocate(al);
			Random rand = new Random(System.currentTimeMillis());
			// Masking to 15 bits keeps the shifted word positive and leaves the low 16 bits for l
			// alone.
			int p = rand.nextInt()& 0x7fff;
			//the length bytes are compose of (random and length)
			int lp = p<<16 | l;
			wrappedBuf.putInt(lp);
			int chksum = CoreUtils.computeChecksum(value);
			wrappedBuf.putInt(chksum);
			
			for(int i=0;i<l;i++)
			{
				wrappedBuf.put(value[i]);
			}
			byte[] dataBytes = wrappedBuf.array();
			
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encarray = cipher.doFinal(dataBytes);
		} catch (Exception ex) {
		}
		return encarray;
	}
}
