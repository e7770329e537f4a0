/*
 * Shows the dealer's retailers as an expandable list. onCreate requests the list for
 * CommonValue.username and turns each JSON object into a RetailerGroup: a header with five detail
 * lines below it. The groups are stored in a SparseArray keyed by position and passed to
 * RetailerListAdapter. Only one group stays expanded at a time. Menu entries and the back key lead
 * to dealer screens.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerListActivity extends Activity {

	
	ExpandableListView listView;
	
	/**
	 * Keyed by the index in the response, 0 to n-1, which is also the group position shown by the
	 * adapter.
	 */
	SparseArray<RetailerGroup> groups = new SparseArray<RetailerGroup>();
	RetailerListAdapter adapter;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_expandable_list);
        listView=(ExpandableListView) findViewById(R.id.listviewnew);
        forceShowActionBarOverflowMenu();
        try
		 {
			    // CommonValue.username is sent as the dlmid parameter, so this lists the retailers
			    // of the logged-in dealer.
			    String url=CommonValue.url + "dlmretailer.asmx/Retailer_List_dlm?dlmid=" + CommonValue.username;
				final ProgressDialog pDialog = new ProgressDialog(this);
				
				pDialog.setMessage("Wait...");
				pDialog.show();
				JsonArrayRequest req = new JsonArrayRequest(url,
					       new Response.Listener<JSONArray>() {
					           @Override
					           public void onResponse(JSONArray response) {
					        	   
					        	   // An empty list sets no adapter, so the list stays blank.
					        	   if(response.length()!=0){
					                try {
							                     
							                 for (int i = 0; i < response.length();i++)
							                 {
							                     JSONObject jo = response.getJSONObject(i);
							                     
								                 // The header is the id and the name joined by two
								                 // spaces, for example "R7  Shop". The keys are read
								                 // exactly as spelled here, including "Distict" and
								                 // "Remain Amount"; a missing key throws
								                 // JSONException.
								                 RetailerGroup group = new RetailerGroup(jo.getString("Retailerid")+"  "+jo.getString("Retailer Name"));
								                 group.children.add("Firm Name : "+jo.getString("Firm Name"));
								                 group.children.add("State : "+jo.getString("State"));
								                 group.children.add("District : "+jo.getString("Distict"));
								                 group.children.add("Mobile No : "+jo.getString("Mobile"));
								                 group.children.add("Remaining Amount : "+jo.getString("Remain Amount"));
								                 // A JSONException part way through skips the adapter
								                 // setup, so none of the rows parsed so far are
								                 // shown, and the error is told.
								                 groups.append(i, group);
							                     
							                 }
							                 // Finds the same view already assigned in onCreate.
							                 listView = (ExpandableListView) findViewById(R.id.listviewnew);
							                                 adapter = new RetailerListAdapter(RetailerListActivity.this, groups);
							                 listView.setAdapter(adapter);
							                 listView.setGroupIndicator(null);
							                 listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							                     
							                     // Remembers the last expanded group. Expanding a
							                     // different one collapses it, so only one group is
							                     // open at a time. For example, expanding 2 and then
							                     // 5 collapses 2 and leaves previousItem at 5.
							                     int previousItem = -1;
							                     
							                     @Override
							                     public void onGroupExpand(int groupPosition) {
							                         if(groupPosition != previousItem)
							                             listView.collapseGroup(previousItem);
							                         previousItem = groupPosition;
							                     }
							                 });
							             } catch (JSONException e) {
							            	 // Only a parse failure shows this message. A network
							            	 // error only closes the progress dialog.
							            	 Toast.makeText(getApplicationContext(), "Error on webservice", Toast.LENGTH_LONG).show();
							             }
						}
                           pDialog.dismiss();
								 
						        	 
					           }
					       }, new Response.ErrorListener() {
					           @Override
					           public void onErrorResponse(VolleyError error) {
					        	   pDialog.dismiss();
					           }
					       });
				// As in RetailerActivity, the progress dialog closes when offline. No retry policy
				// is set, so Volley's default applies.
				if(CommonValue.internet_status) {
					VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
				} else {
					pDialog.dismiss();
				}
		 } catch (Exception e1)
		 {
		
		 }
    }
    
 // Action bar click event for menu option selection
 	@Override
 	 public boolean onOptionsItemSelected(MenuItem item) {
 		boolean res = true;
 		switch(item.getItemId())
 		{
 		case R.id.home:
 			Intent home=new Intent(getApplicationContext(),DealerActivity.class);
 			startActivity(home);
 			finish();
 			
 			 break;
 			case R.id.balance:
 			 Intent fund=new Intent(getApplicationContext(),DealerFundTransActivity.class);
 			 startActivity(fund);
 	 		
 			 break;
 	 		case R.id.rechargehist:
 	 		Intent rechargehist=new Intent(getApplicationContext(),DealerRechargeHistReport.class);
 	 		startActivity(rechargehist);
 	 		
 	 		 break;
 	 	 case R.id.retailerlist:
 	 		Intent retlist=new Intent(getApplicationContext(),RetailerListActivity.class);
 	 		startActivity(retlist);
 	 		finish();
 	 		 break;
 	 		case R.id.addretailer:
 	 		 Intent addret=new Intent(getApplicationContext(),AddRetailerActivity.class);
 	 		startActivity(addret);
 	 		finish();
 	 		 break;
 	 		case R.id.block:
 	 		Intent block=new Intent(getApplicationContext(),BlockUnBlockRetActivity.class);
 	 	    startActivity(block);
 	 	   finish();
 	 		break;
 	 		case R.id.livechat:
 	 		Intent livechat=new Intent(getApplicationContext(),LiveChatActivity.class);
 	 		startActivity(livechat);
 	 		finish();
 	 		break;
 	 		case R.id.logout:
 	 		
 	 		finish();
 	 		break;
 	 		
 	 		default:
 	 			res = super.onOptionsItemSelected(item);
 	 			break;
 		
 		}
 		
 		return res;
 		}
 	
 	
 	 @Override
 	 public boolean onCreateOptionsMenu(Menu menu) {
 	 super.onCreateOptionsMenu(menu);
 	 // Inflates the dealer menu, activity_home, whose item ids the switch above handles.
 	 getMenuInflater().inflate(R.menu.activity_home, menu);
 	 return true;
 	 }
 	 /**
 	  * The same reflection as in RetailerActivity: it clears sHasPermanentMenuKey so the overflow
 	  * button is shown. If the field does not exist, the error is caught and printed.
 	  */
 	 private void forceShowActionBarOverflowMenu() {
		    try {
		        ViewConfiguration config = ViewConfiguration.get(this);
		        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		        if(menuKeyField != null) {
		            menuKeyField.setAccessible(true);
		            menuKeyField.setBoolean(config, false);
		     }
		    } catch(Exception e) {
		        e.printStackTrace();
		   }
		    }
	    /**
	     * Back always opens DealerActivity and finishes this screen, instead of returning to
	     * whatever was there before.
	     */
	    @Override
	    public void onBackPressed()
	    {
	    	Intent i=new Intent(RetailerListActivity.this,DealerActivity.class);
	    	startActivity(i);
	    	finish();
	    }
  
}
