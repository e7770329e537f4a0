/*
 * Shows the logged-in dealer's profile. The ID view is set at once from CommonValue.username, and
 * the other eight views are filled from a single JSON array request to the dealer profile service,
 * made in onCreate. The back key returns to DealerActivity and finishes this screen.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerProfileActivity extends Activity{
	
	TextView txtname,txtfirmname,txtaddress,txtstate,txtdist,txtpin,txtmobile,txtemail,txtid;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_profile);
		 
		  txtname = (TextView) findViewById(R.id.retname);
		  txtfirmname = (TextView) findViewById(R.id.firm);
		  txtaddress = (TextView) findViewById(R.id.address);
		  txtstate = (TextView) findViewById(R.id.state);
		  txtdist = (TextView) findViewById(R.id.district);
		  txtpin = (TextView) findViewById(R.id.pincode);
		  txtmobile = (TextView) findViewById(R.id.mobile);
		  txtemail = (TextView) findViewById(R.id.email);
		  txtid = (TextView) findViewById(R.id.retid);
		  // Set before the request, so the ID shows even if the request fails or returns nothing.
		  txtid.setText(CommonValue.username);
		  try {
				String url = CommonValue.url + "DealerProfile.asmx/DealerProfiles?DLMID="+CommonValue.username;
				final ProgressDialog pDialog = new ProgressDialog(DealerProfileActivity.this);
				pDialog.setMessage("Wait...");
				pDialog.show();
			    JsonArrayRequest req = new JsonArrayRequest(url,
						new Response.Listener<JSONArray>() {
							@Override
							public void onResponse(JSONArray response) {
								// An empty array leaves the fields blank.
								if(response.length()!=0){
								try {
									// Every row writes the same eight views, so when there are
									// several rows the last row's values stay on screen.
									for(int i=0;i<response.length();i++){
									    //Getting json object
									    JSONObject jo = response.getJSONObject(i);
									    
									  // getString throws JSONException if a key is absent; the
									  // catch prints it, and views set before the failing key keep
									  // their new text.
									  txtname.setText(jo.getString("Dealer Name"));
									  txtfirmname.setText(jo.getString("Firm Name"));
									  txtaddress.setText(jo.getString("Address"));
									  txtstate.setText(jo.getString("State"));
									  txtdist.setText(jo.getString("Distict"));
									  txtpin.setText(jo.getString("Pin Code"));
									  txtmobile.setText(jo.getString("Mobile No"));
									  txtemail.setText(jo.getString("Email"));
									    }
									}catch (JSONException e) {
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
				// The request is queued straight away, with no connectivity check and no custom
				// retry policy; a failure only closes the dialog and leaves the fields blank.
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			} catch (Exception ignored) {	}
	}
	
	@Override
	public void onBackPressed() {
		// Starts a new DealerActivity and finishes this one, instead of relying on the default
		// back behaviour.
		Intent intent = new Intent(DealerProfileActivity.this,
				DealerActivity.class);
		startActivity(intent);
		finish();
	}
	
}
