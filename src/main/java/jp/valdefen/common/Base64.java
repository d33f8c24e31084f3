package jp.valdefen.common;

public class Base64
{
	/** The bytes of base64 text; throws IllegalArgumentException on text that isn't base64. */
	public static byte[] decode( String text )
	{
		// DEFAULT takes the standard alphabet with '+' and '/', not the URL-safe one.
		return android.util.Base64.decode( text, android.util.Base64.DEFAULT );
	}
}
