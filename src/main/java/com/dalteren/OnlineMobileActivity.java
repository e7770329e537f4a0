/*
 * Runs an online recharge form inside a tab. The tab host holds the confirmation, wait and result
 * dialogs, because they are built on getParent(). After the user confirms, recharge sends the
 * number, operator code and amount. A final Success, Failed or Process answer leads to
 * latestRecharge, which shows the user's most recent record. Exit on that record asks the root
 * home activity to reload its wallet balance. Subclasses pass their own operator lists and contact
 * key through the constructor, and may override keepNumberField or rechargeUrl.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online prepaid recharge, the form of MobilePostpaid: number, operator and amount, confirmed on
 * the tab host, sent to the back-end, then the user's latest recharge shown with Refresh and Exit.
 * The DTH, bill and paper RC tabs are this form with their own operators, contact key and call.
 */
public class OnlineMobileActivity extends Activity implements AdapterView.OnItemSelectedListener {

	/** The number field that PickContact fills for the "mobile" key. */
	public static EditText txtmno;

	ImageView btnphone;
	Button btnreset, btnrecharge;
	Spinner spOperator;
	EditText textnumber, textamount;
	String opcode;
	/**
	 * These are final and set by the constructor, so onCreate can rely on them. opnames[i] and
	 * opcodes[i] describe the same operator.
	 */
	final String[] opnames, opcodes;
	final String pickKey;

	/**
	 * Android creates activities through this no-argument constructor. It sets up the mobile
	 * operators and the "mobile" contact key.
	 */
	public OnlineMobileActivity() {
		this(CommonValue.mob_spinnername, CommonValue.mob_spinnercode, "mobile");
	}

	OnlineMobileActivity(String[] opnames, String[] opcodes, String pickKey) {
		this.opnames = opnames;
		this.opcodes = opcodes;
		this.pickKey = pickKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_postpaid);

		btnphone = (ImageView) findViewById(R.id.ic_phone);
		btnreset = (Button) findViewById(R.id.btnreset);
		btnrecharge = (Button) findViewById(R.id.btnrecharge);
		spOperator = (Spinner) findViewById(R.id.sp_operator);
		textnumber = (EditText) findViewById(R.id.txtdth);
		textamount = (EditText) findViewById(R.id.txtamt);
		// This registers the number field in the static that PickContact fills for this screen's
		// key.
		keepNumberField(textnumber);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opnames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter);
		spOperator.setOnItemSelectedListener(this);

		btnphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key tells PickContact which screen's number field to fill. Request code 104
				// tags the result.
				startActivityForResult(new Intent(OnlineMobileActivity.this, PickContact.class).putExtra("msg", pickKey), 104);
			}
		});

		btnreset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textnumber.getText().toString().trim().length() == 0) {
					textnumber.setError("Please enter proper number");
					textnumber.requestFocus();
				} else if (spOperator.getSelectedItemId() == 0) {
					spOperator.requestFocus();
				} else if (textamount.getText().toString().trim().length() == 0) {
					textamount.setError("Please enter amount");
					textamount.requestFocus();
				} else {
					// Dialogs use the tab host as their context because this activity lives inside
					// a tab.
					new AlertDialog.Builder(getParent())
							.setTitle("Please Confirm")
							.setIcon(R.drawable.ic_launcher)
							.setMessage("MOB NO: " + textnumber.getText().toString().trim()
									+ "\nOPERATOR: " + opnames[spOperator.getSelectedItemPosition()]
									+ "\nAMOUNT: " + textamount.getText().toString().trim())
							.setCancelable(false)
							.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									recharge();
								}
							})
							.setPositiveButton("No", null)
							.create().show();
				}
			}
		});
	}

	/** Makes field the one PickContact fills for this screen's key. */
	void keepNumberField(EditText field) {
		txtmno = field;
	}

	/** The recharge call for the logged-in role. */
	String rechargeUrl() throws Exception {
		// End users recharge through their own call, identified by Endid. Every other role uses
		// the online call with RetailerId.
		if (CommonValue.status.equalsIgnoreCase("END")) {
			return CommonValue.url + "endrecharge.asmx/onlineRecharge?" + rechargeParams() + "&Endid=" + URLEncoder.encode(CommonValue.username, "UTF-8");
		}
		return CommonValue.url + "onlinerecharge.asmx/onlineRecharge?" + rechargeParams() + "&RetailerId=" + URLEncoder.encode(CommonValue.username, "UTF-8");
	}

	String rechargeParams() throws Exception {
		// Each value is URL-encoded before it goes into the query string. The operator is sent as
		// its code, not its name.
		return "Recharge_Number=" + URLEncoder.encode(textnumber.getText().toString().trim(), "UTF-8")
				+ "&Operator_name=" + URLEncoder.encode(opcode, "UTF-8")
				+ "&Recharge_Amount=" + URLEncoder.encode(textamount.getText().toString().trim(), "UTF-8");
	}

	/** Sends the recharge; Success, Failed or Process lead to the latest record, any other answer is shown. */
	public void recharge() {
		try {
			// The wait dialog cannot be cancelled, so the form is blocked until an answer or error
			// closes it.
			final ProgressDialog pDialog = wait(getParent());
			JsonArrayRequest req = new JsonArrayRequest(rechargeUrl(), new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					pDialog.dismiss();
					String status = "";
					try {
						// Only the last row's Status is kept. An empty array leaves it as "".
						for (int i = 0; i < response.length(); i++) {
							status = response.getJSONObject(i).getString("Status");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The comparison ignores case. For example, "success" also leads to the latest
					// record.
					if (status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("Failed") || status.equalsIgnoreCase("Process")) {
						latestRecharge();
					} else {
						showStatus(status.length() == 0 ? "Not Received Any Responce" : status);
					}
					// The form is cleared after every answer, whatever the status.
					reset();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					pDialog.dismiss();
					showStatus("Not Received Any Responce");
				}
			});
			if (CommonValue.internet_status) {
				// The timeout is 180000 ms, which is three minutes, and there are zero retries.
				// Volley therefore sends this request once and does not re-send it after a
				// timeout.
				req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/** Shows the user's latest recharge; Refresh asks again, Exit updates the wallet on the home screen. */
	public void latestRecharge() {
		final ProgressDialog pDialog = wait(getParent());
		// The lookup passes the user id as retailerid for every role, end users included.
		String url = CommonValue.url + "rch_top_1.asmx/top_1_rch_?retailerid=" + CommonValue.username;
		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				pDialog.dismiss();
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject jo = response.getJSONObject(i);
						// One status dialog is opened for each row returned.
						new AlertDialog.Builder(getParent())
								.setTitle("Status")
								.setIcon(R.drawable.ic_launcher)
								.setMessage("REQ ID: " + jo.getString("Request_ID") + "\n"
										+ "RCH NO: " + jo.getString("Recharge_number") + "\n"
										+ "RCH AMT: " + jo.getString("Recharge_amount") + "\n"
										+ "OPERATOR: " + jo.getString("Operator_name") + "\n"
										+ "STATUS: " + jo.getString("Status") + "\n"
										+ "OPERATOR ID: " + jo.getString("Operatorid"))
								.setCancelable(false)
								.setNegativeButton("Refresh", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Refresh runs the whole lookup again, which adds a new
										// wait dialog and new status dialogs.
										latestRecharge();
									}
								})
								.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										Activity home = getParent();
										// The loop climbs to the outermost activity, which is the
										// home screen that holds the tab.
										while (home.getParent() != null) {
											home = home.getParent();
										}
										// Only these two home types have their balance reloaded.
										// Any other root is left as it is.
										if (home instanceof RetailerActivity) {
											((RetailerActivity) home).titleDashboard();
										} else if (home instanceof EndUserActivity) {
											((EndUserActivity) home).titleDashboard();
										}
									}
								})
								.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
			}
		});
		if (CommonValue.internet_status) {
			req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		} else {
			pDialog.dismiss();
		}
	}

	/**
	 * Builds and shows an indeterminate dialog that cannot be cancelled; the caller must dismiss
	 * it.
	 */
	private ProgressDialog wait(Activity host) {
		ProgressDialog pDialog = new ProgressDialog(host);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.show();
		return pDialog;
	}

	private void showStatus(String message) {
		new AlertDialog.Builder(getParent())
				.setTitle("Status")
				.setMessage(message)
				.setIcon(R.drawable.ic_launcher)
				.setNeutralButton("OK", null)
				.create().show();
	}

	void reset() {
		textnumber.setText("");
		textamount.setText("");
		// This puts the spinner back on the "select" entry, position 0.
		spOperator.setSelection(0);
		textnumber.requestFocus();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position p maps to opcodes[p]. For example, with the mobile lists, position 2 is
		// "AIRTEL" and gives "A".
		opcode = opcodes[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
