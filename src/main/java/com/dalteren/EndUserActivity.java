/*
 * Builds the end user's home with the wallet balance above three tabs, which are online mobile
 * recharge, DTH recharge and history. titleDashboard fetches the balance once on create, and again
 * whenever a recharge tab calls it after showing a result. The options menu is built and handled
 * by VoucherHistoryActivity's shared helpers.
 */
package com.dalteren;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Home of an end user: the wallet balance above the recharge and history tabs, and the retailer's
 * overflow menu without its balance, offers and top rankers items.
 */
public class EndUserActivity extends TabActivity {

	/** Static like RetailerActivity's tiles: the recharge tabs write the new balance into it. */
	static TextView balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_user);
		// This must be set before titleDashboard runs, because the response listener writes into
		// it.
		balance = (TextView) findViewById(R.id.dash4);
		titleDashboard();

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Mobile Recharge").setIndicator("Mob")
				.setContent(new Intent(this, OnlineMobileActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("DTH Recharge").setIndicator("DTH")
				.setContent(new Intent(this, OnlineDTHActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Recharge History").setIndicator("Hist")
				.setContent(new Intent(this, RechargeReportActivity.class)));
		tabHost.setCurrentTab(0);
	}

	/** Shows the end user's wallet balance. */
	public void titleDashboard() {
		// The balance comes from a GET call keyed by the logged-in user id.
		String url = CommonValue.url + "walletend.asmx/endcustomerRemain?endid=" + CommonValue.username;
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Wait...");
		pDialog.show();
		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// An empty array leaves the shown balance unchanged.
				if (response.length() != 0) {
					try {
						// Only the last row is read. For a response of two rows, the balance shown
						// is row 1's "Wallet Balance".
						balance.setText(response.getJSONObject(response.length() - 1).getString("Wallet Balance"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					pDialog.hide();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.hide();
			}
		});
		// When offline, the request is never queued and the dialog is closed at once.
		if (CommonValue.internet_status) {
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		} else {
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper returns true when it handled the id. Otherwise the platform's default
		// handling runs.
		return VoucherHistoryActivity.openMainMenuItem(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		VoucherHistoryActivity.inflateMainMenu(this, menu);
		return true;
	}
}
