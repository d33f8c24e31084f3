/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook;

public enum HttpMethod
{
	GET,
	POST,
	DELETE
}
