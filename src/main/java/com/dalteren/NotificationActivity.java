/*
 * Shows the text passed in the "message" extra in an alert dialog and finishes the activity when
 * OK is pressed.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class NotificationActivity extends Activity {

	public TextView display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		Log.e("inside the activity ","...");
		
		display=(TextView)findViewById(R.id.display);
		
		// The message comes from the intent that started this activity, so whatever sent it
		// decides what the dialog shows.
		String message=getIntent().getStringExtra("message");
		
		showDialog(this, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		
	}
	
	/**
	 * The dialog offers only a neutral OK button, which runs the listener passed in.
	 */
	private void showDialog(Context context, String message, DialogInterface.OnClickListener onOkClick) {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	    alertDialog.setTitle("Alert Notification");
	    alertDialog.setMessage(message);
	    alertDialog.setNeutralButton("OK", onOkClick);
	    alertDialog.create().show();
	}

}
