/*
 * Lets a dealer register a new retailer through a form whose state and district spinners are
 * filled from web service calls. onCreate wires the views, starts the state download, and attaches
 * listeners. Picking a state stores its code and fetches that state's districts, and picking a
 * district stores its code. Save validates the fields, then sends everything, together with both
 * codes, as a query string to the add-retailer endpoint. Each request shows a wait dialog, uses a
 * three-minute timeout with no retries, and is sent only when CommonValue.internet_status is true.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRetailerActivity extends Activity {

	ArrayAdapter<String> adapter_state, adapter_dist;
	/**
	 * Parallel arrays in which index i of a name array is shown in the spinner and the same index
	 * of the code array holds the id sent to the server. Each non-empty response replaces both
	 * arrays of a pair together.
	 */
	String[] state_name, state_code, dist_name, dist_code;
	/**
	 * Codes of the current spinner selections. stateCode is read by dist() to build its URL, and
	 * both codes go unencoded into the addRetailer query.
	 */
	String stateCode, distCode;
	Spinner spState, spDist;
	Button btnSave, btnClear;
	EditText txtRetName, txtFirmName, txtMobile, txtAddress, txtPincode,
			txtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_retailer);

		spState = (Spinner) findViewById(R.id.sp_state);
		spDist = (Spinner) findViewById(R.id.sp_district);

		txtRetName = (EditText) findViewById(R.id.txt_ret_name);
		txtFirmName = (EditText) findViewById(R.id.txt_firm);
		txtMobile = (EditText) findViewById(R.id.txt_mobile);
		txtAddress = (EditText) findViewById(R.id.txt_address);
		txtPincode = (EditText) findViewById(R.id.txt_pin);
		txtEmail = (EditText) findViewById(R.id.txt_email);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnClear = (Button) findViewById(R.id.btn_clear);

		// Starts the asynchronous state download, so spState has no adapter until the response
		// arrives.
		state();

		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The position indexes state_code, which was built in the same order as the
				// adapter's state_name array. dist() then replaces the district list for this
				// state, so distCode is updated only once a district selection fires after the new
				// adapter is set.
				stateCode = state_code[position];
				dist();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				distCode = dist_code[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				txtRetName.setText("");
				txtFirmName.setText("");
				txtMobile.setText("");
				txtAddress.setText("");
				txtPincode.setText("");
				txtEmail.setText("");
				// Position 0 is the entry that the Save check treats as "nothing selected", so
				// this resets both spinners to that state.
				spState.setSelection(0);
				spDist.setSelection(0);

				txtRetName.requestFocus();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The checks run in this order and stop at the first failure. Text fields are
					// only checked for being empty, and the spinners must be past position 0. For
					// example, with a name entered but no firm name, only the firm-name error
					// shows and nothing is sent.
					if (txtRetName.getText().toString().length() == 0) {
						txtRetName.setError("Please enter name");
						txtRetName.requestFocus();
					} else if (txtFirmName.getText().toString().length() == 0) {
						txtFirmName.setError("Please enter firm name");
						txtFirmName.requestFocus();
					} else if (spState.getSelectedItemPosition() < 1) {
						Toast.makeText(AddRetailerActivity.this,
								"Select State", Toast.LENGTH_LONG).show();
					} else if (spDist.getSelectedItemPosition() < 1) {
						Toast.makeText(AddRetailerActivity.this,
								"Select District", Toast.LENGTH_LONG).show();
					} else if (txtMobile.getText().toString().length() == 0) {
						txtMobile.setError("Please enter mobile");
						txtMobile.requestFocus();
					} else if (txtAddress.getText().toString().length() == 0) {
						txtAddress.setError("Please enter address");
						txtAddress.requestFocus();
					} else if (txtPincode.getText().toString().length() == 0) {
						txtPincode.setError("Please enter pincode");
						txtPincode.requestFocus();
					} else if (txtEmail.getText().toString().length() == 0) {
						txtEmail.setError("Please enter email");
						txtEmail.requestFocus();
					} else {
						addRetailer();
					}
				} catch (Exception e) {

				}
			}
		});

	}

	public void state() {
		try {
			// The request runs as a GET through Volley's JsonArrayRequest, and the reply is
			// expected to be a JSON array of objects.
			String url = CommonValue.url + "statelist.asmx/listofstate";

			final ProgressDialog pDialog = new ProgressDialog(
					AddRetailerActivity.this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// An empty array leaves the previous names, codes and adapter
							// unchanged. The dialog is hidden on every path through this listener.
							if (response.length() != 0) {
								try {

									state_name = new String[response.length()];
									state_code = new String[response.length()];

									for (int i = 0; i < response.length(); i++) {

										JSONObject jo = response
												.getJSONObject(i);

										// Each object must carry both "State Name" and "State ID".
										// If one is missing, a JSONException ends the loop, the
										// arrays are left partly filled, and the adapter is not
										// replaced.
										state_name[i] = jo.getString(
												"State Name");
										state_code[i] = jo.getString("State ID");
									}

									adapter_state = new ArrayAdapter<String>(
											AddRetailerActivity.this,
											android.R.layout.simple_spinner_item,
											state_name);
									adapter_state
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spState.setAdapter(adapter_state);
								} catch (JSONException e) {
								}
							}
							pDialog.hide();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
						}
					});
			if (CommonValue.internet_status) {
				// The timeout is 3 * 60 * 1000 = 180000 ms, and a max retry count of 0 sends the
				// request once.
				req.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(req);
			} else {
				// When offline, the dialog is closed at once and no request is queued, so the
				// spinner keeps whatever it had before.
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void dist() {
		try {
			// stateCode is appended as is, without encoding. Any spaces it holds go into the URL
			// unchanged.
			String url = CommonValue.url
					+ "distirctlist.asmx/listofdistict?stateid=" + stateCode;

			final ProgressDialog pDialog = new ProgressDialog(
					AddRetailerActivity.this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if (response.length() != 0) {
								try {

									dist_name = new String[response.length()];
									dist_code = new String[response.length()];

									for (int i = 0; i < response.length(); i++) {

										JSONObject jo = response
												.getJSONObject(i);

										// The keys "Distict Name" and "Distict ID" must match the
										// server's field names exactly as written here.
										dist_name[i] = jo
												.getString("Distict Name");
										dist_code[i] = jo
												.getString("Distict ID");
									}

									adapter_dist = new ArrayAdapter<String>(
											AddRetailerActivity.this,
											android.R.layout.simple_spinner_item,
											dist_name);
									adapter_dist
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spDist.setAdapter(adapter_dist);
								} catch (JSONException e) {
								}
							}
							pDialog.hide();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
						}
					});
			if (CommonValue.internet_status) {
				req.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	private static String encode(String value)
			throws UnsupportedEncodingException {
		// URLEncoder produces form encoding, where a space becomes "+" and a literal "+" becomes
		// "%2B". The replace turns only the space markers into "%20". For example, "A B+C" becomes
		// "A+B%2BC" and then "A%20B%2BC".
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	public void addRetailer() {

		try {
			// The user-entered fields are trimmed and percent-encoded. CommonValue.username,
			// stateCode and distCode are concatenated raw.
			String url = CommonValue.url + "ADDretailer.asmx/newretailer?"
					+ "DealerId=" + CommonValue.username + "&Frm_Name="
					+ encode(txtFirmName.getText().toString().trim()) + "&RetailerName="
					+ encode(txtRetName.getText().toString().trim()) + "&State="
					+ stateCode + "&District=" + distCode + "&Mobile="
					+ encode(txtMobile.getText().toString().trim()) + "&Address="
					+ encode(txtAddress.getText().toString().trim()) + "&Pincode="
					+ encode(txtPincode.getText().toString().trim()) + "&Email="
					+ encode(txtEmail.getText().toString().trim());

			// All text fields have already been encoded, so this step only affects spaces in the
			// raw dealer id, state code or district code.
			url = url.replaceAll(" ", "%20");

			final ProgressDialog pDialog = new ProgressDialog(
					AddRetailerActivity.this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if (response.length() != 0) {
								try {

									// Each object in the reply opens its own "Status" alert
									// showing its "status" string. The form is cleared inside the
									// loop, so a reply of two objects shows two alerts and clears
									// the form twice.
									for (int i = 0; i < response.length(); i++) {

										JSONObject jo = response
												.getJSONObject(i);

										final AlertDialog alertDialog = new AlertDialog.Builder(
												AddRetailerActivity.this)
												.create();

										alertDialog.setTitle("Status");

										alertDialog.setMessage(jo
												.getString("status"));

										alertDialog.setButton("OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														alertDialog.hide();
													}
												});

										alertDialog.show();

										txtRetName.setText("");
										txtFirmName.setText("");
										txtMobile.setText("");
										txtAddress.setText("");
										txtPincode.setText("");
										txtEmail.setText("");
										// Resetting the spinners to position 0 means the next Save
										// fails validation until a state and a district are picked
										// again.
										spState.setSelection(0);
										spDist.setSelection(0);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							pDialog.hide();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError e) {
							pDialog.hide();
						}
					});
			if (CommonValue.internet_status) {
				req.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home, retailer list, add retailer, block and live chat finish this screen after starting
		// the target. Balance and recharge history leave it on the back stack.
		case R.id.home:
			Intent home = new Intent(getApplicationContext(),
					DealerActivity.class);
			startActivity(home);
			finish();
			return true;

		case R.id.balance:
			Intent fund = new Intent(getApplicationContext(),
					DealerFundTransActivity.class);
			startActivity(fund);
			return true;

		case R.id.rechargehist:
			Intent rechargehist = new Intent(getApplicationContext(),
					DealerRechargeHistReport.class);
			startActivity(rechargehist);
			return true;

		case R.id.retailerlist:
			Intent retlist = new Intent(getApplicationContext(),
					RetailerListActivity.class);
			startActivity(retlist);
			finish();
			return true;

		case R.id.addretailer:
			Intent addret = new Intent(getApplicationContext(),
					AddRetailerActivity.class);
			startActivity(addret);
			finish();
			return true;

		case R.id.block:
			Intent block = new Intent(getApplicationContext(),
					BlockUnBlockRetActivity.class);
			startActivity(block);
			finish();
			return true;

		case R.id.livechat:
			Intent livechat = new Intent(getApplicationContext(),
					LiveChatActivity.class);
			startActivity(livechat);
			finish();
			return true;

		case R.id.logout:
			// Logout only closes this activity. It starts no other screen here.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.activity_home, menu);

		return true;
	}

	@SuppressWarnings("unused")

	private void forceShowActionBarOverflowMenu() {
		try {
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

	@Override
	public void onBackPressed() {
		// Back always opens DealerActivity and then closes this screen, rather than returning to
		// whatever screen launched this one.
		Intent i = new Intent(AddRetailerActivity.this, DealerActivity.class);
		startActivity(i);
		finish();
	}
}
