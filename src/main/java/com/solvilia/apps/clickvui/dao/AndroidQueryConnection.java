/*
 * Sends GET or POST requests to a market address through Volley and reports their progress to a
 * ViewListener: code -1 before the request is queued, then 1 with the response text or 0 with the
 * error message. A lazily created shared instance owns one request queue, which is built from the
 * context of the first get or post call. Later calls still store their context, but it is read
 * only while the queue is null. For GET, the JSON fields go into the query string through
 * ConnectData.withQuery. For POST, they become form fields in the body.
 */
package com.solvilia.apps.clickvui.dao;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvilia.apps.clickvui.listener.ViewListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AndroidQueryConnection {
	private Context context;
	private static AndroidQueryConnection _instance = null;
	/** One queue for every request, so its dispatcher threads are started only once. */
	private RequestQueue queue;

	private AndroidQueryConnection() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AndroidQueryConnection instance() {

		if (_instance == null) {
			_instance = new AndroidQueryConnection();
		}
		return _instance;
	}

	/**
	 * Stores the caller's context before sending, because request() builds the queue from this
	 * field on first use.
	 */
	public void get(Context con, String url, JSONObject jsonObjReq, final ViewListener listener) {
		this.context = con;
		request(Request.Method.GET, url, jsonObjReq, listener);
	}

	public void post(Context con, String url, JSONObject jsonObjReq, final ViewListener listener) {
		this.context = con;
		request(Request.Method.POST, url, jsonObjReq, listener);
	}

	/**
	 * The -1 callback runs synchronously, before the request is queued, so a listener can prepare
	 * progress UI before any result arrives. The address is the base plus url with no separator
	 * added.
	 */
	private void request(int method, String url, final JSONObject jsonObjReq, final ViewListener listener) {
		listener.callback(-1, "start request");
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		// The base is read from the system property on each call, so setting "clickvui.market"
		// changes the target of later requests only.
		String urlBase = System.getProperty("clickvui.market", "https://androidquery.appspot.com/api/market?app=");
		StringRequest sr = new StringRequest(method, ConnectData.withQuery(method, urlBase + url, jsonObjReq), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.callback(1, response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.callback(0, error.getMessage());
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				Iterator dynamicKeys;
				String currentDynamicKey;
				for (dynamicKeys = jsonObjReq.keys(); dynamicKeys.hasNext();) {
					currentDynamicKey = (String) dynamicKeys.next();
					params.put(currentDynamicKey, jsonObjReq.optString(currentDynamicKey));
				}

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Declares the body as form-encoded, which matches the key/value pairs that
				// getParams supplies.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}

			// Always decodes the bytes as UTF-8, whatever charset the response declares. Caching
			// follows the response headers.
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body = "";
				try {
					body = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}

		};
		// Each attempt may wait up to 500000 ms (500 s), using Volley's default retry count and
		// backoff multiplier.
		sr.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(sr);
	}

}
