/* Stand-in for the AdMob SDK of Google Play services, an ad service that cannot be had here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** The banner: once an ad is loaded it shows as a plain coloured strip. */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		Log.i("AdMob", "ad loaded");
		setBackgroundColor(Color.rgb(255, 193, 7));
	}
}
