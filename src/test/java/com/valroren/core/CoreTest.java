/*
 * Checks that AesCipher round-trips data, produces the expected output sizes and rejects bad
 * input. Also covers the small helpers of CoreUtils: hex conversion, lenient int parsing, ranged
 * random ints, MD5 and the package-name lookup.
 */
package com.valroren.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private static final byte[] IV = "0123456789abcdef".getBytes();
	private static final byte[] KEY = "fedcba9876543210".getBytes();

	@Test
	public void aesRoundTripsStringsAndBytes() {
		AesCipher cipher = new AesCipher(IV, KEY);
		String text = "h\u00e9llo, w\u00f6rld";
		String hex = cipher.encryptString(text);
		assertTrue(hex.matches("([0-9a-f]{32})+"));
		// A fresh cipher with the same IV and key decrypts it, so decryption needs only those two,
		// not the instance that encrypted.
		assertEquals(text, new AesCipher(IV, KEY).decryptString(hex));
		// lengths around the 16-byte blocks (8 header bytes + data)
		for (int n : new int[] { 0, 8, 9, 40 }) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++) {
				data[i] = (byte) (i * 37 - 100);
			}
			byte[] enc = cipher.encrypt(data);
			// Output is the 8 header bytes plus the data, rounded up to 16: n = 0 and n = 8 give
			// 16, n = 9 gives 32, n = 40 gives 48.
			assertEquals((n + 8 + 15) / 16 * 16, enc.length);
			assertArrayEquals(data, cipher.decrypt(enc));
		}
	}

	@Test
	public void decryptRejectsBadChecksumAndInput() {
		byte[] enc = new AesCipher(IV, KEY).encrypt("secret".getBytes());
		// CBC: flipping a bit of the IV flips the same bit of plaintext byte 7, the checksum's last
		byte[] iv = IV.clone();
		iv[7] ^= 1;
		AesCipher tampered = new AesCipher(iv, KEY);
		// A failed checksum gives an empty array, while input shorter than a block gives null. The
		// string form returns "" for both, for hex that decodes to 5 bytes, and for empty text.
		assertArrayEquals(new byte[0], tampered.decrypt(enc));
		assertEquals("", tampered.decryptString(CoreUtils.bytesToHex(enc)));
		assertNull(tampered.decrypt(new byte[5]));
		assertEquals("", tampered.decryptString("0102030405"));
		assertEquals("", tampered.decryptString(""));
	}

	@Test
	public void coreUtilsPublicCalls() {
		byte[] bytes = { 0, -1, 16, 10 };
		assertEquals("00ff100a", CoreUtils.bytesToHex(bytes));
		// Output hex is lowercase, input accepts either case, and odd-length hex gives null.
		assertArrayEquals(bytes, CoreUtils.hexToBytes("00FF100a"));
		assertNull(CoreUtils.hexToBytes("a"));
		assertNull(CoreUtils.bytesToHex(null));
		assertEquals(-42, CoreUtils.parseIntOrZero("-42"));
		assertEquals(0, CoreUtils.parseIntOrZero("4x"));
		assertEquals(0, CoreUtils.parseIntOrZero(null));
		// The upper bound is exclusive, so randomInt(5, 6) can only be 5; negative lower bounds
		// work the same way.
		assertEquals(5, CoreUtils.randomInt(5, 6));
		for (int i = 0; i < 100; i++) {
			int r = CoreUtils.randomInt(-2, 3);
			assertTrue(r >= -2 && r < 3);
		}
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CoreUtils.bytesToHex(CoreUtils.md5("abc".getBytes())));
		assertEquals("com.valroren.frame", CoreUtils.getAppPackageName(RuntimeEnvironment.getApplication()));
		assertEquals("", CoreUtils.getAppPackageName(null));
	}
}
