/*
 * Shows a dealer's fund-transfer report for a chosen period in an expandable list. A spinner of
 * period labels maps by position to day counts, which are sent as the show parameter. onCreate
 * loads the default period, and each later selection calls fundReport again. fundReport builds the
 * request URL from CommonValue and shows a progress dialog. On a non-empty JSON array it refills
 * the shared groups map, wraps it in a new DealerExpandableListAdapter and installs a listener
 * that keeps one group open at a time.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerFundTransActivity extends Activity {

	ExpandableListView listView;
	Spinner sp_fund;
	String daycode;
	DealerExpandableListAdapter adapter;
	/**
	 * Maps row index to group; it is cleared and refilled on each non-empty response and handed to
	 * every new adapter built in this class.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
	/**
	 * Labels and codes are parallel arrays indexed by spinner position, so position 2 ("LAST 3
	 * DAYS") sends show=3. Keep both arrays the same length and order.
	 */
	String[] day_spinnername = { "TODAY", "LAST DAY","LAST 3 DAYS","LAST 1 WEEK","LAST 15 DAYS","MONTH" };
	String[] day_spinnercode = { "0", "1","3", "7", "15","30" };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_trans);
		forceShowActionBarOverflowMenu();
		
		sp_fund = (Spinner) findViewById(R.id.sp_fund);
		
		ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, day_spinnername);
		adapter_days
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_fund.setAdapter(adapter_days);

		// Position 0 ("TODAY", code "0") is the spinner's initial item, so the first load matches
		// what the spinner displays.
		daycode = day_spinnercode[0];
		
		
		
		fundReport();
		
		sp_fund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A selection replaces the period and refetches at once; no button is needed on
				// this screen.
				daycode = day_spinnercode[position];
				fundReport();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		 
	}
	
	public void fundReport() {
		try {
			// Dealer ID and day code are appended to the query string as they are; for example,
			// choosing one week gives show=7.
			String url = CommonValue.url
					+ "DLMtoREMReport.asmx/dlm_to_rem_report?DLMID="
					+ CommonValue.username
					+ "&show="+daycode;
 						

			final ProgressDialog pDialog = new ProgressDialog(DealerFundTransActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.show();
		    JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// An empty array empties the list.
							if(response.length()!=0){
							try {
								if(response != null) {
								    // drop rows left over from a previous, longer report
								    groups.clear();
								    //Traversing through all the items in the json array
								    for(int i=0;i<response.length();i++){
								        //Getting json object
								        JSONObject jo = response.getJSONObject(i);
		    							GroupReport group = null;
		    							group = new GroupReport();
		    							// Server fields go into GroupReport's slots as named: TO
		    							// as request, REM_OLD_REMAIN as custNo, BALANCE as amount
		    							// and REM_REMAIN as status. The dealer remainder and the
		    							// date become the two child lines shown when a group is
		    							// expanded.
		    							group.setRequest(jo.getString("TO"));
		    							group.setCustNo(jo.getString("REM_OLD_REMAIN"));
				    					group.setAmount(jo.getString("BALANCE"));
				    					group.setStatus(jo.getString("REM_REMAIN"));
		    							group.children.add("Dealer Amount : "+jo.getString("DLM_REMAIN"));
		    							group.children.add("Date Time : "+jo.getString("DATE"));
		    							
		    							// Keyed by array index, so the keys run 0 to n-1 with no
		    							// gaps.
		    							groups.append(i, group);
								    }
								}
		    						listView = (ExpandableListView) findViewById(R.id.listviewnew);
		    					 
		    					// A new adapter is built on every successful load and replaces the
		    					// one that the empty-array and error branches clear.
		    					adapter = new DealerExpandableListAdapter(DealerFundTransActivity.this,
		    							groups);
		    					
		    					listView.setAdapter(adapter);
		    					listView.setGroupIndicator(null);
		    					
		    					listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    					    // previousItem starts at -1 and resets with each new listener,
		    					    // that is, on each reload. Expanding group 2 and then group 5
		    					    // collapses 2 and records 5; expanding the group that is
		    					    // already recorded collapses nothing.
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
								adapter.clear();
							}
							pDialog.hide();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Before any report has loaded, adapter is null; the resulting
							// exception is swallowed and only the dialog is hidden.
							try{
			    				adapter.clear();
		    					listView.setAdapter(adapter);}
			    				catch(Exception e){}
					pDialog.hide();
						}
					});
		    // When offline the request is never queued, and the dialog shown above closes.
		    if(CommonValue.internet_status)
		    { 	
		    	VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		    }
		    else{
		    	pDialog.dismiss();
		    }
		} catch (Exception ignored) {}

	}

	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        MenuInflater blowup = getMenuInflater();
	        // Inflates the activity_home menu, and returning true lets it be displayed.
	        blowup.inflate(R.menu.activity_home, menu);
	        return true;
	    }

	    
	  private void forceShowActionBarOverflowMenu() {
	        try 
	        {
	            // Clears the hidden permanent-menu-key flag so the
	            // overflow menu is shown in the action bar
	            ViewConfiguration config = ViewConfiguration.get(this);
	            // getDeclaredField throws if the field does not exist; the catch below prints the
	            // trace and leaves the menu as it was.
	            Field menuKeyField = ViewConfiguration.class
	                    .getDeclaredField("sHasPermanentMenuKey");
	            if(menuKeyField != null) 
	            {
	                menuKeyField.setAccessible(true);
	                menuKeyField.setBoolean(config, false);
	            }
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	        }
	    }
	  
	  /**
	   * The back key is swallowed: the activity neither finishes nor navigates away.
	   */
	  @Override
		public void onBackPressed() {
		}
}
