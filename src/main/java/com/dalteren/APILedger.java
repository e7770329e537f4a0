/*
 * Shows the API account's ledger filtered by group and day range. onCreate fires two requests:
 * groupName fills the group spinner from the server, and rechargeReport fetches ledger rows for
 * the current static filters. Spinner listeners copy each selection into the static fields
 * groupname and daycode, and the show button re-runs rechargeReport with those values. Each
 * non-empty ledger response rebuilds the groups and a new adapter for the expandable list.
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
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APILedger extends Activity {

	/**
	 * Static filters shared across instances; onCreate sets them to the spinners' first entries.
	 */
	static String groupname, daycode;

	/**
	 * Key i holds the i-th ledger row of the latest non-empty response.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
	ExpandableListAdapter adapter;
	ExpandableListView listView;
	String url,type;
	Spinner sp_days, spGroup;

	Button btnshow;
	/**
	 * Built only when the group list arrives, so spGroup has no adapter until groupName's response
	 * succeeds.
	 */
	ArrayAdapter<String> adapter_group;

	String[] day_spinnername = {"Today", "Last Day", "Last 3 Days", "Last 1 Week", "Last 15 Days"};
	String[] day_spinnercode = {"0", "1","3","7","15"};
	/**
	 * Stays null until groupName's response fills it. The spGroup listener indexes this array, and
	 * a spinner with no adapter makes no selection.
	 */
	String[] group_names = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_api_ledger);

		sp_days = (Spinner) findViewById(R.id.sp_days);
		// The group spinner uses the sp_operator id from the layout.
		spGroup = (Spinner) findViewById(R.id.sp_operator);

		btnshow = (Button) findViewById(R.id.btnshow);
		listView = (ExpandableListView) findViewById(R.id.listviewnew);

		forceShowActionBarOverflowMenu();

		type = CommonValue.type;

		ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, day_spinnername);
		adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_days.setAdapter(adapter_days);

		// The position maps directly to group_names[position]. Because the first entry is
		// overwritten with "All", position 0 sends groupname=All.
		spGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
									   long arg3) {
				groupname = group_names[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
									   long arg3) {
				// For example, position 2, "Last 3 Days", sends show=3.
				daycode = day_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads both static filters and sends a new ledger request with its own dialog.
				rechargeReport();
			}
		});

		// Both requests go out together and may finish in either order; the first report asks for
		// all groups and today, what the spinners show first.
		groupname = "All";
		daycode = day_spinnercode[0];
		groupName();
		rechargeReport();
	}

	public void rechargeReport() {
		try {
			// The static filters are read at call time, so a selection only takes effect on the
			// next press of the show button.
			url = CommonValue.url + "apiledger.asmx/ledgerapi?apiid=" + CommonValue.username + "&groupname=" + groupname + "&show=" + daycode;
			// Spaces in a group name become %20, so a name such as "Group A" is sent as Group%20A.
			// No other characters are changed.
			url = url.replaceAll(" ", "%20");
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					JSONObject jo;
					// An empty array empties the list.
					if (response.length() != 0) {
						try {
							// Cleared first so that rows from an earlier, longer response are not
							// left at higher keys.
							groups.clear();
							for (int i = 0; i < response.length(); i++) {
								jo = response.getJSONObject(i);
								GroupReport group = new GroupReport();
								// rechargeid, groupname, amount and remainamount go on the group;
								// the other four fields become labelled child lines such as
								// "Credit : " plus the credit value. A missing key throws
								// JSONException, which ends the loop before a new adapter is set.
								group.setRequest(jo.getString("rechargeid"));
								group.setCustNo(jo.getString("groupname"));
								group.setAmount(jo.getString("amount"));
								group.setStatus(jo.getString("remainamount"));
								group.children.add("Details : " + jo.getString("details"));
								group.children.add("Credit : " + jo.getString("credit"));
								group.children.add("Debit : " + jo.getString("debit"));
								group.children.add("Date Time : " + jo.getString("Datetime"));
								groups.append(i, group);
							}
							adapter = new ExpandableListAdapter(APILedger.this, groups);
							listView.setAdapter(adapter);
							listView.setGroupIndicator(null);
							// keep only one group expanded at a time
							listView
									.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
										// A new listener is set on every reload, so this tracking
										// starts again at -1 each time.
										int previousItem = -1;

										@Override
										public void onGroupExpand(int groupPosition) {
											// On the first expansion -1 is passed to
											// collapseGroup. Expanding row 1 and then row 4
											// collapses row 1, while re-expanding row 4 collapses
											// nothing.
											if (groupPosition != previousItem)
												listView.collapseGroup(previousItem);
											previousItem = groupPosition;
										}
									});
						} catch (JSONException e) {

						}
					} else if (adapter != null) {
						// Before any load, adapter is null and this branch does nothing.
						adapter.clear();
					}
					pDialog.hide();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// adapter is null if no report has loaded yet. The catch lets the dialog
						// below still close.
						adapter.clear();
						listView.setAdapter(adapter);
					} catch (Exception e) {

					}
					pDialog.hide();
				}
			});

			if (CommonValue.internet_status == true) {
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the selectable group names with its own progress dialog. While this request and the
	 * first report are both in flight, two dialogs can be showing at once.
	 */
	public void groupName() {
		try {
			String url = CommonValue.url + "apigroupname.asmx/apigroup?apiid=" + CommonValue.username;

			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					JSONObject jo;
					if (response.length() != 0) {
						try {
							// Sized to the response so spinner positions map one-to-one to
							// group_names indices in the listener above.
							group_names = new String[response.length()];
							for(int i=0;i<response.length();i++){
								jo = response.getJSONObject(i);
								group_names[i] = jo.getString("groupname");
							}

							// first entry is shown as the "All" filter
							group_names[0] = "All";

							// Position 0 of this list is "All", which matches the groupname that
							// onCreate sent with the first report.
							adapter_group = new ArrayAdapter<String>(APILedger.this, android.R.layout.simple_spinner_item, group_names);
							adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spGroup.setAdapter(adapter_group);
						} catch (JSONException e) {

						}
					}
					pDialog.hide();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Nothing is assigned on failure, so before a first success group_names stays
					// null and the spinner stays empty.
					pDialog.hide();
				}
			});

			if (CommonValue.internet_status == true) {
				// This sets a timeout of 180000 ms, three minutes, with zero retries, so a slow
				// reply is waited for once and not sent again. The ledger request keeps Volley's
				// default policy.
				req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} else {
				// As with the report request, the offline path dismisses its dialog.
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			// Finishes the ledger and opens the recharge history as a new instance.
			case R.id.home:
				Intent home = new Intent(getApplicationContext(),APIActivity.class);
				startActivity(home);
				finish();
				break;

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
				// Starts a new ledger screen over this one, whose onCreate resets both static
				// filters to "All" and today.
				Intent ledger = new Intent(getApplicationContext(), APILedger.class);
				startActivity(ledger);
				break;

			// Money and profile replace this screen, whereas balance and ledger leave it on the
			// back stack.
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
			// through reflection. Any exception is printed, and the menu stays as the device has
			// it.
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
