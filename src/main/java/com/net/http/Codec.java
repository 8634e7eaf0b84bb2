package com.net.http;

/**
 * Decodes the recharge platform's hidden strings (its URLs and field names in AccessToken and
 * OrderApi). The encoded literals are not in this code (every call passes ""), so there is nothing
 * to decode: the result is empty, and the token and order requests fail the way those classes
 * handle a failed request (no token, no order).
 */
public final class Codec {

	public static byte[] decode(String encoded) {
		// Returns a new empty array on every call, never null, whatever the input.
		return new byte[0];
	}
}
