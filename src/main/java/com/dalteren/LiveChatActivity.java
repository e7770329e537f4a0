/*
 * Shows a chat thread fetched from a web service and lets the user post new messages to it.
 * showChat queues a Volley JSON array request for the user's messages; on a non-empty reply it
 * fills the parallel receivedmsg and date arrays and hands them to a new MessageAdapterList.
 * sendMessage posts the typed text and calls showChat again once the server answers.
 * Swipe-to-refresh reloads after a delay, and the options menu and back key move to screens chosen
 * by the user type read from CommonValue.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	EditText txtmsg;
	ListView listview;
	Button btnsend;
	/**
	 * Parallel arrays where index i holds the sender and message text and its date. Both are
	 * rebuilt on each non-empty reply.
	 */
	String[] receivedmsg,date;
	ProgressDialog pDialog;

	SwipeRefreshLayout swipeLayout;
	String type;
	boolean flag=true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_chatting);

		// Runs before the layout is used so the action bar shows its overflow menu even on devices
		// with a hardware menu key.
		forceShowActionBarOverflowMenu();
		txtmsg=(EditText)findViewById(R.id.wrtmsg);
		btnsend=(Button)findViewById(R.id.btnsendmsg);
		listview=(ListView)findViewById(R.id.messagelist);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		// Read once here; onCreateOptionsMenu and onBackPressed compare against this copy, and a
		// null value would make their equalsIgnoreCase calls throw.
		type=CommonValue.type;
		showChat();
		btnsend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(txtmsg.getText().toString().trim().length()==0){
					txtmsg.setError("Enter message");
					txtmsg.requestFocus();
				}else{
					txtmsg.setError(null);
					// The message is sent before the field is cleared because sendMessage reads
					// the text from txtmsg itself; the list reloads once the send is answered.
					sendMessage();
					txtmsg.setText("");
				}
			}
		});
	}

	@Override
	public void onRefresh() {

		// The reload starts only after 5000 ms on the UI thread. Because showChat returns before
		// its reply arrives, the refresh spinner is stopped while the request may still be
		// running.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showChat();
				swipeLayout.setRefreshing(false);
			}
		}, 5000);
	}
	public void sendMessage(){
		try{
			// URLEncoder turns spaces in the message into plus signs, so hi there becomes
			// hi+there. The replaceAll that follows can only change spaces in the base URL or the
			// username.
			String url=CommonValue.url+"chatting.asmx/chatentry?remid="+CommonValue.username+"&message="+URLEncoder.encode(txtmsg.getText().toString().trim(), "UTF-8");
			String sendurl=url.replaceAll(" ","%20");
			Log.e("SendURL", sendurl);
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(sendurl,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// These combined strings are not given to the list; the showChat call
							// below reloads the list from the server, and it runs even when the
							// reply is empty or fails to parse.
							if(response.length() != 0) {
								try{
									receivedmsg=new String[response.length()];
									for(int i=0;i<response.length();i++){   
										JSONObject jo=response.getJSONObject(i);
										receivedmsg[i]=jo.getString("From")+" : "+jo.getString("Message")+"\n"+"Date : "+jo.getString("Date");
									}
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
							pDialog.dismiss();
							showChat();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {					
							pDialog.dismiss();
							Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_LONG).show();
						}
					});
			// Unlike showChat, the send is queued only when CommonValue.internet_status is true;
			// otherwise nothing is sent and the dialog closes.
			if(CommonValue.internet_status){
				// Adding request to request queue
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);	
			}else{
				pDialog.dismiss();
			}
		}catch(Exception e){

		}

	}
	public void showChat(){
		try{
			// The username is appended without encoding.
			String url=CommonValue.url+"ShowChat.asmx/show_chat?remid="+CommonValue.username;
			// Each call has its own dialog, which its own answer closes.
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// An empty reply keeps the old list.
							if(response.length() != 0) {
								try{
									Log.e("MSG",response.toString());

									receivedmsg=new String[response.length()];
									date=new String[response.length()];
									// A missing From, Message or Date key throws JSONException,
									// which stops the loop before the adapter is set, so the list
									// keeps its previous contents.
									for(int i=0;i<response.length();i++){   
										JSONObject jo=response.getJSONObject(i);
										receivedmsg[i]=jo.getString("From")+" : "+jo.getString("Message");
										date[i]=jo.getString("Date");
									}
									MessageAdapterList adapter=new MessageAdapterList(getApplicationContext(),receivedmsg,date);
									listview.setAdapter(adapter);

								}catch(JSONException e){
									e.printStackTrace();
								}
							}
							pDialog.dismiss();

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.dismiss();
						}
					});
			// Adding request to request queue
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		}catch(Exception e){

		}
	}
	/**
	 * Each item except logout and toprenkers starts its screen and finishes this one. Logout only
	 * finishes, and toprenkers starts its screen while leaving this one on the back stack. The
	 * livechat item starts a new copy of this screen and closes the current one.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logout:finish();;
		break;
		case R.id.home:Intent home=new Intent(getApplicationContext(),RetailerActivity.class);startActivity(home);finish();
		break;
		case R.id.voucher:Intent voucher=new Intent(getApplicationContext(),VoucherHistoryActivity.class);startActivity(voucher);finish();
		break;
		case R.id.fund:Intent fund=new Intent(getApplicationContext(),FundReciveActivity.class);startActivity(fund);finish();
		break;
		case R.id.refund:Intent refund=new Intent(getApplicationContext(),OnlineRefundActivity.class);startActivity(refund);finish();
		break;
		case R.id.wrong:Intent wrong=new Intent(getApplicationContext(),WrongRechargeReqActivity.class);startActivity(wrong);finish();
		break;
		case R.id.livechat:Intent livechat=new Intent(getApplicationContext(),LiveChatActivity.class);startActivity(livechat);finish();
		break;
		case R.id.allbalance:Intent profilenew=new Intent(getApplicationContext(),ProfileActivity.class);startActivity(profilenew);finish();
		break;
		case R.id.offershow:Intent offer=new Intent(getApplicationContext(),ShowOfferActivity.class);startActivity(offer);finish();
		break;
		case R.id.change:Intent change=new Intent(getApplicationContext(),ChangePasswordActivity.class);startActivity(change);finish();
		break;
		case R.id.toprenkers:Intent rankers=new Intent(getApplicationContext(),TopRankersActivity.class);startActivity(rankers);
		break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		// For the END type, compared without regard to case, the balance, offer and top rankers
		// items are hidden.
		if(type.equalsIgnoreCase("END")){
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
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey field to false for
	 * this context's configuration. Any failure is printed and the menu keeps its default
	 * behaviour.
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
	/**
	 * super.onBackPressed finishes this screen first; after that, a Retailer, Login or END type
	 * starts its own home screen, and any other type just closes.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if(type.equalsIgnoreCase("Retailer")){
			Intent i=new Intent(this,RetailerActivity.class);
			startActivity(i);
			finish();
		}else if(type.equalsIgnoreCase("Login")){
			Intent i=new Intent(this,LoginActivity.class);
			startActivity(i);
			finish();
		}else if(type.equalsIgnoreCase("END")){
			Intent i=new Intent(this,EndUserActivity.class);
			startActivity(i);
			finish();
		}
		flag=false;
		Thread.currentThread().interrupt();
	}
	protected void onDestroy() {
		super.onDestroy();
		flag=false;
		Thread.currentThread().interrupt();
		
	}

}
