/*
 * Dealer recharge-history screen: four spinners pick the day range, operator, status and retailer,
 * and the Show button sends them in one report request. The spinner listeners only record codes
 * into fields. Nothing is fetched until the button is pressed, except the default report at the
 * end of onCreate. retailerid fetches the dealer's retailer IDs to fill the retailer spinner.
 * rechargeReport turns each JSON row into a GroupReport in groups and shows them through a new
 * ExpandableListAdapter.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerRechargeHistReport extends Activity {

	ExpandableListView listView;
	TextView totalcount, recharge,commission;
	Spinner sp_days, spOperator,sp_status,spretailerid;
	/**
	 * These are static, so every instance of this activity shares them; onCreate resets all three
	 * to index 0 before the first request.
	 */
	static String daycode, opcode,statuscode;
	Button btnshow;
	String[] retailer_id;
	ExpandableListAdapter adapter;
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
	/**
	 * After onCreate these point at CommonValue's own arrays, not copies, so the index-0 overwrite
	 * there changes the arrays that CommonValue holds.
	 */
	String[] all_spinnername = null;
	String[] all_spinnercode = null;
	/**
	 * Parallel label/code arrays indexed by spinner position: day position 3 sends show=7, and
	 * status position 2 ("FAILED") sends status=Failed.
	 */
	String[] day_spinnername = { "TODAY", "LAST DAY","LAST 3 DAYS","LAST 1 WEEK","LAST 15 DAYS"};
	String[] day_spinnercode = { "0", "1","3", "7", "15"};
	String[] status_spinnername = { "ALL ST", "PROCESS", "FAILED", "SUCCESS" };
	String[] status_spinnercode = { "All", "Process", "Failed", "Success" };
	/**
	 * Sent as retailerid until the retailer spinner reports a selection; after that it holds the
	 * raw ID that was picked.
	 */
	String retid="All";
	ArrayAdapter<String> retailerid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_recharge_history);
		all_spinnername = CommonValue.all_spinnername;
		all_spinnercode = CommonValue.all_spinnercode;
		// Replaces whatever label and code sit at index 0, so the first operator entry stands for
		// every operator.
		all_spinnername[0] = "ALL OPT";
		all_spinnercode[0] = "All";
		
		sp_days = (Spinner) findViewById(R.id.sp_days);
		spOperator = (Spinner) findViewById(R.id.sp_operator);
		sp_status = (Spinner) findViewById(R.id.sp_status);
		spretailerid = (Spinner) findViewById(R.id.sp_retailerid);
		btnshow = (Button) findViewById(R.id.btnshow);
		listView = (ExpandableListView) findViewById(R.id.listviewnew);
		totalcount = (TextView) findViewById(R.id.totalcount);
		recharge = (TextView) findViewById(R.id.totalrecharge);
		commission = (TextView) findViewById(R.id.commission);
		
		ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, day_spinnername);
		adapter_days
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_days.setAdapter(adapter_days);

		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, all_spinnername);
		adapter_operator
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator);
		
		
		ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, status_spinnername);
		adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The defaults are set before any listener is attached, so the report at the end of
		// onCreate uses ALL OPT, TODAY and ALL ST.
		opcode = all_spinnercode[0];
		daycode = day_spinnercode[0];
		statuscode = status_spinnercode[0];
		sp_status.setAdapter(adapter_status);
		// The retailer list loads asynchronously; retailer_id stays null until it arrives, and the
		// retailer spinner has no items before then.
		retailerid();
		spretailerid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				retid = retailer_id[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				opcode = all_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				daycode = day_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				statuscode = status_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Each press re-reads whatever the four spinner listeners last recorded.
		btnshow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeReport();
			}
		});
		// The initial report runs alongside the retailer request, so it is sent with retid still
		// "All".
		rechargeReport();
	}
	public void retailerid()
	{
		try {
			String url = CommonValue.url + "RetailerListDLM.asmx/Retailerlist?dlm="+CommonValue.username;
			final ProgressDialog pDialog = new ProgressDialog(DealerRechargeHistReport.this);
			pDialog.setMessage("Wait...");
			pDialog.show();
		    JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if(response.length()!=0){
							try {
								// Sized to the response and filled by index, so spinner position i
								// maps back to retailer_id[i].
								retailer_id = new String[response.length()];
								for(int i=0;i<response.length();i++){
								    //Getting json object
								    JSONObject jo = response.getJSONObject(i);
								    retailer_id[i] = jo.getString("RetailerId");
								   }

			    				retailerid	= new ArrayAdapter<String>(DealerRechargeHistReport.this,
										android.R.layout.simple_spinner_item,retailer_id);
			    				retailerid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);											
			    				spretailerid.setAdapter(retailerid);
							}catch (JSONException ignored) {	}
							pDialog.hide();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					pDialog.hide();
				}
			});
		    if(CommonValue.internet_status)
		    { 	
		    	// 180000 ms is a three-minute timeout, and a retry count of 0 means Volley sends
		    	// the request only once.
		    	req.setRetryPolicy(new DefaultRetryPolicy(180000,
	                    0,
	                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		    	VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		    }
		    else{
		    	pDialog.dismiss();
		    }
		} catch (Exception ignored) {
									}
		
	}
	
	public void rechargeReport() {
		try {
			final ProgressDialog pDialog = new ProgressDialog(DealerRechargeHistReport.this);
			pDialog.setMessage("Wait...");
			// All five filters are concatenated as they are; with the defaults this gives
			// status=All, operatorname=All, retailerid=All and show=0.
			String url = CommonValue.url + "DLMrechargeReport.asmx/reoprtrecharge?status="+statuscode+"&operatorname="+opcode+"&dealerid="+CommonValue.username+"&retailerid="+retid+"&show="+daycode;
 			Log.e("url", url);

			pDialog.setMessage("Wait...");
			pDialog.show(); 
		    JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if(response.length()!=0){
							try {
								// drop rows left over from a previous, longer report
								groups.clear();
								for(int i=0;i<response.length();i++){
								    JSONObject jo = response.getJSONObject(i);
		    							GroupReport group = null;
		    							group = new GroupReport();
				    					// Request ID, Recharge Number, Amount and Response fill
				    					// the group header slots. Operator name, operator ID,
				    					// mode, retailer and date become five child lines, with
				    					// the keys read exactly as written.
				    					group.setRequest(jo.getString("Request ID"));
		    							group.setCustNo(jo.getString("Recharge Number"));
				    					group.setAmount(jo.getString("Amount"));
				    					group.setStatus(jo.getString("Response"));
		    							group.children.add("Operator Name : "+jo.getString("Operator Name"));
		    							group.children.add("Transaction ID : "+jo.getString("Operator ID"));
		    							group.children.add("Recharge Mode : "+jo.getString("Recharge"));
		    							group.children.add("Retailer ID : "+jo.getString("Reatiler ID"));
		    							group.children.add("Date Time : "+jo.getString("Recharge Date"));
		    							// Keyed by row position, 0 to n-1.
		    							groups.append(i, group);
								}
		    					    // A new adapter over the same groups map is built on each
		    					    // load; it is the one the empty and error branches clear.
		    					    adapter = new ExpandableListAdapter(DealerRechargeHistReport.this, groups);
		    					    listView.setAdapter(adapter);
		    					    listView.setGroupIndicator(null);
		    					    listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    					    // previousItem starts at -1 with each new listener. Expanding
		    					    // group 1 and then group 4 collapses 1 and records 4;
		    					    // re-expanding the recorded group collapses nothing.
		    					    int previousItem = -1;
		    					    @Override
		    					    public void onGroupExpand(int groupPosition) {
		    					        if(groupPosition != previousItem )
		    					            listView.collapseGroup(previousItem );
		    					        previousItem = groupPosition;
		    					    }
		    					});
							} catch (JSONException ignored) {
							}
							} else if (adapter != null) {
								// On an empty array the current adapter is cleared so the old rows
								// disappear; before any successful load there is nothing to clear.
								adapter.clear();
							}
							pDialog.hide();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try{
			    				// adapter is null before the first successful load; the resulting
			    				// exception is swallowed and only the dialog closes.
			    				adapter.clear();
		    					listView.setAdapter(adapter);
		    					}
			    				catch(Exception ignored){}
					pDialog.hide();
						}
					});
		    if(CommonValue.internet_status)
		    { 
		    	
		    	VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		    }
		    else{
		    	pDialog.dismiss();
		    }
		} catch (Exception ignored) {
		}

	}
	  /**
	   * The back key is swallowed, so the activity stays open.
	   */
	  @Override
		public void onBackPressed() {
		}
}
