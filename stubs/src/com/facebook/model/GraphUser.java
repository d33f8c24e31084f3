/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject innerJSONObject)
	{
		super(innerJSONObject);
	}
}
