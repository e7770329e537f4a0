/*
 * Collects a new customer's full name, email, phone and password and registers them with the
 * server. The sign-up button checks the fields in order and calls register only when none is
 * blank. register posts them as a URL-encoded form through the shared Volley queue. Each status
 * returned is shown in a dialog and the form is cleared, while Clear empties the fields by hand.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity {
	EditText txtFullName, txtEmail, txtPhone, txtPassword;
	Button btnSignUp, btnClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		txtFullName = (EditText) findViewById(R.id.txtuname);
		txtEmail = (EditText) findViewById(R.id.txtemail);
		txtPhone = (EditText) findViewById(R.id.txtphone);
		txtPassword = (EditText) findViewById(R.id.txtpass);

		btnSignUp = (Button) findViewById(R.id.btnsignup);
		btnClear = (Button) findViewById(R.id.btnclear);

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtFullName.setText("");
				txtEmail.setText("");
				txtPhone.setText("");
				txtPassword.setText("");
				txtFullName.requestFocus();
			}
		});

		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fields are checked top to bottom after trimming, and only the first blank one
				// gets focus and an error: with name and phone both empty, only the name is
				// flagged.
				if (txtFullName.getText().toString().trim().length() == 0) {
					txtFullName.requestFocus();
					txtFullName.setError("Please enter full name");
				} else if (txtEmail.getText().toString().trim().length() == 0) {
					txtEmail.requestFocus();
					txtEmail.setError("Please enter email");
				} else if (txtPhone.getText().toString().trim().length() == 0) {
					txtPhone.requestFocus();
					txtPhone.setError("Please enter phone no");
				} else if (txtPassword.getText().toString().trim().length() == 0) {
					txtPassword.requestFocus();
					txtPassword.setError("Please enter password");
				} else {

					register();
				}

			}
		});

	}

	public void register() {

		try {

			// the password goes in the body of a POST, out of the address that logs keep
			String url = CommonValue.url + "signup.asmx/newcustomer";
			// Each value is trimmed and URL-encoded as UTF-8, so a name "a b&c" is sent as
			// "a+b%26c" and cannot break the key=value pairs.
			String params = "fullname="
					+ URLEncoder.encode(txtFullName.getText().toString().trim(), "UTF-8") + "&emailid="
					+ URLEncoder.encode(txtEmail.getText().toString().trim(), "UTF-8") + "&phone="
					+ URLEncoder.encode(txtPhone.getText().toString().trim(), "UTF-8") + "&newpassword="
					+ URLEncoder.encode(txtPassword.getText().toString().trim(), "UTF-8");

			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new FormRequest(url, params,
					new Response.Listener<JSONArray>() {

						@Override
						public void onResponse(JSONArray response) {
							if (response.length() != 0) {
								try {
									JSONObject jo;

									// One dialog is shown per element with that element's
									// "status", and the fields are cleared after each, whatever
									// the status says.
									for (int i = 0; i < response.length(); i++) {

										jo = response.getJSONObject(i);
										final AlertDialog alertDialog = new AlertDialog.Builder(
												SignUpActivity.this).create();

										alertDialog.setTitle("Status");

										alertDialog.setMessage(jo
												.getString("status"));

										alertDialog.setButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														alertDialog.hide();
													}
												});

										alertDialog.show();

										txtFullName.setText("");
										txtEmail.setText("");
										txtPhone.setText("");
										txtPassword.setText("");

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Called outside the try, so the wait dialog closes even if a "status"
							// key is missing.
							pDialog.hide();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
						}
					});
			if (CommonValue.internet_status == true) {
				// The timeout is 180000 ms, three minutes, with zero retries, so the form is
				// posted only once.
				req.setRetryPolicy(new DefaultRetryPolicy(180000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(req);
			} else {
				// When offline, nothing is sent and the fields keep their input.
				pDialog.dismiss();

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Does not call super; it starts StartActivity and then finishes this screen.
	 */
	public void onBackPressed() {

		Intent i = new Intent(this, StartActivity.class);
		startActivity(i);
		finish();
	}
}
