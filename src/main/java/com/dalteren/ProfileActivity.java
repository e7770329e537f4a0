/*
 * Shows the logged-in retailer's profile. The id field is filled at once from
 * CommonValue.username, and a JSON array request to the profile service fills the other fields
 * when it answers. A progress dialog covers the wait, and both the success and the error callback
 * close it. Back always leads to RetailerActivity.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {

	TextView txtname,txtfirmname,txtaddress,txtstate,txtdist,txtpin,txtmobile,txtemail,txtid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		txtname=(TextView) findViewById(R.id.retname);
		txtfirmname=(TextView) findViewById(R.id.firm);
		txtaddress=(TextView) findViewById(R.id.address);
		txtstate=(TextView) findViewById(R.id.state);
		txtdist=(TextView) findViewById(R.id.district);
		txtpin=(TextView) findViewById(R.id.pincode);
		txtmobile=(TextView) findViewById(R.id.mobile);
		txtemail=(TextView) findViewById(R.id.email);
		txtid=(TextView) findViewById(R.id.retid);

		txtid.setText(CommonValue.username);

		try
		{
			// The query uses the same CommonValue.username that txtid shows.
			String url = CommonValue.url+"RetailerProfile.asmx/RetailerProfiles?retailerid="+CommonValue.username;

			final ProgressDialog pDialog = new ProgressDialog(this);

			pDialog.setMessage("Wait...");
			pDialog.show();


			JsonArrayRequest req=new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// Parsing json array response
					// loop through each json object


					if (response.length() != 0) {
						try {
							// Each object overwrites every field, so when the array holds several
							// objects the last one stays on screen; with two rows, the second
							// one's details show.
							for(int i=0;i<response.length(); i++){

								JSONObject jo=response.getJSONObject(i);

								// getString throws JSONException for a missing key, which ends the
								// loop; fields set before it keep their new text and the rest keep
								// their old text.
								txtname.setText(jo.getString("Retailer Name"));
								txtfirmname.setText(jo.getString("Firm Name"));
								txtaddress.setText(jo.getString("Address"));
								txtstate.setText(jo.getString("State"));
								txtdist.setText(jo.getString("Distict"));
								txtpin.setText(jo.getString("Pin Code"));
								txtmobile.setText(jo.getString("Mobile No"));
								txtemail.setText(jo.getString("Email"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This line is also reached for an empty array, which leaves the fields as the
					// layout set them.
					pDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					pDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Error on webservice", Toast.LENGTH_LONG).show();
				}
			});
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		}
		catch(Exception e)
		{
		}
			
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called; instead RetailerActivity is started and this screen
		// is finished.
		Intent intent=new Intent(this,RetailerActivity.class);
		startActivity(intent);
		finish();
	}
}
