/*
 * Lets the user pick one of three server numbers, shown as radio buttons, and save it as the SMS
 * destination. On save, the selected button's label text is written under "receiverno" in the
 * shared "countPref" preferences. The same text is also pushed straight into SMSActivity.receiver,
 * so the next confirmed send in SMSActivity goes to it. A dialog then confirms the save.
 */
package com.dalteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class ServerActivity extends Activity {

	RadioButton chkMobFirst,chkMobSecond,chkMobThird;
	RadioGroup mainGroup;
	Button btnSave;
	
	TextView mob1,mob2,mob3;


	/**
	 * Static handles shared with SMSActivity, which also assigns them to the same preferences
	 * file.
	 */
	public static SharedPreferences.Editor editor;
	public static SharedPreferences preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);
		
		preference = getSharedPreferences("countPref", 0);
		editor = preference.edit();
		

			
		mainGroup = (RadioGroup) findViewById(R.id.rgMobno);

		chkMobFirst = (RadioButton) findViewById(R.id.chk_mobno1);
		chkMobSecond = (RadioButton) findViewById(R.id.chk_mobno2);
		chkMobThird = (RadioButton) findViewById(R.id.chk_mobno3);

		btnSave = (Button)findViewById(R.id.btnsave);
		
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (v == btnSave) {
					// get selected radio button from radioGroup
					int selectedId = mainGroup.getCheckedRadioButtonId();

					// find the radiobutton by returned id
					RadioButton selectRadio = (RadioButton) findViewById(selectedId);

					// get Selected server number store it in string variable
					String serverNumber = selectRadio.getText().toString();
					
					// The stored value is the visible label text of the chosen button, and
					// SMSActivity passes it unchanged as the SMS destination address.
					editor.putString("receiverno", serverNumber);
					editor.commit();

					// Updating the static keeps an already running SMSActivity sending to the
					// number just saved.
					SMSActivity.receiver = serverNumber;
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServerActivity.this);
					alertDialog.setTitle("Status");
					alertDialog.setMessage("Saved successfully");
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					// The dialog's OK handler is empty, so pressing it only closes the dialog and
					// this screen stays open.
					alertDialog.create().show();
				}
			}

		});

	}

}
