/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.common.api;

public final class Scope
{
	private final String scopeUri;

	public Scope(String scopeUri)
	{
		this.scopeUri = scopeUri;
	}
}
