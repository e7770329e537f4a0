/*
 * Screen with two modes chosen by a pair of radio buttons: one sends a refund request for an
 * entered request id, the other loads the user's refund report into an expandable list. Both modes
 * send a Volley JSON array request built from CommonValue.url and show a progress dialog, which
 * the response and error listeners dismiss. When CommonValue.internet_status is false, the request
 * is not queued and the dialog closes at once. Report mode fills the groups SparseArray, which the
 * list adapter reads. The options menu and the back key move to other screens based on
 * CommonValue.type, which is read once in onCreate.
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
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRefundActivity extends Activity {

	private Button btnrecharge;
	private EditText txtrequestid;
	TextView txtresponce;
	RadioGroup mainGroup;
	RadioButton chkRequest,chkReport;
	LinearLayout requestLayout,reportLayout;
	/**
	 * Copy of CommonValue.type taken in onCreate. onCreateOptionsMenu and onBackPressed compare it
	 * with equalsIgnoreCase, so it must be non-null by the time they run.
	 */
	String type;
	String status_name;

	ExpandableListView listView;
	MyExpandableListAdapter adapter;
	/**
	 * Report rows keyed by position. They are rebuilt on each non-empty report response and handed
	 * to the adapter that is built right after.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_main);

        forceShowActionBarOverflowMenu();

		// Intialize variable
		btnrecharge = findViewById(R.id.btnrecharge);
		type = CommonValue.type;
		txtrequestid = (EditText) findViewById(R.id.reqid);
		txtresponce = (TextView) findViewById(R.id.responce);
		mainGroup = (RadioGroup) findViewById(R.id.rgMobno);
		chkRequest = (RadioButton) findViewById(R.id.chk_mobile);
		chkReport = (RadioButton) findViewById(R.id.chk_paper);
		requestLayout = (LinearLayout) findViewById(R.id.request);
		reportLayout = (LinearLayout) findViewById(R.id.report);
		// Only the request layout shows at start, until the report button is checked.
		reportLayout.setVisibility(View.GONE);

		// Switching between the buttons can fire both listeners. Each one reads isChecked on both
		// buttons rather than the checked argument, so the visible layout follows whichever button
		// is now checked. Only the report listener fetches data.
		chkRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (chkRequest.isChecked()) {
					requestLayout.setVisibility(View.VISIBLE);
					reportLayout.setVisibility(View.GONE);
					// The id field is cleared every time request mode is shown.
					txtrequestid.setText("");
					txtrequestid.requestFocus();
				}
				else if (chkReport.isChecked()){
					requestLayout.setVisibility(View.GONE);
					reportLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		chkReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				// Each entry into report mode fetches the report again for CommonValue.username.
				if (chkReport.isChecked()) {
					requestLayout.setVisibility(View.GONE);
					reportLayout.setVisibility(View.VISIBLE);

					try {
						// The user name goes into the query string as it is.
						String url = CommonValue.url
								+ "showrefund.asmx/Refund_requst_?remid="+CommonValue.username;
						// A new dialog is created for each fetch. The listeners close over this
						// local, so each request dismisses its own dialog.
						ProgressDialog pDialog = new ProgressDialog(
								OnlineRefundActivity.this);
						pDialog.setMessage("Wait...");
						pDialog.show();

						JsonArrayRequest req = new JsonArrayRequest(url,
								new Response.Listener<JSONArray>() {
									@Override
									public void onResponse(JSONArray response) {
										// An empty array leaves the previous rows and adapter as
										// they are and only closes the dialog.
										if (response.length() != 0) {
											try {
												// drop rows left over from a previous, longer report
												groups.clear();
												for (int i = 0; i < response
														.length(); i++) {
													JSONObject jo = response
															.getJSONObject(i);

													GroupReport group = new GroupReport();
													// A missing key throws JSONException. That ends the
													// loop, leaves the rows parsed so far in groups and
													// skips the adapter setup below.
													group.setRequest(jo.getString("Request ID"));
													group.setCustNo(jo.getString("Customer Number"));
													group.setAmount(jo.getString("Amount"));
													group.setStatus(jo.getString("Refund Status"));

													// Each child line reads "label : value". The refund
													// status is stored both as a group field and as a
													// child line.
													group.children.add("Recharge Date"+" : "+jo.getString("Recharge Date"));
													group.children.add("Recharge Mode"+" : "+jo.getString("Recharge Mode"));
													group.children.add("Refund Status"+" : "+jo.getString("Refund Status"));
													group.children.add("Refund Request Date"+" : "+jo.getString("Refund Request Date"));

													// Keys are the array positions 0..n-1.
													groups.append(i, group);
												}
												listView = (ExpandableListView) findViewById(R.id.listviewnew);
												// A fresh adapter is built on every non-empty
												// response, wrapping the same groups instance.
												adapter = new MyExpandableListAdapter(OnlineRefundActivity.this, groups);
												listView.setAdapter(adapter);

												listView.setGroupIndicator(null);
												// Keeps one group open at a time. For example,
												// expanding group 2 and then group 5 collapses 2 and
												// sets previousItem to 5. previousItem starts at -1,
												// so the first expansion has no earlier group to
												// match.
												listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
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
										pDialog.dismiss();
									}/* parsing over */
								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								try{
									// Before the first non-empty report, adapter and listView are
									// still null. The surrounding catch swallows the exception
									// this causes, so the dialog below is still dismissed.
									adapter.clear();
									listView.setAdapter(adapter);
								}catch (Exception e){}
								pDialog.dismiss();
							}
						});

						// Adding request to request queue
						if (CommonValue.internet_status) {
							// Sets a 180000 ms (three-minute) timeout with zero retries, so a slow
							// report is waited for once and never resent.
							req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
							VolleySingleton.getInstance(getApplicationContext())
									.addToRequestQueue(req);
						}else{
							pDialog.dismiss();
						}
					} catch (Exception e) {

					}

				}else if (chkRequest.isChecked()) {
					requestLayout.setVisibility(View.VISIBLE);
					reportLayout.setVisibility(View.GONE);
				}

			}
		});


		// Button recharge on click
		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Blank or whitespace-only input stops here with a field error and sends no
					// request.
					if (txtrequestid.getText().toString().trim().length() == 0) {
						txtrequestid.setError("Please enter prpoer id");
						txtrequestid.requestFocus();

					} else {
						/* Data to send */
						String url = CommonValue.url
								+ "RetailerRefundrequest.asmx/REM_Refund_request?requestid="
								+ URLEncoder.encode(txtrequestid.getText().toString().trim(), "UTF-8");
						// The id in the url above is trimmed and URL-encoded as UTF-8.
						ProgressDialog pDialog = new ProgressDialog(
								OnlineRefundActivity.this);
						pDialog.setMessage("Wait...");
						pDialog.show();
						// The previous status is cleared, so an error or an empty reply leaves the
						// field blank.
						txtresponce.setText("");

						JsonArrayRequest req = new JsonArrayRequest(
								url,
								new Response.Listener<JSONArray>() {
									@Override
									public void onResponse(JSONArray response) {
										if (response.length() != 0) {
											try {
												// Each element overwrites txtresponce, so only the
												// last Status stays. For example, elements with "A"
												// then "B" show "B".
												for (int i = 0; i < response
														.length(); i++) {
													JSONObject jo = response
															.getJSONObject(i);
													txtresponce.setText(jo
															.getString("Status"));

													txtrequestid.setText("");
													txtrequestid
															.requestFocus();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										pDialog.dismiss();

									}/* parsing over */
								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								pDialog.dismiss();
							}
						});

						// Adding request to request queue
						if (CommonValue.internet_status) {
							// No retry policy is set here, so Volley's default timeout and retries
							// apply.
							VolleySingleton.getInstance(getApplicationContext())
									.addToRequestQueue(req);
						} else {
							pDialog.dismiss();
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item opens its screen and finishes this one, with two exceptions: toprenkers keeps
		// this screen underneath, and logout only finishes. The refund item restarts this activity
		// as a new instance. Handled items return true.
		switch (item.getItemId()) {
		case R.id.home:
			Intent home = new Intent(getApplicationContext(),
					RetailerActivity.class);
			startActivity(home);
			finish();
			break;
		case R.id.allbalance:
			Intent profilenew = new Intent(getApplicationContext(),
					ProfileActivity.class);
			startActivity(profilenew);
			finish();
			break;

		case R.id.voucher:
			Intent voucher = new Intent(getApplicationContext(),
					VoucherHistoryActivity.class);
			startActivity(voucher);
			finish();
			break;
		case R.id.refund:
			Intent refund = new Intent(getApplicationContext(),
					OnlineRefundActivity.class);
			startActivity(refund);
			finish();
			break;
		case R.id.wrong:
			Intent wrong = new Intent(getApplicationContext(),
					WrongRechargeReqActivity.class);
			startActivity(wrong);
			finish();
			break;
		case R.id.offershow:
			Intent offer = new Intent(getApplicationContext(),
					ShowOfferActivity.class);
			startActivity(offer);
			finish();
			break;
		case R.id.livechat:
			Intent livechat = new Intent(getApplicationContext(),
					LiveChatActivity.class);
			startActivity(livechat);
			finish();
			break;
		case R.id.logout:
			finish();
			break;
		case R.id.change:
			Intent change = new Intent(getApplicationContext(),
					ChangePasswordActivity.class);
			startActivity(change);
			finish();
			break;

		case R.id.fund:
			Intent fund = new Intent(getApplicationContext(),
					FundReciveActivity.class);
			startActivity(fund);
			finish();
			break;

		case R.id.toprenkers:
			Intent rankers = new Intent(getApplicationContext(),
					TopRankersActivity.class);
			startActivity(rankers);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// For END users the balance, offer and ranking items are hidden. Each findItem result is
		// used directly, so R.menu.main must contain all three ids.
		if (type.equalsIgnoreCase("END")) {

			MenuItem item = menu.findItem(R.id.allbalance);
			item.setVisible(false);

			MenuItem offer = menu.findItem(R.id.offershow);
			offer.setVisible(false);

			MenuItem toprenkers = menu.findItem(R.id.toprenkers);
			toprenkers.setVisible(false);

		}

		return true;
	}

    // Forces the overflow menu (three dots) to show even on devices with a menu key
    private void forceShowActionBarOverflowMenu() {
	    try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        // Sets the private sHasPermanentMenuKey field to false by reflection. If the field
	        // does not exist, getDeclaredField throws, and the catch prints the error, leaving the
	        // platform's menu behaviour unchanged.
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Picks the screen to return to by user type. For any other type only the default back
		// handling runs.
		if (type.equalsIgnoreCase("Retailer")) {
			Intent i = new Intent(OnlineRefundActivity.this,
					RetailerActivity.class);
			startActivity(i);
			finish();
		} else if (type.equalsIgnoreCase("Login")) {
			Intent i = new Intent(OnlineRefundActivity.this,
					LoginActivity.class);
			startActivity(i);
			finish();
		} else if (type.equalsIgnoreCase("END")) {
			Intent i = new Intent(OnlineRefundActivity.this,
					EndUserActivity.class);
			startActivity(i);
			finish();
		}
	}
}
