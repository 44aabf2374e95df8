/*
 * Builds a device hash by joining a fixed prefix, the MAC address, the serial number and the key
 * with fixed separators, taking the MD5 digest as lowercase hex, and then Base64-encoding that hex
 * text on one line.
 */
package com.cynezo.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RdiSecurityCrypto
{
	public final String computeHash(String serialNo, String macAddress, String key)
	{
		// The field order and separators feed the digest, so changing either changes every result;
		// the 32-character hex text always encodes to 44 Base64 characters.
		String s = base64StringEncode(md5("=YOUR_HASH_SALT_HERE\\o/" + macAddress + "o|o" + serialNo + "=/" + key));
		return s;
	}
	
	private final String md5(String s)
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(s.getBytes());
			byte digestBytes[] = messageDigest.digest();
			StringBuilder hexBuilder = new StringBuilder();
			byte bytes[] = digestBytes;
			int i = bytes.length;
			for(int j = 0; j < i; j++)
			{
				byte b = bytes[j];
				// Masking with 255 maps a negative byte such as -1 to "ff" instead of "ffffffff".
				String s2 = Integer.toHexString(b & 255);
				// left-pad each byte to two hex digits
				while(s2.length() < 2)
					s2 = (new StringBuilder("0")).append(s2).toString();
	
				hexBuilder.append(s2);
			}
			
			String s1 = hexBuilder.toString();
			
			return s1;
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	private final String base64StringEncode(String s)
	{	    
	    // NO_WRAP keeps the output free of line breaks.
	    byte[] bytes = Base64.encode(s.getBytes(), Base64.NO_WRAP);
	    String stringEncoded = new String(bytes);
	    return stringEncoded;	    
	}
}
