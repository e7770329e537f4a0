/*
 * Changes the signed-in user's password. A click checks the three fields in order and, if all
 * pass, POSTs the old and new passwords through FormRequest. It then shows the Status text from
 * the service and clears the fields. The menu and the back action both depend on CommonValue.type,
 * read once when the screen is created.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity{
EditText txtoldpass,txtnewpass,txtconfirmpass;
Button btnchangepass;
TextView txtresponce;
RequestQueue queue;
/**
 * Copied once in onCreate, so a later change to CommonValue.type does not reach the menu or back
 * handling.
 */
String type;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_change_password);
	forceShowActionBarOverflowMenu();
	type=CommonValue.type;
	txtoldpass=(EditText)findViewById(R.id.oldpass);
	txtnewpass=(EditText)findViewById(R.id.newpass);
	txtconfirmpass=(EditText)findViewById(R.id.confirmpass);
	btnchangepass=(Button)findViewById(R.id.changepass);
	txtresponce=(TextView)findViewById(R.id.responce);

	btnchangepass.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
			// Checks run in order and stop at the first failing field, which gets the error and
			// focus; nothing is sent until all pass.
			if(txtoldpass.getText().toString().trim().length()==0){
				txtoldpass.setError("Please enter old password");
				txtoldpass.requestFocus();
			}else if(txtnewpass.getText().toString().trim().length()==0){
				txtnewpass.setError("Please enter new password");
				txtnewpass.requestFocus();
			}else if(txtconfirmpass.getText().toString().trim().length()==0){
				txtconfirmpass.setError("Please enter confirm password");
				txtconfirmpass.requestFocus();
			}else if(!txtconfirmpass.getText().toString().trim().equals(txtnewpass.getText().toString().trim())){
				txtconfirmpass.setError("Password does not match");
				txtconfirmpass.requestFocus();
			}
			else{
	           try {
					// passwords are URL-encoded so special characters cannot alter the form, and go in the
					// body of a POST, out of the address that logs keep
					String url =CommonValue.url+"ChangePassword.asmx/passwordchargerem";
					// remid is appended as CommonValue.username without encoding.
					String params ="oldpass="+URLEncoder.encode(txtoldpass.getText().toString().trim(), "UTF-8")+"&newpassword="+URLEncoder.encode(txtnewpass.getText().toString().trim(), "UTF-8")+"&remid="+CommonValue.username;
					final ProgressDialog pDialog = new ProgressDialog(ChangePasswordActivity.this);
					pDialog.setMessage("Wait...");
					pDialog.show();
					txtresponce.setText("");
					// FormRequest is used here as a JsonArrayRequest that takes the URL and this
					// form string.
					JsonArrayRequest req = new FormRequest(url, params,
							new Response.Listener<JSONArray>() {
								@Override
								public void onResponse(JSONArray response) {
									if(response.length()!=0){
									
									try {
										
										// Each object overwrites the status text, so with several
										// objects only the last Status stays visible; fields are
										// cleared and focus returns to the old password.
										for (int i = 0; i < response.length(); i++) {
											JSONObject jo = response.getJSONObject(i);
											txtresponce.setText(jo.getString("Status"));
											txtoldpass.setText("");
											txtnewpass.setText("");
											txtconfirmpass.setText("");
											txtoldpass.requestFocus();
									}
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
									
									

									
									
								}
								// Hidden after both empty and non-empty replies; an empty reply
								// leaves the fields and status text unchanged.
								pDialog.hide();
								}
								
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Errors only hide the dialog, leaving txtresponce empty since
									// it was cleared before sending.
									pDialog.hide();
								}
							});
					// Offline, the dialog is dismissed and the request is never queued.
					if(CommonValue.internet_status){
					// Adding request to volley request queue
					VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);


					}else{
						pDialog.dismiss();
					}
				} catch (Exception e) {
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	});
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	Intent i;
	// Every listed item except logout opens another screen and finishes this one; logout only
	// finishes it.
	switch (item.getItemId()) {
	case R.id.allbalance:
		i = new Intent(getApplicationContext(),ProfileActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.home: 
		i = new Intent(getApplicationContext(),RetailerActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.livechat:
		i = new Intent(getApplicationContext(),LiveChatActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.logout: 
		finish();
		break;
	case R.id.offershow:
		i=new Intent(getApplicationContext(),ShowOfferActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.voucher:
		i = new Intent(getApplicationContext(),VoucherHistoryActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.fund:
		i = new Intent(getApplicationContext(),FundReciveActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.refund:
		i = new Intent(getApplicationContext(),OnlineRefundActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.wrong:
		i = new Intent(getApplicationContext(),WrongRechargeReqActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.change:
		i = new Intent(getApplicationContext(),ChangePasswordActivity.class);
		startActivity(i);
		finish();
		break;
	case R.id.toprenkers:
		i = new Intent(getApplicationContext(),TopRankersActivity.class);
		startActivity(i);
		finish();
		break;
	default:
		return super.onOptionsItemSelected(item);
	}
	return true;
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	MenuInflater MI = getMenuInflater();
	MI.inflate(R.menu.main, menu);
	// For type "END" the balance, offer and top-rankers items are hidden.
	if(type.equalsIgnoreCase("END")){
		MenuItem balanceItem = menu.findItem(R.id.allbalance);
	    balanceItem.setVisible(false);
	    MenuItem offerItem = menu.findItem(R.id.offershow);
	    offerItem.setVisible(false);
	    MenuItem rankersItem = menu.findItem(R.id.toprenkers);
		 rankersItem.setVisible(false);
	}
	return true;
}
private void forceShowActionBarOverflowMenu() {
    try {
        ViewConfiguration config = ViewConfiguration.get(this);
        // Same reflection as in the dealer screens: clearing sHasPermanentMenuKey makes the
        // overflow menu show in the action bar.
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
	// super runs first, and by default it finishes this activity; the screen opened next depends
	// on type, and any other type just closes it.
	super.onBackPressed();
	if(type.equalsIgnoreCase("Retailer")){
		Intent i = new Intent(this,RetailerActivity.class);
		startActivity(i);
		finish();	
	}else if(type.equalsIgnoreCase("Login")){
		Intent i = new Intent(this,LoginActivity.class);
		startActivity(i);
		finish();	
	}else if(type.equalsIgnoreCase("END")){
		Intent i = new Intent(this,EndUserActivity.class);
		startActivity(i);
		finish();	
	}
}
}
