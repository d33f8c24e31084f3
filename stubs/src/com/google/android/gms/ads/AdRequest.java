/* Stand-in for the AdMob SDK of Google Play services, an ad service that cannot be had here. */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
