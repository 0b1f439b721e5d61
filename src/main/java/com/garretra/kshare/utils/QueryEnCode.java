package com.garretra.kshare.utils;

import android.util.Base64;

public class QueryEnCode {
	public static final String XOR = "XOR_KEY_PLACEHOLDER";
	public static final String XOR2 = "XOR2_KEY_PLACEHOLDER";

	/**
	 * The key is cycled over the input. With a 3-char key, the 4th character is XORed with key[0]
	 * again. The result is Base64 of the XORed text in the platform charset, and Base64.DEFAULT
	 * adds line breaks.
	 */
	public static String base64_encode_xor(final String sourid, String xor_code)
	{
		int i=0, j=0;
		char source[] = sourid.toCharArray();
		// XOR every character with the key, repeating the key as often as needed (an empty key
		// changes nothing)
		while (i<source.length && xor_code.length() > 0) {
			for(j=0;j<xor_code.length() && i<source.length;j++) {
				source[i++] ^= xor_code.charAt(j);
			}
		}
		return source!=null?Base64.encodeToString(new String(source).getBytes(), Base64.DEFAULT):"";
	}

}
