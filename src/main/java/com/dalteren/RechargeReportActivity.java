/*
 * Lists recharge transactions for the current user, filtered by period, operator and status chosen
 * in three spinners, with totals shown beside the list. Each spinner listener stores its selected
 * code in a static field. rechargeReport() reads those fields and sends one request for the rows
 * and one for the totals; it runs once from onCreate and again on each button press.
 * CommonValue.type picks the service used for the rows, the menu items shown and the screen that
 * Back returns to.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeReportActivity extends Activity {
	ExpandableListAdapter adapter;
	Spinner sp_days,spOperator,sp_status;
	Button btnshow;
	ExpandableListView listView;
	TextView totalcount,recharge,commission;
	String url,type;
	/**
	 * Holds the rows keyed by their index in the last response; it is rebuilt on each successful
	 * report and handed to ExpandableListAdapter.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();

	/**
	 * These fields are static, so the current filter codes are shared by every instance; onCreate
	 * resets them to the first entry of each list.
	 */
	static String opcode, daycode,statuscode;


	/**
	 * These point at the CommonValue arrays themselves, not at copies, so writes through them
	 * change the shared data.
	 */
	String[] all_spinnername = null;
	String[] all_spinnercode = null;

	String[] day_spinnername = {"TODAY","LAST DAY","LAST 3 DAYS","LAST 1 WEEK","LAST 15 DAYS"};
	/**
	 * Day counts run parallel to day_spinnername: position 2, LAST 3 DAYS, sends show=3.
	 */
	String[] day_spinnercode = {"0","1","3","7","15"};

	String[] status_spinnername = {"ALL ST","PROCESS","FAILED","SUCCESS"};
	/**
	 * Codes run parallel to status_spinnername; the spinner position indexes both arrays.
	 */
	String[] status_spinnercode = {"All","Process","Failed","Success"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		forceShowActionBarOverflowMenu();

		all_spinnername=CommonValue.all_spinnername;
		all_spinnercode=CommonValue.all_spinnercode;

		// These writes go into the CommonValue arrays, so once this screen has opened, every
		// screen using them sees "ALL OPT" and "All" as the first operator entry.
		all_spinnername[0]="ALL OPT";
		all_spinnercode[0]="All";
		sp_days=(Spinner)findViewById(R.id.sp_days);
		spOperator=(Spinner)findViewById(R.id.sp_operator);
		sp_status=(Spinner)findViewById(R.id.sp_status);
		btnshow=(Button)findViewById(R.id.btnshow);
		listView=(ExpandableListView) findViewById(R.id.listviewnew);
		totalcount=(TextView)findViewById(R.id.totalcount);
		recharge=(TextView)findViewById(R.id.totalrecharge);
		commission=(TextView)findViewById(R.id.commission);

		type=CommonValue.type;


		ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, day_spinnername);
		adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_days.setAdapter(adapter_days);

		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, all_spinnername);
		adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator);

		ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, status_spinnername);
		adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The defaults match the first spinner items, so the first report asks for today, all
		// operators and all statuses before the user selects anything.
		opcode=all_spinnercode[0];
		daycode=day_spinnercode[0];
		statuscode=status_spinnercode[0];
		sp_status.setAdapter(adapter_status);

		spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes all_spinnercode, which runs parallel to the names given to the
				// adapter.
				opcode=all_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				daycode=day_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				statuscode=status_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rechargeReport(); 

			}
		});


		// Loads the default report as soon as the screen opens; later reloads come from btnshow.
		rechargeReport();

	}

	/**
	 * Sends two independent requests, each with its own progress dialog: the first fills the
	 * expandable list, the second the three total fields. Each request sits in its own try with an
	 * empty catch, so a failure in the first does not stop the second.
	 */
	public void rechargeReport() {
		try
		{  
			Log.i("Type", type);

			// A type other than END or Retailer leaves url holding the value from the previous
			// call, or null the first time.
			if(type.equalsIgnoreCase("END"))
			{
				// The filter codes go in unchanged: today, all operators and all statuses give
				// status=All&OperatorName=All&show=0.
				url=CommonValue.url+"endrechargereport.asmx/endrechargereports?endid="+CommonValue.username+"&status="+statuscode+"&OperatorName="+opcode+"&show="+daycode;
			}
			else if(type.equalsIgnoreCase("Retailer"))
			{
				url=CommonValue.url+"RechargeReport.asmx/rechargereports?retailerid="+CommonValue.username+"&status="+statuscode+"&OperatorName="+opcode+"&show="+daycode;
			}
			Log.i("url", url);
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req=new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// Parsing json array response
							// loop through each json object

							if (response.length() != 0) {

								try {
									// drop rows left over from a previous, longer report
									groups.clear();
									for(int i=0;i<response.length(); i++){

										JSONObject jo=response.getJSONObject(i);
										// Each group shows the request id, number, amount and
										// status; its children hold the remaining fields as
										// label:value strings, one per line when the group is
										// expanded.
										GroupReport group = new GroupReport();
										group.setRequest(jo.getString("Request_ID"));
										group.setCustNo(jo.getString("Recharge_number"));
										group.setAmount(jo.getString("Recharge_amount"));
										group.setStatus(jo.getString("Status"));
										group.children.add("Operator Name : "+jo.getString("Operator_name"));
										group.children.add("Transaction ID : "+jo.getString("Operatorid"));
										group.children.add("Recharge Mode : "+jo.getString("RechargeMode"));
										group.children.add("Remaining Amount : "+jo.getString("remainamount"));
										// Used Bal is read only for retailers, so END rows have
										// one child fewer: five instead of six.
										if(type.equalsIgnoreCase("Retailer"))
										{
											group.children.add("Used Bal : "+jo.getString("Used Bal"));	
										}
										group.children.add("Date Time : "+jo.getString("Datetime"));
										// Keys run from 0 to n-1 in response order.
										groups.append(i, group);

									}
									// A new adapter and expand listener are set on every
									// successful load, replacing the previous ones.
									adapter = new ExpandableListAdapter(RechargeReportActivity.this, groups);
									listView.setAdapter(adapter);
									listView.setGroupIndicator(null);

									// keep only one group expanded at a time
									listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
										// Starts at -1, meaning no group has been expanded yet.
										// Expanding group 2 and then group 5 collapses 2 and
										// stores 5; expanding 5 again collapses nothing.
										int previousItem = -1;

										@Override
										public void onGroupExpand(int groupPosition) {
											if(groupPosition != previousItem )
												listView.collapseGroup(previousItem );
											previousItem = groupPosition;
										}
									});

								} catch (JSONException e) {
									e.printStackTrace();
								}


							} else if (adapter != null) {
								// nothing matches: the list empties
								adapter.clear();
							}
							pDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try{ 
								// adapter is null until a load has succeeded; in that case clear()
								// throws, the empty catch skips the reset, and the dialog is still
								// dismissed.
								adapter.clear();
								listView.setAdapter(adapter);
							}catch(Exception e){}
							pDialog.dismiss();
						}
					});
			// The request is only queued when the shared connectivity flag is set. Otherwise the
			// dialog closes, with no request behind it.
			if(CommonValue.internet_status==true)
			{VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);}
			else
			{pDialog.dismiss();}
		}catch(Exception e){}


		try
		{ 
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			// The totals request carries the same three filter codes as the list request.
			String url=CommonValue.url+"RechargeReportTotal.asmx/RECHARGE_Report_Total?retailerid="+CommonValue.username+"&status="+statuscode+"&OperatorName="+opcode+"&show="+daycode;
			pDialog.show();
			Log.i("url2", url);
			JsonArrayRequest req=new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// Parsing json array response
							// loop through each json object

							if (response.length() != 0) {

								try {
									// Every object overwrites the three fields, so the last
									// object's totals are the ones that remain.
									for(int i=0;i<response.length(); i++){

										JSONObject jo=response.getJSONObject(i);

										totalcount.setText(jo.getString("Total"));
										recharge.setText(jo.getString("TotalAmount"));
										commission.setText(jo.getString("Commistion"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// no totals: the old ones go
								totalcount.setText("");
								recharge.setText("");
								commission.setText("");
							}
							pDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On error the totals keep the values from the previous load.
							pDialog.dismiss();
						}
					});
			if(CommonValue.internet_status==true)
			{VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);}
			else
			{pDialog.dismiss();}
		}catch(Exception e){}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation item starts its screen and finishes this one, except toprenkers, which
		// keeps this screen on the back stack; logout only finishes this screen.
		switch (item.getItemId()) {
		case R.id.allbalance:
			Intent profilenew=new Intent(getApplicationContext(),ProfileActivity.class);
			startActivity(profilenew);
			finish();
			return true;

		case R.id.home:
			Intent home=new Intent(getApplicationContext(),RetailerActivity.class);
			startActivity(home);
			finish();
			return true;
		case R.id.livechat:
			Intent livechat=new Intent(getApplicationContext(),LiveChatActivity.class);
			startActivity(livechat);
			finish();
			return true;
		case R.id.logout:
			finish();
			return true;
		case R.id.offershow:
			Intent offer=new Intent(getApplicationContext(),ShowOfferActivity.class);
			startActivity(offer);
			finish();
			return true;

		case R.id.voucher:
			Intent voucher=new Intent(getApplicationContext(),VoucherHistoryActivity.class);
			startActivity(voucher);
			finish();
			return true;
		case R.id.fund:
			Intent fund=new Intent(getApplicationContext(),FundReciveActivity.class);
			startActivity(fund);
			finish();
			return true;
		case R.id.refund:
			Intent refund=new Intent(getApplicationContext(),OnlineRefundActivity.class);
			startActivity(refund);
			finish();
			return true;
		case R.id.wrong:
			Intent wrong=new Intent(getApplicationContext(),WrongRechargeReqActivity.class);
			startActivity(wrong);
			finish();
			return true;
		case R.id.change:
			Intent change=new Intent(getApplicationContext(),ChangePasswordActivity.class);
			startActivity(change);
			finish();
			return true;
		case R.id.toprenkers:
			Intent rankers=new Intent(getApplicationContext(),TopRankersActivity.class);
			startActivity(rankers);
			return true;


		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		   
		getMenuInflater().inflate(R.menu.main, menu);
		// END users get the menu without the allbalance item, which opens the profile screen.
		if(type.equalsIgnoreCase("END"))	
		{
			 menu.findItem(R.id.allbalance).setVisible(false);
			
		}
		 
		return true;
	}

	/**
	 * Sets ViewConfiguration's private sHasPermanentMenuKey field to false by reflection, so the
	 * action bar shows an overflow button even on devices with a hardware menu key. If the field
	 * cannot be found or set, the exception is printed and the menu keeps the device's default
	 * behaviour.
	 */
	private void forceShowActionBarOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// The default back handling runs first. Then the home screen for the type is started; for
		// any other type nothing more happens.
		super.onBackPressed();
		if(type.equalsIgnoreCase("Retailer"))
		{
			Intent i=new Intent(this,RetailerActivity.class);
			startActivity(i);
			finish();
		}
		else if(type.equalsIgnoreCase("Login"))
		{
			Intent i=new Intent(this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		else if(type.equalsIgnoreCase("END"))
		{
			Intent i=new Intent(this,EndUserActivity.class);
			startActivity(i);
			finish();
		}
	}
}
