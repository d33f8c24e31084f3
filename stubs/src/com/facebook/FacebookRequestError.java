/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	public FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
