/*
 * Lists the dealer's retailers in an expandable list and lets the user block or unblock the one
 * currently expanded. onCreate calls list(), whose Volley response fills groups, builds a new
 * adapter and installs an expand listener. That listener copies the expanded retailer's ID and
 * status into the fields retailerid and btnText and relabels the button. The button then calls
 * blockUnblock(), which sends the update and rebuilds groups, the adapter and the listener from
 * the reply. All requests go through VolleySingleton, and both callbacks run only after the
 * asynchronous reply arrives.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUnBlockRetActivity extends Activity {
	RetailerListAdapter adapter;
    /**
     * Keyed by list position from 0; the adapter reads this same instance, so clearing or
     * appending here changes what the next adapter shows.
     */
    SparseArray<RetailerGroup> groups = new SparseArray<RetailerGroup>();
    ExpandableListView listView;
	/**
	 * Both stay null until the first group is expanded, which is what the button's click handler
	 * checks.
	 */
	String retailerid;
	String btnText;
	Button btnBlock;
	/**
	 * Position of the last expanded group; the loops below declare their own i, which shadows this
	 * field only inside the loop.
	 */
	int i =0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_blockunblock_list);
		listView = (ExpandableListView) findViewById(R.id.listviewnew);
		btnBlock=(Button)findViewById(R.id.btn_block);
		forceShowActionBarOverflowMenu();
		// Only starts the request, so the list is empty until the response callback runs.
		list();
		btnBlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// no retailer expanded yet: nothing to block
				if(retailerid==null){
					Toast.makeText(getApplicationContext(), "Select a retailer", Toast.LENGTH_LONG).show();
				}else{
				blockUnblock();
				}
					
			}
		});
	}
	public void list(){
	try {
		// The dealer id taken from CommonValue.username is the only query parameter.
		String url =CommonValue.url+"remblockunblock.asmx/rem_block_unblock?dealerid="+CommonValue.username;
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Wait...");
		pDialog.show();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// An empty array leaves the list as it was, but the dialog is still hidden
						// below.
						if(response.length()!=0){
						
						try {
							
							for (int i = 0; i < response.length(); i++) {
								JSONObject jo = response.getJSONObject(i);
								
								// Group title is the ID and number joined by two spaces; children
								// go in the fixed order ID, Status, Firm Name, and the expand
								// listener reads positions 0 and 1, so that order must not change.
								RetailerGroup grp=new RetailerGroup(jo.getString("Retailer ID")+"  "+jo.getString("Retailer Number"));
								grp.children.add("Retailer ID : " + jo.getString("Retailer ID"));
								grp.children.add("Status : " + jo.getString("Status"));
								grp.children.add("Firm Name : " + jo.getString("Firm Name"));
								groups.append(i, grp);
								}
						
								
								listView = (ExpandableListView) findViewById(R.id.listviewnew);
								// A fresh adapter is built over the same groups object on each
								// response.
								adapter = new RetailerListAdapter(BlockUnBlockRetActivity.this, groups);
								listView.setAdapter(adapter);
								listView.setGroupIndicator(null);
								
								listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {


							        // One value per listener instance; -1 means no group has been
							        // expanded yet.
							        int previousItem = -1 ;
									@Override
							        public void onGroupExpand(int groupPosition) {
							        	i=groupPosition;
							        	
							        	String str=adapter.getChild(i, 0).toString();
										// "Retailer ID : 17" splits into ["Retailer ID", "17"], so
										// element 1 is the value; a value that itself contains " :
										// " is cut at that point.
										String[] strarray = str.split(" : ");
							        	retailerid=strarray[1];
							        	str=adapter.getChild(i, 1).toString();
										 strarray = str.split(" : ");
										btnText=strarray[1];

							            
							            
							            // Collapses the group that was open before, so opening a
							            // new retailer closes the earlier one.
							            if(groupPosition != previousItem )
							                listView.collapseGroup(previousItem );
							            previousItem = groupPosition;
							            // "Y" gives "Block" and "N" gives "UnBlock", compared
							            // case-insensitively; any other status leaves the previous
							            // label.
							            if(btnText.equalsIgnoreCase("Y")){
							            	btnBlock.setText("Block");
							            }else if(btnText.equalsIgnoreCase("N")){
								            	btnBlock.setText("UnBlock");
								            }
							        }
							});
						} catch (JSONException e) {
						}
						
						

						
						
					}
					// Reached for both empty and non-empty replies.
					pDialog.hide();
					}
					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error only the dialog goes away; no message is
						// shown.
						pDialog.hide();
					}
				});
		// When the flag is false the dialog is dismissed and nothing is sent.
		if(CommonValue.internet_status){
		// Adding request to volley request queue
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);


		}else{
			pDialog.dismiss();
		}
	} catch (Exception e) {
	}
	}
	public void blockUnblock(){
		try {
			// retailerid comes from the first child of the group last expanded.
			String url =CommonValue.url+"remupdateblock.asmx/updateblock_unblock?dealerid="+CommonValue.username+"&retailerid="+retailerid;
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();
			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if(response.length()==0){
								Toast.makeText(getApplicationContext(),
										"Error on webservice", Toast.LENGTH_LONG).show();
							}else{
								try {
									// the answer replaces the whole list
									groups.clear();
									for (int i = 0; i < response.length(); i++) {
										JSONObject jo = response.getJSONObject(i);
										
										// Rebuilt groups are titled by number only and lack Firm
										// Name; children 0 and 1 are still ID and Status, which
										// the listener below depends on.
										RetailerGroup grp=new RetailerGroup(jo.getString("Retailer Number"));
										grp.children.add("Retailer ID : " + jo.getString("Retailer ID"));
										grp.children.add("Status : " + jo.getString("Status"));
										groups.append(i, grp);
										}
									
											
											listView = (ExpandableListView) findViewById(R.id.listviewnew);
											adapter = new RetailerListAdapter(BlockUnBlockRetActivity.this, groups);
											listView.setAdapter(adapter);
											listView.setGroupIndicator(null);
											// The listener is attached again to go with the new
											// adapter, so previousItem starts again at -1.
											listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {


										        int previousItem = -1 ;
												@Override
										        public void onGroupExpand(int groupPosition) {
										        	i=groupPosition;
										        	
										        	String str=adapter.getChild(i, 0).toString();
													String[] strarray = str.split(" : ");
										        	retailerid=strarray[1];
										        	str=adapter.getChild(i, 1).toString();
													 strarray = str.split(" : ");
													btnText=strarray[1];
										            
										            if(groupPosition != previousItem )
										                listView.collapseGroup(previousItem );
										            previousItem = groupPosition;
										            if(btnText.equalsIgnoreCase("Y")){
										            	btnBlock.setText("Block");
										            }else if(btnText.equalsIgnoreCase("N")){
										            	btnBlock.setText("UnBlock");
										            }
										        }
										});
									} catch (JSONException e) {
									}
									
									
								// In this method the dialog is hidden only in the non-empty
								// branch.
								pDialog.hide();
							}
						}
						
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
						}
					});
			// Adding request to volley request queue
			if(CommonValue.internet_status){
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);


			}else{
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent i;
		// Most targets finish this screen; balance and recharge history leave it on the back
		// stack, and logout only finishes it.
		switch (item.getItemId()) {
		case R.id.home: 
			i = new Intent(getApplicationContext(),DealerActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.balance:
			i = new Intent(getApplicationContext(),DealerFundTransActivity.class);
			startActivity(i);
			break;
		case R.id.rechargehist:
			i = new Intent(getApplicationContext(),DealerRechargeHistReport.class);
			startActivity(i);
			break;
		case R.id.retailerlist:
			i = new Intent(getApplicationContext(),RetailerListActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.addretailer:
			i = new Intent(getApplicationContext(),AddRetailerActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.block:
			i = new Intent(getApplicationContext(),BlockUnBlockRetActivity.class);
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
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater MI = getMenuInflater();
		MI.inflate(R.menu.activity_home, menu);
		return true;
	}
	/**
	 * Sets the private ViewConfiguration field sHasPermanentMenuKey to false by reflection, so the
	 * overflow button shows in the action bar even on devices with a menu key; any failure is
	 * printed and ignored.
	 */
	private void forceShowActionBarOverflowMenu() {
	    try {
	        ViewConfiguration config = ViewConfiguration.get(this);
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
		  Intent i = new Intent(this,DealerActivity.class);
			startActivity(i);
			finish();
	}
}
