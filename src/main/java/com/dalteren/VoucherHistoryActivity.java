/*
 * Shows a server report as an expandable list. Picking a period in the spinner sets daycode and
 * calls report(). report() fetches a JSON array from CommonValue.url plus reportCall(), turns each
 * object into a row through toGroup(), and sets a fresh adapter. A subclass changes only
 * reportCall() and toGroup(), and may hide the spinner and call report() itself. The two static
 * menu helpers take the screen as an argument, so any Activity can build and answer the same
 * `main` options menu.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retailer's paper RC sales for the period picked in the spinner, one expandable row each.
 * The commission, fund receive and top rankers reports are this screen with their own call and
 * rows.
 */
public class VoucherHistoryActivity extends Activity {

	Spinner sp_days;
	ExpandableListView listView;
	ExpandableListAdapter adapter;
	/**
	 * Rows are keyed 0 to n-1 in answer order. The array is cleared and refilled on each
	 * successful answer, so one load never mixes with the rows of an earlier period.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
	String daycode, type;
	/**
	 * These are parallel arrays. A spinner position picks both the label and the code sent as
	 * show=, so position 3, "LAST 1 WEEK", sends show=7. Both arrays must keep the same length and
	 * order.
	 */
	String[] day_spinnername = {"TODAY", "LAST DAY", "LAST 3 DAYS", "LAST 1 WEEK", "LAST 15 DAYS", "MONTH"};
	String[] day_spinnercode = {"0", "1", "3", "7", "15", "30"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_history);
		// The role is copied once, at creation, and onBackPressed uses this copy.
		type = CommonValue.type;
		sp_days = (Spinner) findViewById(R.id.sp_days);
		listView = (ExpandableListView) findViewById(R.id.listviewnew);
		// A null indicator removes the default expand arrow from each group row.
		listView.setGroupIndicator(null);

		ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day_spinnername);
		adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_days.setAdapter(adapter_days);
		// The first code is set before any selection arrives, so reportCall() has a period even if
		// report() runs first.
		daycode = day_spinnercode[0];
		// the spinner reports its first entry once laid out, which loads the first report
		sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				daycode = day_spinnercode[position];
				report();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** The call, after CommonValue.url, for the chosen period. */
	String reportCall() {
		return "voucherhistory.asmx/voucher_history?remid=" + CommonValue.username + "&show=" + daycode;
	}

	/** One answered row as a list row. */
	GroupReport toGroup(JSONObject jo) throws JSONException {
		GroupReport group = new GroupReport();
		group.setRequest(jo.getString("Request_ID"));
		group.setCustNo(jo.getString("Recharge_number"));
		group.setAmount(jo.getString("Recharge_amount"));
		group.setStatus(jo.getString("Status"));
		group.children.add("Operator Name : " + jo.getString("Operator_name"));
		group.children.add("Date Time : " + jo.getString("Datetime"));
		return group;
	}

	public void report() {
		// One dialog per load. Both listeners hide it, and the offline branch dismisses it at
		// once, so no path leaves it showing.
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Wait...");
		pDialog.show();
		JsonArrayRequest req = new JsonArrayRequest(CommonValue.url + reportCall(), new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Clearing first means an answer with fewer rows does not leave stale rows behind.
				groups.clear();
				try {
					// getString throws when a key is absent. One bad object ends the loop, but the
					// rows parsed before it are still shown, because the adapter is built after
					// the catch.
					for (int i = 0; i < response.length(); i++) {
						groups.append(i, toGroup(response.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new ExpandableListAdapter(VoucherHistoryActivity.this, groups);
				listView.setAdapter(adapter);
				pDialog.hide();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.hide();
			}
		});
		// Offline, the request is never queued. The wait closes at once and the list keeps
		// whatever rows it already had.
		if (CommonValue.internet_status) {
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		} else {
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler is tried first. Only items it does not know fall through to the
		// Activity default.
		return openMainMenuItem(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		inflateMainMenu(this, menu);
		return true;
	}

	/** The `main` menu, without the balance, offers and top rankers items for an end user. */
	static void inflateMainMenu(Activity screen, Menu menu) {
		screen.getMenuInflater().inflate(R.menu.main, menu);
		// The role test ignores case, so "end" hides the same three items as "END".
		if (CommonValue.type.equalsIgnoreCase("END")) {
			menu.findItem(R.id.allbalance).setVisible(false);
			menu.findItem(R.id.offershow).setVisible(false);
			menu.findItem(R.id.toprenkers).setVisible(false);
		}
	}

	/** Opens, in place of the screen, the one a `main` menu item names; false for an item it does not know. */
	static boolean openMainMenuItem(Activity screen, int itemId) {
		Class<?> next;
		switch (itemId) {
		case R.id.allbalance:
			next = ProfileActivity.class;
			break;
		case R.id.home:
			// The home screen depends on the role: END goes to EndUserActivity, and every other
			// role goes to RetailerActivity.
			next = CommonValue.type.equalsIgnoreCase("END") ? EndUserActivity.class : RetailerActivity.class;
			break;
		case R.id.livechat:
			next = LiveChatActivity.class;
			break;
		case R.id.offershow:
			next = ShowOfferActivity.class;
			break;
		case R.id.voucher:
			next = VoucherHistoryActivity.class;
			break;
		case R.id.commreport:
			next = CommisionReport.class;
			break;
		case R.id.fund:
			next = FundReciveActivity.class;
			break;
		case R.id.refund:
			next = OnlineRefundActivity.class;
			break;
		case R.id.wrong:
			next = WrongRechargeReqActivity.class;
			break;
		case R.id.change:
			next = ChangePasswordActivity.class;
			break;
		case R.id.toprenkers:
			next = TopRankersActivity.class;
			break;
		case R.id.logout:
			// Logout opens nothing. It only closes the screen the menu was used on.
			screen.finish();
			return true;
		default:
			return false;
		}
		// Every other known item starts its screen and closes the current one, so moving through
		// the menu replaces screens instead of stacking them.
		screen.startActivity(new Intent(screen.getApplicationContext(), next));
		screen.finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen, and the role's home is then started in its place. A type
		// other than Retailer or END just closes the screen.
		super.onBackPressed();
		if (type.equalsIgnoreCase("Retailer")) {
			startActivity(new Intent(this, RetailerActivity.class));
		} else if (type.equalsIgnoreCase("END")) {
			startActivity(new Intent(this, EndUserActivity.class));
		}
	}
}
