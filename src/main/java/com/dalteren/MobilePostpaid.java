/*
 * Takes a postpaid mobile number, an operator and an amount, asks the user to confirm, then sends
 * the recharge to a web service as an HTTP GET and reports the result. After confirmation,
 * RechargeTask builds the request URL from the form, the operator code chosen in the spinner and
 * the user id in CommonValue. It fetches the URL off the main thread and reads a Status field from
 * the JSON array it gets back. A Success, failed or process status starts StatusTask, which shows
 * the latest recharge record; that dialog's Exit button calls titleDashboard, which refreshes the
 * wallet balance through Volley. The fields url and pDialog are shared across these steps.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePostpaid extends Activity implements
		AdapterView.OnItemSelectedListener {
	

	ImageView btnphone;
	Button btnreset,btnrecharge;
	public Spinner spOperator;
	/**
	 * Being public and static, this field always points at the number box of the most recently
	 * created instance, and other classes can reach it without an instance.
	 */
	public static EditText textpostmbno;
	private EditText textamount;
	RequestQueue queue;
	/**
	 * url is written by RechargeTask.onPreExecute and titleDashboard; opcode is set by
	 * onItemSelected and read when the recharge URL is built.
	 */
	String url,opcode;
	/**
	 * onCreate creates this dialog and RechargeTask.onPreExecute replaces it; StatusTask and
	 * titleDashboard show and hide whichever instance was assigned last.
	 */
	ProgressDialog pDialog;
	TextView txtresponce;
	/**
	 * Sent to PickContact as the "msg" extra when the phone icon is tapped.
	 */
	String pickKey="mobilepost";
	final Context context = this;
	/**
	 * Copied once from CommonValue.type; titleDashboard uses it to pick the balance endpoint.
	 */
	String type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_postpaid);
		// The dialog cannot be cancelled by the user, so it stays on screen until code dismisses
		// or hides it.
		pDialog = new ProgressDialog(MobilePostpaid.this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
		
		 type=CommonValue.type;
		
		btnphone=(ImageView)findViewById(R.id.ic_phone);
		btnreset=(Button)findViewById(R.id.btnreset);
		spOperator=(Spinner)findViewById(R.id.sp_operator);
		btnrecharge=(Button)findViewById(R.id.btnrecharge);
		textpostmbno=(EditText)findViewById(R.id.txtdth);
		textamount=(EditText)findViewById(R.id.txtamt);
		txtresponce=(TextView)findViewById(R.id.txtresponce);

		// The spinner shows CommonValue.post_spinnername, and onItemSelected maps the same
		// position into post_spinnercode, so the two arrays must be kept in step.
		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,CommonValue.post_spinnername);
		adapter_operator
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator); 
		spOperator.setOnItemSelectedListener(this);
		

		
		
	    btnphone.setOnClickListener(new View.OnClickListener() {
	        @Override
	    	public void onClick(View arg0) {
	            
			try {
				Intent i = new Intent(MobilePostpaid.this,PickContact.class);
				i.putExtra("msg",pickKey);
				startActivityForResult(i,104);
			} catch (Exception e) {
				Toast.makeText(getParent(), "Number is not format"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
				
				
	               
	        }
	    });
		// Reset button
		btnreset.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				textpostmbno.setText("");
				textamount.setText("");
				// Position 0 is the placeholder entry, which the recharge click refuses.
				spOperator.setSelection(0);
				textpostmbno.requestFocus();
				
			}
			});
		
	btnrecharge.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View arg0) {
				try {
					
		// The checks run in order and stop at the first failure, so only the first empty or
		// unselected field is flagged and focused.
		if(textpostmbno.getText().toString().trim().length() ==0)
		{
			textpostmbno.setError("Please enter proper number");
			textpostmbno.requestFocus();
		}
		else if(spOperator.getSelectedItemId()==0)
		{
			// With an ArrayAdapter the item id equals the position, so id 0 means the first entry
			// is still selected; focus moves to the spinner but no error text is set.
			spOperator.requestFocus();
		}
		else if(textamount.getText().toString().trim().length() ==0)
		{
			textamount.setError("Please enter amount");
			textamount.requestFocus();
		}
		else
		{
			
			String mobno = textpostmbno.getText().toString().trim();
			String amount = textamount.getText().toString().trim();
			// The confirm dialog is built on the parent activity's context, as are the progress
			// and status dialogs in RechargeTask.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getParent());
						
							// set title
							alertDialogBuilder.setTitle("Please Confirm");
							// set dialog message
							alertDialogBuilder.setIcon(R.drawable.ic_launcher);
							// The button labelled Yes starts the recharge and the one labelled No
							// only closes the dialog; the operator name shown is taken by the
							// spinner's selected position.
							alertDialogBuilder
								.setMessage("MOB NO: "+mobno+
										"\nOPERATOR: "+CommonValue.post_spinnername[spOperator.getSelectedItemPosition()]+
										"\nAMOUNT: "+amount)
								.setCancelable(false)
								.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// A new task object is made each time because an AsyncTask
										// instance can run only once.
										new RechargeTask().execute();
									}
								  })
								.setPositiveButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// just close the dialog box and do nothing
									}
								});
		 
								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();
		 
									// show it
									alertDialog.show();	
										}
								
								
								} catch (Exception e) {
										
					}
				
			}


			
	});
}

	/**
	 * Runs the recharge request: onPreExecute builds url and shows progress, doInBackground
	 * fetches the body as text, and onPostExecute reads Status and either starts StatusTask or
	 * shows a status dialog.
	 */
	public class RechargeTask extends AsyncTask<Void, Integer, String> {

		  

		@Override
		    protected void onPreExecute() {
		      
			
			 // CommonValue.status picks the endpoint and the id parameter: END sends Endid and
			 // Retailer sends RetailerId. For any other value, url keeps whatever it held before.
			 if(CommonValue.status.equalsIgnoreCase("END"))
	            {
		           // Each value is URL-encoded, so a number typed as "98765 43210" is sent as
		           // 98765+43210.
		           url=CommonValue.url+"endrecharge.asmx/onlineRecharge?Recharge_Number="+encodeParam(textpostmbno.getText().toString().trim())+"&Operator_name="+encodeParam(opcode)+"&Recharge_Amount="+encodeParam(textamount.getText().toString().trim())+"&Endid="+encodeParam(CommonValue.username);
	            }
	            else if(CommonValue.status.equalsIgnoreCase("Retailer"))
	            {
		           url=CommonValue.url+"onlinerecharge.asmx/onlineRecharge?Recharge_Number="+encodeParam(textpostmbno.getText().toString().trim())+"&Operator_name="+encodeParam(opcode)+"&Recharge_Amount="+encodeParam(textamount.getText().toString().trim())+"&RetailerId="+encodeParam(CommonValue.username);
		            	
	            }

			
			
						
							// This replaces the dialog made in onCreate with one on the parent
							// activity; StatusTask and titleDashboard later show and hide this
							// instance.
							pDialog = new ProgressDialog(MobilePostpaid.this.getParent());
							pDialog.setMessage("Please wait...");
							pDialog.setIndeterminate(true);
							pDialog.setCancelable(false);
							pDialog.show();
						
			
		    }

		    @Override
		    protected String doInBackground(Void... params) {
		        // result stays null when anything in the fetch throws, for example a bad URI or a
		        // network error, and onPostExecute then treats the call as having no response.
		        String result = null;
		       
		            try {
		                HttpClient client = new DefaultHttpClient();
		                HttpGet request = new HttpGet();
		                request.setURI(new URI(url));
		                HttpResponse response = client.execute(request);
		                HttpEntity entity = response.getEntity();
		                result = getASCIIContentFromEntity(entity);
		            }
		            catch (Exception e) {
		                e.printStackTrace();
		            }
		        
		        return result;
		    }

		    @Override
		    protected void onPostExecute(String result) {
		       
		    	
		    	if (pDialog.isShowing())
							pDialog.dismiss();
		    	// Status stays empty when result is null, is not a JSON array, or is an empty
		    	// array, and that leads to the "Not Received Any Responce" dialog below.
		    	String Status="";
		    	if(result!= null)
		    	{
		    		
		    		
		        JSONArray jsonArray;
		    	try
		    	{
		    	jsonArray = new JSONArray(result);

		        if (jsonArray.length() != 0) {

		            // Each element overwrites Status, so the last element decides; an element with
		            // no Status key throws JSONException and leaves the value taken from earlier
		            // elements.
		            for (int i = 0; i < jsonArray.length(); i++) {
		                JSONObject jo = jsonArray.getJSONObject(i);
		                Status = jo.getString("Status");
		               
		                
		            }

		        }
		    	}
		    	catch(JSONException e)
		    	{
		    		Log.e("JSONError", e.getMessage());
		    	}
				// These three values, compared without regard to case, all lead to StatusTask,
				// which shows the recharge record rather than this reply.
				if(Status.equalsIgnoreCase("Success") || Status.equalsIgnoreCase("failed") || Status.equalsIgnoreCase("process"))
				{
				
					// Call Status Task
					new StatusTask().execute();
				
				}
				
				else
				{
					// An empty Status gets a fixed message; any other value is shown exactly as
					// received.
					if(Status.equalsIgnoreCase(""))
    				{
						AlertDialog alertDialog = new AlertDialog.Builder(MobilePostpaid.this.getParent()).create();
	    				alertDialog.setTitle("Status");
	    				alertDialog.setMessage("Not Received Any Responce");
	    				alertDialog.setIcon(R.drawable.ic_launcher);
	    	    		 
	    				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) {
	    						alertDialog.hide();
	    					}
	    				});
	    				alertDialog.show();
    					
    				}
    				else
    	    		{
				AlertDialog alertDialog = new AlertDialog.Builder(MobilePostpaid.this.getParent()).create();
    				alertDialog.setTitle("Status");
    				alertDialog.setMessage(""+Status);
    				alertDialog.setIcon(R.drawable.ic_launcher);
    	    		 
    				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						alertDialog.hide();
    					}
    				});
    				alertDialog.show();
    	    		}
				}

				// The form is cleared after every reply, whatever the status.
				textpostmbno.setText("");
				textamount.setText("");
				spOperator.setSelection(0);
				textpostmbno.requestFocus();
		    }
	        
		   }

		  /**
		   * Reads the body in 4096-byte chunks until read returns zero or -1, turning each chunk
		   * into text with the platform's default charset.
		   */
		  protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
	            InputStream in = entity.getContent();
	            StringBuffer out = new StringBuffer();
	            int n = 1;
	            while (n > 0) {
	                byte[] b = new byte[4096];
	                n =  in.read(b);
	                if (n > 0) out.append(new String(b, 0, n));
	            }
	            return out.toString();
	    }

		  /**
		   * String.valueOf turns null into the text "null", so a null value is sent as null. UTF-8
		   * is a charset every Java platform must support, so the fallback that returns the raw
		   * text is not expected to run.
		   */
		  private String encodeParam(String value) {
	            String text = String.valueOf(value);
	            try {
	                return URLEncoder.encode(text, "UTF-8");
	            } catch (UnsupportedEncodingException e) {
	                return text;
	            }
	    }
			
			
		}

	
    
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		Log.e("reqCode ",reqCode+" ");
		// The method acts only when the returned result code is 104 and data is present; the
		// returned URI is queried as a contact row.
		if (resultCode == 104) {
			
			if(data!=null)
			{
			Uri uri = data.getData();
  
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) 
        {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER is read as a string and parsed. Contacts with a count above zero
            // have their phone rows looked up by CONTACT_ID.
            if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
        {

            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

            // Each of the contact's numbers is written into the field in turn, so the last row
            // returned is the one left.
            while (phones.moveToNext()) 
            {
                 String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                 
                 Log.e("InActivity", "resultCode : " + resultCode +" phoneNumber : " + phoneNumber+ " Data :" + data);
                 textpostmbno.setText(phoneNumber);
            }

            phones.close();
        }
        }
        cursor.close();
        }}
	}

	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	
		// The index selects the code of the operator the list shows in post_spinnername.
		opcode=CommonValue.post_spinnercode[arg2];
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
		
	}

	/**
	 * Fetches the latest recharge record for CommonValue.username and shows it with Refresh and
	 * Exit buttons; its own url field hides the activity's url.
	 */
	public class StatusTask extends AsyncTask<Void, Integer, String> {

		  
		/**
		 * Built when the task object is created, so each Refresh makes a new task that reads
		 * CommonValue again.
		 */
		String url=CommonValue.url+"rch_top_1.asmx/top_1_rch_?retailerid="+CommonValue.username;
		
		@Override
		    protected void onPreExecute() {
							// Shows the current pDialog, which after a recharge is the one built
							// on the parent activity.
							pDialog.show();
		    }

		    @Override
		    protected String doInBackground(Void... params) {
		        String result = null;
		       
		            try {
		                HttpClient client = new DefaultHttpClient();
		                HttpGet request = new HttpGet();
		                request.setURI(new URI(url));
		                HttpResponse response = client.execute(request);
		                HttpEntity entity = response.getEntity();
		                result = getASCIIContentFromEntity(entity);
		            }
		            catch (Exception e) {
		                e.printStackTrace();
		            }
		        
		        return result;
		    }

		    @Override
		    protected void onPostExecute(String result) {
		       
		    	
		    	if (pDialog!= null) {
					pDialog.dismiss();
				}
		    	
		    	
		    	
		    	
		    	try {
		    		if (result != null) {
		    			JSONArray jsonArray;
		    		
			 	
				
			        jsonArray = new JSONArray(result);
			        if (jsonArray.length() != 0) {

		            for (int i = 0; i < jsonArray.length(); i++) {
		                JSONObject jo = jsonArray.getJSONObject(i);
		                String Request_ID = jo.getString("Request_ID");
		                String Recharge_number = jo.getString("Recharge_number");
		                String Recharge_amount = jo.getString("Recharge_amount");
		                String Operator_name = jo.getString("Operator_name");
		                // RechargeMode, remainamount and Datetime are read but not shown, so a
		                // missing key still throws JSONException and ends the loop.
		                jo.getString("RechargeMode");
		                String Status = jo.getString("Status");
		                String Operatorid = jo.getString("Operatorid");
		                jo.getString("remainamount");
		                jo.getString("Datetime");
		                
		                // One dialog is built per element, so a reply with several elements opens
		                // several dialogs. This one uses the activity itself as context.
		                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MobilePostpaid.this);
						
		    			// set title
		    			alertDialogBuilder.setTitle("Status");
		    			// set dialog message
		    			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		    			alertDialogBuilder
		    				.setMessage("REQ ID: "+Request_ID+"\n"+
		    						"RCH NO: "+Recharge_number+"\n"+
		    						"RCH AMT: "+Recharge_amount+"\n"+
		    						"OPERATOR: "+Operator_name+"\n"+
		    						"STATUS: "+Status+"\n"+
		    						"OPERATOR ID: "+Operatorid)
		    				.setCancelable(false)
		    				.setNegativeButton("Refresh",new DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dialog,int id) {
		    						// Refresh runs a fresh StatusTask, which shows progress again
		    						// and opens a new record dialog.
		    						new StatusTask().execute();
		    					}
		    				  })
		    				.setPositiveButton("Exit",new DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dialog,int id) {
		    						// Exit reloads the wallet balance through titleDashboard; the
		    						// activity stays open.
		    						titleDashboard();
		    					}
		    				});
		 
		    				// create alert dialog
		    				AlertDialog alertDialog = alertDialogBuilder.create();
		 
		    				// show it
		    				alertDialog.show();
		    					// The form is cleared each time a record dialog is opened.
		    					textpostmbno.setText("");
		    					textamount.setText("");
		    					spOperator.setSelection(0);
		    					textpostmbno.requestFocus();
		                
		            }
			        } }
		    	}
		    	catch(JSONException e)
		    	{
		    		Log.e("JSONError", e.getMessage());
		    	}
				
		    	}
			
			
		
	    
		  /**
		   * Works the same way as RechargeTask's copy: 4096-byte chunks until read returns zero or
		   * -1, decoded with the default charset.
		   */
		  protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
	            InputStream in = entity.getContent();
	            StringBuffer out = new StringBuffer();
	            int n = 1;
	            while (n > 0) {
	                byte[] b = new byte[4096];
	                n =  in.read(b);
	                if (n > 0) out.append(new String(b, 0, n));
	            }
	            return out.toString();
	    }
		 
	}	
	
	
	/**
	 * Reloads the wallet balance. It picks the endpoint from type, shows pDialog and queues a
	 * Volley JsonArrayRequest. The response writes each element's "Wallet Balance" into the
	 * balance view of RetailerActivity or EndUserActivity, so the last element's value stays. The
	 * dialog is hidden on success, on error and when there is no internet.
	 */
	public void titleDashboard() {

		try {

			// The endpoint depends on type, copied in onCreate, while the response handler picks
			// its target view from CommonValue.status.
			if(type.equalsIgnoreCase("END"))
			{
				url=CommonValue.url+"walletend.asmx/endcustomerRemain?endid="+CommonValue.username;
			
			}
			else if(type.equalsIgnoreCase("Retailer"))
			{
				url=CommonValue.url+"walletBalanceRetailer.asmx/WalletBalances?retailerid="+CommonValue.username;
				
				
			}
			

			pDialog.show();
			
			// Volley calls both listeners on the main thread, so they can update views and the
			// dialog directly.
			JsonArrayRequest req = new JsonArrayRequest(url,
			        new Response.Listener<JSONArray>() {
			            @Override
			            public void onResponse(JSONArray response) {
				
					
				try {
		    		
		        	if (response.length() != 0) {

		        			for (int i = 0; i < response.length(); i++) {
		        				JSONObject jo = response
		        						.getJSONObject(i);
							
							if(CommonValue.status.equalsIgnoreCase("Retailer"))
							{
		        			RetailerActivity.balance.setText(jo.getString("Wallet Balance"));
							}
							else
							{
								EndUserActivity.balance.setText(jo.getString("Wallet Balance"));
							}
							
		        			}
		        			
						
		        	} 
		        	
		        	
		        	
		        	
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// hide keeps the dialog object, so later show calls can reuse it.
				pDialog.hide();
				
		        	
			}
			
			
			        	}, new Response.ErrorListener() {
			 
			            @Override
			            public void onErrorResponse(VolleyError error) {
				
				pDialog.hide();
				
			}
			});
			
			// Without internet the request is never queued and the dialog shown above closes.
			if(CommonValue.internet_status)
			{
			  // Adding request to volley request queue
			  VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
			}
			else
			{
			  pDialog.hide();
			}
	       
	        	
	        } 
	        	
	        
		catch (Exception e1)
	        {
		
	        }
}
	   /**
	    * Back closes this activity directly.
	    */
	   public void onBackPressed() 
	   {
		   finish();
	   };
	
}
