/*
 * Logs a user in by POSTing the id and password to the back-end. It then opens the home screen for
 * the role named in the answer. A role the code does not know is shown as a message, and nothing
 * is stored. On success, the shared user id and role are set in CommonValue before the home opens.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Online login: the back-end answers the user's role, and the role's home opens.
 */
public class LoginActivity extends Activity {

	EditText txtUserName, txtPassword;
	Button btnLogin, btnClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The network flag is read once here. Every request this app queues checks it, so a later
		// change is not seen until a screen sets it again.
		CommonValue.internet_status = isOnline(this);

		txtUserName = (EditText) findViewById(R.id.txtuname);
		txtPassword = (EditText) findViewById(R.id.txtpass);
		btnLogin = (Button) findViewById(R.id.btnlogin);
		btnClear = (Button) findViewById(R.id.btnloginclear);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first empty field, which gets focus and
				// an error.
				if (txtUserName.getText().toString().trim().length() == 0) {
					txtUserName.requestFocus();
					txtUserName.setError("Please enter user id");
				} else if (txtPassword.getText().toString().trim().length() == 0) {
					txtPassword.requestFocus();
					txtPassword.setError("Please enter password");
				} else {
					login();
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtUserName.setText("");
				txtPassword.setText("");
				txtUserName.requestFocus();
			}
		});
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. With no active
	 * network it returns false.
	 */
	static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void login() {
		try {
			final String userid = txtUserName.getText().toString().trim();
			// the password goes in the body of a POST, out of the address that logs keep
			String url = CommonValue.url + "Login.asmx/logincheck";
			// Both values are URL-encoded because they are joined into a form body, so a "&" in a
			// password stays part of the password.
			String params = "userid=" + URLEncoder.encode(userid, "UTF-8")
					+ "&password=" + URLEncoder.encode(txtPassword.getText().toString().trim(), "UTF-8");

			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new FormRequest(url, params, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					if (response.length() != 0) {
						try {
							// the last row's answer counts, as on the other screens
							String status = response.getJSONObject(response.length() - 1).getString("Status");
							// Only the exact, case-sensitive strings "Retailer", "Dealer", "API"
							// and "END" choose a home. For example, "Dealer" opens DealerActivity.
							Class<?> home = status.equals("Retailer") ? RetailerActivity.class
									: status.equals("Dealer") ? DealerActivity.class
									: status.equals("API") ? APIActivity.class
									: status.equals("END") ? EndUserActivity.class : null;
							// Any other Status text, such as an error message from the back-end,
							// is shown in a dialog and the user stays here.
							if (home == null) {
								AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
								alertDialog.setTitle("Status");
								alertDialog.setMessage(status);
								alertDialog.setButton("OK", (DialogInterface.OnClickListener) null);
								alertDialog.show();
							} else {
								// The shared values are set only after a known role comes back, so
								// a failed login leaves the previous ones in place.
								CommonValue.username = userid;
								CommonValue.type = status;
								CommonValue.status = status;
								startActivity(new Intent(LoginActivity.this, home));
								// Closing the login means Back from the home does not return here.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
			// When offline, the request is never queued and the dialog is closed at once.
			if (CommonValue.internet_status) {
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back leads to the start screen instead of leaving the task.
		startActivity(new Intent(this, StartActivity.class));
		finish();
	}
}
