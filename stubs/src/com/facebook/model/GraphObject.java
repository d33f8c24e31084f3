/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject innerJSONObject;

	public GraphObject(JSONObject innerJSONObject)
	{
		this.innerJSONObject = innerJSONObject;
	}

	public JSONObject getInnerJSONObject()
	{
		return innerJSONObject;
	}
}
