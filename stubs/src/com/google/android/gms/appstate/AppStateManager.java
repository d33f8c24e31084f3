/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class AppStateManager
{
	public static final Api API = new Api();
	public static final Scope SCOPE_APP_STATE = new Scope("https://www.googleapis.com/auth/appstate");
}
