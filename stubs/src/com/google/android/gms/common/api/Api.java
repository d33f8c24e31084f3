/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.common.api;

public final class Api
{
}
