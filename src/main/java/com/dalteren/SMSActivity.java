/*
 * Presents a grid of service buttons. Two of them send a fixed keyword by SMS after a confirmation
 * dialog. The rest open a tabbed screen and pass a "type" extra that picks the tab or mode there.
 * A count of sent messages is kept under "count" in the "countPref" preferences and shown on
 * screen, and the refresh image resets it to zero. The destination is the "receiverno" entry of
 * the same preferences, which ServerActivity writes. The static sendMessage relies on static
 * fields set in onCreate, so it works only after this activity has been created.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SMSActivity extends Activity {

	Button btnMobile,btnDTH,btnPostpaid,btnLastThree,btnBalance,btnActivation,btnDataCard,btnServerno,btnFundTrans,btnRefund,btnLandline,btnpaper;
	
	/**
	 * Destination number for outgoing SMS. It is public and static so ServerActivity can update it
	 * right after saving a new number, without this screen reloading its preferences.
	 */
	public static String receiver;
	
	/**
	 * Static so the static sendMessage can refresh the on-screen count after each send. It holds
	 * the label of the most recently created instance.
	 */
	static TextView txtsmscount;
	ImageView imgRefresh;
	/**
	 * Set in the constructor to this activity itself and handed to sendMessage, so the
	 * confirmation dialog attaches to this screen.
	 */
	Context smsContext;
	
	/**
	 * Both screens open the same "countPref" file, so the send counter and the receiver number
	 * saved by ServerActivity live side by side here.
	 */
	public static SharedPreferences smsCounterPreference;

	public static SharedPreferences.Editor counterEditor;
	
	
	public SMSActivity() {
		smsContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_sms);
		
		// Mode 0 is Context.MODE_PRIVATE. These assignments must run before sendMessage, which
		// reads and writes through them.
		smsCounterPreference = getSharedPreferences("countPref", 0);
		counterEditor = smsCounterPreference.edit();
		
		// ServerActivity's static handles are pointed at the same file here too, so they are set
		// even before ServerActivity itself has been opened.
		ServerActivity.preference = getSharedPreferences("countPref", 0);
		ServerActivity.editor = ServerActivity.preference.edit();

		btnMobile = (Button) findViewById(R.id.btn_mobile);
		btnDTH = (Button) findViewById(R.id.btn_dth);
		btnDataCard = (Button) findViewById(R.id.btn_datacard);
		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnLastThree = (Button) findViewById(R.id.btn_lastthree);
		btnBalance = (Button) findViewById(R.id.btn_balance);
		btnFundTrans = (Button) findViewById(R.id.btn_fundtrans);
		btnRefund = (Button) findViewById(R.id.btn_refund);
		btnActivation = (Button) findViewById(R.id.btn_activation);
		btnServerno = (Button) findViewById(R.id.btn_server);
		btnpaper=(Button) findViewById(R.id.btn_paper);
		txtsmscount = (TextView) findViewById(R.id.countsms);
		btnLandline = (Button) findViewById(R.id.btn_bill); 
		imgRefresh = (ImageView) findViewById(R.id.imgrefresh);
		
		// Shows the stored count, or 0 when nothing has been sent yet.
		int fcount = smsCounterPreference.getInt("count", 0);
		txtsmscount.setText(""+fcount);
		
		// Until a number is saved on the server screen, the built-in default number is used.
		receiver = ServerActivity.preference.getString("receiverno","9999900000");

		
		btnBalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// CB and LAST are sent as-is as the SMS body, and nothing is sent until the dialog
				// is confirmed.
				sendMessage("CB",smsContext);
					
			}
		});

		
		btnLastThree.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				sendMessage("LAST",smsContext);
			}
		});

		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Resets the stored count and the label together so the two stay equal.
				counterEditor.putInt("count", 0);
				counterEditor.commit();
				txtsmscount.setText("0");
			}
		});

		
		btnMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each navigation button passes a "type" string that the target tab activity
				// reads. The buttons pair up on targets: Mobile and Paper on RechargeTabs, DTH and
				// data card on DthDataTabs, and so on.
				Intent i = new Intent(SMSActivity.this, RechargeTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Mobile");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		
		
		btnpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(SMSActivity.this, RechargeTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Paper");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		

		btnDTH.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				Intent i = new Intent(SMSActivity.this,DthDataTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "DTH");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		btnDataCard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				Intent i = new Intent(SMSActivity.this,DthDataTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Data Recharge");
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		btnPostpaid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(SMSActivity.this,PostpaidBillTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Postpaid");
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		
		btnLandline.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(SMSActivity.this,PostpaidBillTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Landline");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		btnActivation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(SMSActivity.this,ActivationRefundTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Activation");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		btnRefund.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(SMSActivity.this,ActivationRefundTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Refund");
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		btnServerno.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// ServerFundTabs opens the Server No. tab for "Server" and the Fund Trans tab for
				// any other value, such as "Fund" below.
				Intent i = new Intent(SMSActivity.this,ServerFundTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Server");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		btnFundTrans.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(SMSActivity.this,ServerFundTabs.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Fund");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
	}

	
	/**
	 * Shows a non-cancelable confirmation dialog and, if the sending button is pressed, sends msg
	 * by SMS and bumps the sent counter. The static receiver, smsCounterPreference, counterEditor
	 * and txtsmscount must already have been set by onCreate.
	 */
	public static void sendMessage(String msg,Context context)
	{
		final String msg_final=msg;
		// Only building and showing the dialog run inside this try; the send in the click handler
		// runs later, outside it.
		try
		{
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("Message Confirm");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			// The dialog shows the receiver as it stands now, but the click handler re-reads it,
			// so a number saved in between is the one actually used.
			alertDialogBuilder.setMessage(String.format("Send To: %s \nContent: %s",receiver, msg)).setCancelable(false)
			.setNegativeButton("OK", new DialogInterface.OnClickListener() 
					{
				// The button labelled OK is set as the negative button and is the one that sends.
				// The one labelled Cancel only closes the dialog.
				public void onClick(DialogInterface dialog, int id) 
				{
					SmsManager smsManager = SmsManager.getDefault();
					// The stored receiverno takes precedence, and the static value is only the
					// fallback when none is stored.
					receiver = smsCounterPreference.getString("receiverno",receiver);
					smsManager.sendTextMessage(receiver, null, msg_final, null, null);
					
					// The count is read back from preferences rather than from the label, so with
					// a stored 4 the next send writes and shows 5.
					int countplus = smsCounterPreference.getInt("count", 0);
					countplus++;
					
					counterEditor.putInt("count", countplus);
					counterEditor.commit();
					
					txtsmscount.setText(""+countplus);

				}
					})
					.setPositiveButton("Cancel",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
						
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * super.onBackPressed finishes this activity, and StartActivity is then started explicitly.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent intent  = new Intent(SMSActivity.this,StartActivity.class);
		startActivity(intent);
	}
}
