/*
 * Hashes and encrypts strings for the app, returning each result as lowercase hex built by toHex
 * from the UTF-8 bytes. encryptMD5 hashes the text, and getMD5withSalt hashes the text followed by
 * the salt. encrypt runs AES with the fixed key in AES_KEY.
 */
package jp.valdefen.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{
	private static final String AES_KEY = "ensweetsvs.kuma!";
	private static final String GUEST_SEED = ":ensweetsvs-guest";

	/** The lowercase hex MD5 of the text. */
	public static String encryptMD5( String text ) throws Exception
	{
		return toHex( MessageDigest.getInstance( "MD5" ).digest( text.getBytes( "UTF-8" ) ) );
	}

	public static String getMD5withSalt( String raw, String salt ) throws Exception
	{
		// The salt is appended, not prepended, so getMD5withSalt(a, b) equals encryptMD5(a + b).
		return encryptMD5( raw + salt );
	}

	/** The text under AES with the app's 128-bit key, as lowercase hex. */
	public static String encrypt( String text ) throws Exception
	{
		Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
		cipher.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( AES_KEY.getBytes( "UTF-8" ), "AES" ) );
		// PKCS5 padding fills out whole 16-byte blocks, so 15 bytes of text give 32 hex characters
		// and 16 bytes give 64.
		return toHex( cipher.doFinal( text.getBytes( "UTF-8" ) ) );
	}

	public static String getGuestSeed()
	{
		return GUEST_SEED;
	}

	private static String toHex( byte[] bytes )
	{
		StringBuilder hex = new StringBuilder();
		for ( byte b : bytes )
		{
			// %02x pads each byte to two digits, and a negative byte such as -1 prints as ff,
			// because Formatter adds 2^8 to a negative byte argument.
			hex.append( String.format( "%02x", b ) );
		}
		return hex.toString();
	}
}
