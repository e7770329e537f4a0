package com.dalteren;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * A request that POSTs its fields as a form, so that they stay out of the address that server
 * and proxy logs keep; the answer is a JSON array as for the other calls.
 */
public class FormRequest extends JsonArrayRequest {

	public FormRequest(String url, String form, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// form must already be URL-encoded, as "a=1&b=2"; it is sent as the body as it stands.
		super(Request.Method.POST, url, form, listener, errorListener);
	}

	@Override
	public String getBodyContentType() {
		// Replaces the JSON content type of JsonRequest so the server reads the body as form
		// fields.
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}
}
