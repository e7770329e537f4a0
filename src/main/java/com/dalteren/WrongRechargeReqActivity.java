/*
 * Lets the user either file a wrong-recharge request (operator, wrong number, right number,
 * amount, operator id) or view a report of earlier requests, and two radio buttons switch between
 * the request and report layouts. Checking the report button sends a Volley JSON-array GET keyed
 * by CommonValue.username, fills the shared groups SparseArray with GroupReport rows and binds it
 * to an expandable list. The request button checks each field in turn, sends the URL-encoded
 * values, shows the returned Status and resets the form. The spinner listener keeps opname in step
 * with the selected position, and the request URL reads it. CommonValue.type decides which menu
 * items are hidden and where the back key leads.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongRechargeReqActivity extends Activity implements AdapterView.OnItemSelectedListener{

	RadioButton chkRequest,chkReport;
	EditText  txtwrongno,txtrightno,txtamount,txtoperatorid;
	String opcode, opname;
	Button request;
	RadioGroup mainGroup;
	public Spinner spOperator;
	TextView txtresponce;
	LinearLayout requestLayout, reportLayout;

	String type;
	/**
	 * Report rows keyed by their index in the server response; the same instance is handed to each
	 * new WrongExpandableListAdapter and cleared before each reload.
	 */
	SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
	ExpandableListView listView;
	WrongExpandableListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_main);

		// Runs before the options menu is built, so the overflow button is shown when
		// onCreateOptionsMenu inflates the menu.
		forceShowActionBarOverflowMenu();
		// Read once at creation; onCreateOptionsMenu and onBackPressed both branch on it.
		type = CommonValue.type;
		request=(Button)findViewById(R.id.btnrecharge);

		spOperator =(Spinner)findViewById(R.id.sp_mob_operator);
		txtwrongno=(EditText)findViewById(R.id.txtwrong);
		txtrightno=(EditText)findViewById(R.id.txtright);
		txtamount=(EditText)findViewById(R.id.txtamt);
		txtoperatorid=(EditText)findViewById(R.id.txtopid);
		txtresponce=(TextView)findViewById(R.id.responce);
		// Spinner labels come from all_spinnername, and onItemSelected uses the same position to
		// index all_spinnercode, so the two arrays must line up entry for entry.
		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, CommonValue.all_spinnername);
		adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator);
		spOperator.setOnItemSelectedListener(this);

		mainGroup =(RadioGroup)findViewById(R.id.rgMobno);
		chkRequest =(RadioButton)findViewById(R.id.chk_mobile);
		chkReport =(RadioButton)findViewById(R.id.chk_paper);

		requestLayout = (LinearLayout)findViewById(R.id.request);
		reportLayout = (LinearLayout)findViewById(R.id.report);
		// Request form is shown first; the report panel stays hidden until its radio button is
		// checked.
		reportLayout.setVisibility(View.GONE);

		chkRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {          
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				// Fires on both check and uncheck, so the current checked state, not isChecked,
				// decides which panel is visible.
				if(chkRequest.isChecked())
				{
					requestLayout.setVisibility(View.VISIBLE);
					reportLayout.setVisibility(View.GONE);
				}
				else if(chkReport.isChecked())
				{
					requestLayout.setVisibility(View.GONE);
					reportLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		chkReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {          
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				// Only this listener fetches data, so the report is reloaded from the server every
				// time the report button becomes checked.
				if(chkReport.isChecked())
				{
					requestLayout.setVisibility(View.GONE);
					reportLayout.setVisibility(View.VISIBLE);
					try{
						String wrongurl=CommonValue.url+"select_rem_wrong_recharge.asmx/show_wrong_recharge?remid="+CommonValue.username;
						final ProgressDialog pDialog = new ProgressDialog(WrongRechargeReqActivity.this);
						pDialog.setMessage("Wait...");
						pDialog.show();
						JsonArrayRequest req = new JsonArrayRequest(wrongurl,
								new Response.Listener<JSONArray>() {
							@Override
							public void onResponse(JSONArray response) {
								// An empty array leaves whatever list was bound before untouched
								// and only closes the dialog.
								if(response.length()!=0)
								{
									try {
										// drop rows left over from a previous, longer report
										groups.clear();
										for (int i = 0; i <response.length(); i++) {

											JSONObject jo=response.getJSONObject(i);
											GroupReport group = new GroupReport();
											// Each group header carries operator name, wrong
											// number, right number and status, while amount,
											// operator id and date become its three child lines.
											group.setRequest(jo.getString("Operator Name"));
											group.setCustNo(jo.getString("Wrong Number"));
											group.setAmount(jo.getString("Right Number"));
											group.setStatus(jo.getString("Status"));
											group.children.add("Amount : "+jo.getString("Amount"));
											group.children.add("Transaction ID : "+jo.getString("Operator Id"));
											group.children.add("Date Time : "+jo.getString("Date"));							
											groups.append(i, group);
										}
										listView = (ExpandableListView) findViewById(R.id.listviewnew);
										// A new adapter is built on every load, reading the groups
										// filled just above.
										adapter = new WrongExpandableListAdapter(WrongRechargeReqActivity.this, groups);
										listView.setAdapter(adapter);	
										listView.setGroupIndicator(null);

										// keep only one group expanded at a time
										listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
											// Starts at -1 because no group is open yet; e.g.
											// expanding group 2 and then group 5 collapses 2 and
											// records 5.
											int previousItem = -1;

											@Override
											public void onGroupExpand(int groupPosition) {
												// Re-expanding the group that is already recorded
												// skips the collapse.
												if(groupPosition != previousItem )
													listView.collapseGroup(previousItem );
												previousItem = groupPosition;
											}
										});					
									} catch (JSONException e) {
									}
								}
								// Runs whether or not rows arrived; a JSONException partway
								// through leaves the groups filled so far without rebinding the
								// list.
								pDialog.hide();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								try{
									// If no report has loaded yet, adapter is still null and the
									// exception is caught, so only the dialog closes.
									adapter.clear();
									listView.setAdapter(adapter);	
								}
								catch(Exception ex1)
								{

								}
								pDialog.hide();
							}
						});

						// Without connectivity the request is never queued and the dialog is
						// dismissed straight away, so neither listener runs.
						if(CommonValue.internet_status)
							VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
						else
							pDialog.dismiss();

					}
					catch(Exception e)
					{

					}
				}
				else if(chkRequest.isChecked())
				{
					requestLayout.setVisibility(View.VISIBLE);
					reportLayout.setVisibility(View.GONE);
				}

			}
		});

		request.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Fields are checked in order and only the first empty one gets focus and an
					// error per click; spinner position 0 counts as no operator chosen and gets
					// focus with no message.
					if (spOperator.getSelectedItemId() == 0) {
						spOperator.requestFocus();
					}
					else if (txtwrongno.getText().toString().trim().length() == 0)
					{
						txtwrongno.setError("Please enter proper number");
						txtwrongno.requestFocus();
					}
					else if (txtrightno.getText().toString().trim().length() == 0)
					{
						txtrightno.setError("Please enter proper number");
						txtrightno.requestFocus();
					}
					else if (txtoperatorid.getText().toString().trim().length() == 0)
					{
						txtoperatorid.setError("Please enter proper id");
						txtoperatorid.requestFocus();
					}
					else if (txtamount.getText().toString().trim().length() == 0){
						txtamount.setError("Please enter amount");
						txtamount.requestFocus();
					}								
					else{
						try{
							// Each user value is URL-encoded as UTF-8; opname is the label last
							// recorded by onItemSelected.
							String wrongurl=CommonValue.url+"WrongRechargeRequest.asmx/REM_Wrong_request?optname="+URLEncoder.encode(opname, "UTF-8")+"&wrongnumber="+URLEncoder.encode(txtwrongno.getText().toString().trim(), "UTF-8")+"&rightnumber="
									+URLEncoder.encode(txtrightno.getText().toString().trim(), "UTF-8")+"&amount="+URLEncoder.encode(txtamount.getText().toString().trim(), "UTF-8")+"&optid="+URLEncoder.encode(txtoperatorid.getText().toString().trim(), "UTF-8")+"&remid="+CommonValue.username;
							final ProgressDialog pDialog = new ProgressDialog(WrongRechargeReqActivity.this);
							pDialog.setMessage("Wait...");
							pDialog.show();
							// Clears the previous status so a failed or empty reply leaves no
							// stale text.
							txtresponce.setText("");
							JsonArrayRequest req = new JsonArrayRequest(wrongurl,
									new Response.Listener<JSONArray>() {
								@Override
								public void onResponse(JSONArray response) {
									if(response.length()!=0)
									{
										try {
											// Every row overwrites the status text, so the last
											// row's Status is the one shown; the form reset
											// repeats for each row.
											for (int i = 0; i <response.length(); i++) {
												JSONObject jo=response.getJSONObject(i);
												txtresponce.setText(jo.getString("Status"));
												txtwrongno.setText("");
												txtrightno.setText("");
												txtoperatorid.setText("");
												txtamount.setText("");
												// Returning to position 0 fires onItemSelected
												// again, resetting opname to the first label.
												spOperator.setSelection(0);
												txtwrongno.requestFocus();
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

							if(CommonValue.internet_status)
								VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
							else
								pDialog.dismiss();

						}
						catch(Exception e)
						{
						}
					}
				}
				catch(Exception e)
				{

				}
			} 
		});
	} 

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Position indexes both parallel arrays; the code is kept alongside the name though only
		// the name goes into the request.
		opcode = CommonValue.all_spinnercode[position];
		opname= CommonValue.all_spinnername[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean returnValue=true;
		// Most targets replace this screen by finishing it after starting the next one; logout
		// only finishes, and top rankers leaves this screen on the back stack.
		switch (item.getItemId()) {
		case R.id.allbalance:
			Intent profilenew = new Intent(getApplicationContext(), ProfileActivity.class);
			startActivity(profilenew);
			finish();
			break;
		case R.id.home:
			Intent home = new Intent(getApplicationContext(), RetailerActivity.class);
			startActivity(home);
			finish();
			break;
		case R.id.livechat:
			Intent livechat = new Intent(getApplicationContext(), LiveChatActivity.class);
			startActivity(livechat);
			finish();
			break;
		case R.id.logout:
			finish();
			break;
		case R.id.offershow:
			Intent offer = new Intent(getApplicationContext(), ShowOfferActivity.class);
			startActivity(offer);
			finish();
			break;
		case R.id.voucher:
			Intent voucher = new Intent(getApplicationContext(), VoucherHistoryActivity.class);
			startActivity(voucher);
			finish();
			break;
		case R.id.fund:
			Intent fund = new Intent(getApplicationContext(), FundReciveActivity.class);
			startActivity(fund);
			finish();
			break;
		case R.id.refund:
			Intent refund = new Intent(getApplicationContext(), OnlineRefundActivity.class);
			startActivity(refund);
			finish();
			break;
		case R.id.wrong:
			// Restarts this same screen with an empty form and a fresh report state.
			Intent wrong = new Intent(getApplicationContext(), WrongRechargeReqActivity.class);
			startActivity(wrong);
			finish();
			break;
		case R.id.change:
			Intent change = new Intent(getApplicationContext(), ChangePasswordActivity.class);
			startActivity(change);
			finish();
			break;
		case R.id.toprenkers:
			Intent rankers = new Intent(getApplicationContext(), TopRankersActivity.class);
			startActivity(rankers);		
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);

		// END users get the menu without the balance, offer and top rankers items.
		if(type.equalsIgnoreCase("END"))
		{
			MenuItem item=menu.findItem(R.id.allbalance);
			item.setVisible(false);

			MenuItem offer=menu.findItem(R.id.offershow);
			offer.setVisible(false);

			MenuItem toprenkers=menu.findItem(R.id.toprenkers);
			toprenkers.setVisible(false);

		}
		return true;
	}

	/**
	 * Sets ViewConfiguration's private static sHasPermanentMenuKey to false through reflection, so
	 * the action bar draws its overflow button even on devices with a hardware menu key; any
	 * failure is printed and ignored.
	 */
	private void forceShowActionBarOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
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
		// The base call finishes this screen first, then the next screen is chosen by type; any
		// other type simply closes it.
		super.onBackPressed();
		if(type.equalsIgnoreCase("Retailer"))
		{
			Intent i = new Intent(this,RetailerActivity.class);
			startActivity(i);
			finish();
		}
		else if(type.equalsIgnoreCase("Login"))
		{
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		else if(type.equalsIgnoreCase("END"))
		{
			Intent i = new Intent(this,EndUserActivity.class);
			startActivity(i);
			finish();
		}
	}
}
