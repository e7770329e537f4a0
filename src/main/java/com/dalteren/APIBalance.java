/*
 * Fetches the API account's per-group wallet balances once, when the screen is created, and lists
 * each group with its balance in an expandable list. titleDashboard builds the URL from
 * CommonValue's base URL and username, shows a progress dialog, and queues a JSON array request on
 * the shared VolleySingleton. The success listener fills groups and sets a new adapter. The
 * options menu offers the same navigation as the other API screens.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIBalance extends Activity {

	/**
	 * Keyed by response index; key i holds the i-th balance entry.
	 */
	SparseArray<GroupAPI> groups = new SparseArray<GroupAPI>();
	APIExpandableListAdapter adapter;
	ExpandableListView listView;
	String url,type;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_api_bal);

		listView = (ExpandableListView) findViewById(R.id.listviewnew);

		forceShowActionBarOverflowMenu();
		// This is the only load point, with no refresh control on the screen. The balance menu
		// item starts a new instance, which loads again.
		titleDashboard();

	}

	public void titleDashboard() {
		try {
			// Only the username is sent; unlike the report screens, there are no filters.
			url = CommonValue.url + "apiwallet.asmx/remainapis?apiid=" + CommonValue.username;

			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					JSONObject jo;
					if (response.length() != 0) {
						try {
							// Each element needs the keys "Group name" and "Wallet Balance",
							// spaces included. A missing key throws JSONException, which stops the
							// loop before the adapter is set.
							for (int i = 0; i < response.length(); i++) {
								jo = response.getJSONObject(i);
								GroupAPI group = new GroupAPI();
								group.setRequest(jo.getString("Group name"));
								group.setCustNo(jo.getString("Wallet Balance"));
								// append adds to whatever groups already holds. onCreate calls
								// titleDashboard once, so on that call the array starts empty.
								groups.append(i, group);
							}
							adapter = new APIExpandableListAdapter(APIBalance.this, groups);
							listView.setAdapter(adapter);
							listView.setGroupIndicator(null);
							// keep only one group expanded at a time
							listView
									.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
										// Starts at -1, so the first expansion has no earlier
										// group to collapse. Expanding 0 and then 3 collapses 0.
										int previousItem = -1;

										@Override
										public void onGroupExpand(int groupPosition) {
											if (groupPosition != previousItem)
												listView.collapseGroup(previousItem);
											previousItem = groupPosition;
										}
									});
						} catch (JSONException e) {

						}
					}
					pDialog.hide();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// adapter is null until a non-empty response has arrived. The catch keeps
						// that case from skipping the hide call below.
						adapter.clear();
						listView.setAdapter(adapter);
					} catch (Exception e) {

					}
					pDialog.hide();
				}
			});

			// Offline, the request is skipped and the dialog closes.
			if (CommonValue.internet_status == true) {
				// On success or failure, the listeners above close the dialog.
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.home:
				Intent home = new Intent(getApplicationContext(),APIActivity.class);
				startActivity(home);
				finish();
				break;

			// Starts another balance screen on top without finishing this one.
			case R.id.balance:
				Intent balance = new Intent(getApplicationContext(), APIBalance.class);
				startActivity(balance);

				break;
			case R.id.logout:
				Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(logout);
				finish();
				break;

			case R.id.ledger:
				Intent ledger = new Intent(getApplicationContext(), APILedger.class);
				startActivity(ledger);
				break;

			case R.id.money:
				Intent money = new Intent(getApplicationContext(), APIReceiveMoney.class);
				startActivity(money);
				finish();

				break;

			case R.id.profile:
				Intent profile = new Intent(getApplicationContext(), APIProfile.class);
				startActivity(profile);
				finish();

				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_operator, menu);

		return true;
	}

	// makes the overflow menu show even on devices with a hardware menu key
	private void forceShowActionBarOverflowMenu() {
		try {
			// Sets the declared field sHasPermanentMenuKey to false on this config instance
			// through reflection. Any exception is printed, and the menu behaviour stays as it
			// was.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
