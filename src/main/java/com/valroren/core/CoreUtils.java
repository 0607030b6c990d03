/*
 * Static helpers for the core classes: integer parsing and random picks that fall back instead of
 * throwing, package and signing-certificate lookups, MD5, and the checksum and hex conversions
 * that AesCipher uses to frame and encode its data. Most methods catch their own failures and
 * return a fallback (0, an empty array, the initial checksum, "") rather than propagate the error.
 */
package com.valroren.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class CoreUtils {
	public static int randomInt(int start, int end)
	{
		Random rnd = new Random();
		// Clearing the sign bit keeps the remainder non-negative, so randomInt(0, 3) returns 0, 1
		// or 2. end must be greater than start, because equal bounds divide by zero.
		return (rnd.nextInt() & 0x7fffffff)%(end-start)+start;
	}
	public static int parseIntOrZero(String str)
	{
		int rt = 0;
		try
		{
			// Null, blank or non-numeric text falls into the catch and yields 0.
			rt = Integer.valueOf(str);
		}
		catch(Exception ex)
		{}
		return rt;
	}
	public static byte[] getSignatureBytes(Context mActivity) {
		PackageManager pm = mActivity.getPackageManager();
		ByteBuffer sigsbuf = ByteBuffer.allocate(4);
		// The 4-byte buffer holding this constant is what gets returned when the package lookup or
		// the signature list fails.
		int sig = 0x0BADFACE;
		sigsbuf.putInt(sig);
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageInfo.signatures;
			int sglen = 0;
			for (Signature sg : sigs) {
				// The encoded lengths are summed first so the buffer is sized exactly before the
				// signatures are concatenated in order.
				sglen += sg.toByteArray().length;
			}
			sigsbuf = ByteBuffer.allocate(sglen);
			for (Signature sg : sigs) {
				sigsbuf.put(sg.toByteArray());
			}
		} catch (Throwable ex) {
		}
		return sigsbuf.array();
	}
	
	public static byte[] md5(byte[] data)
	{
		byte[] byteDigest = new byte[0];
		try
		{
			// Create MessageDigest object 
			MessageDigest digest = MessageDigest.getInstance("MD5"); 
			 // Reset the messagedigest 
			 digest.reset();
			 // Calculate md5 hash
			 digest.update(data); 
			 // On success the result is the 16-byte digest; any failure leaves the empty array.
			 byteDigest = digest.digest();
		}
		catch(NoSuchAlgorithmException e) 
		{ 
			ErrorReporter.report(e);
			System.out.println("NoSuchAlgorithmException caught!");
		}
		catch (Throwable ignored) 
		{ 
			ErrorReporter.report(ignored);
		}
		return byteDigest;
	}
	/**
	 * build a checksum from input bytes
	 * @param data
	 * @return checksum
	 */
	public static int computeChecksum(byte[] data)
	{
		//initialize a number
		int asum = 0x900D;
		try
		{
			byte[] rt = new byte[4];
			for(int j=0;j<rt.length;j++)
			{
				rt[j] = (byte)0;
			}
			// Each byte is XORed into lane i%4, so {1,2,3,4,5} folds to lanes {4,2,3,4}.
			for(int i=0;i<data.length;i++)
			{
				//use the fitler to compute the sum of all bytes 
				rt[i%4] ^= data[i];
			}
			asum = 0x900D;
			for(int j=0;j<rt.length;j++)
			{
				asum <<= 8;
				// Lanes are added as signed bytes after each 8-bit shift. Lanes {4,2,3,4} give
				// 0x04020304, and a negative lane borrows from the bits above it.
				asum += rt[j];
			}
			//filter the high bit
			if((asum&0x80000000)!=0)
			{
				// Runs only when the packed word has its top bit set.
				asum ^= 0x8AAAAAAA;
			}
		}
		catch(Throwable ex)
		{
			// A null data array lands here, and the method returns 0x900D, the value asum held
			// before the loop.
			ErrorReporter.report(ex);
		}
		return asum;
	}
	public static String getAppPackageName(Context mActivity)
	{
		String ret = "";
		try
		{
			ret = mActivity.getPackageName();
		}
		catch(Throwable ex)
		{
		}
		return ret;
	}
	public static byte[] hexToBytes(String str) {
	    if (str == null||str.length()<2) {
	        return null;
	    } else {
	        // With odd-length input the last character is dropped. A non-hex pair throws
	        // NumberFormatException out of this method.
	        int len = str.length() / 2;
	        byte[] buffer = new byte[len];
	        for (int i = 0; i < len; i++) {
	            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2),
	                    16);
	        }
	        return buffer;
	    }
	}

	public static String bytesToHex(byte[] data) {
	    if (data == null) {
	        return null;
	    } else {
	        int len = data.length;
	        String str = "";
	        for (int i = 0; i < len; i++) {
	            // Values below 16 get a leading zero so each byte is exactly two lowercase hex
	            // digits, e.g. 0x0a becomes "0a". An empty array gives "".
	            if ((data[i] & 0xFF) < 16)
	                str = str + "0"
	                        + java.lang.Integer.toHexString(data[i] & 0xFF);
	            else
	                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
	        }
	        return str;
	    }
	}
}
