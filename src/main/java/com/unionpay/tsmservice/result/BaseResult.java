/*
 * Contract for result objects that load themselves from, and serialize to, an org.json JSONObject.
 */
package com.unionpay.tsmservice.result;

import org.json.JSONObject;

public abstract class BaseResult
{
	public abstract void initWithJSONObject(JSONObject json);
	
	public abstract JSONObject toJSONObject();
}
