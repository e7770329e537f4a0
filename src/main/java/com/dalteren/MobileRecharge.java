/*
 * Sends a prepaid mobile recharge as an SMS. The user enters or picks a number, chooses an
 * operator and types an amount. The recharge click builds the message text with
 * CommonValue.getCommonText, using the operator code set by onItemSelected, and passes it to
 * SMSActivity.sendMessage. The contact picker fills the number field with a cleaned number of at
 * most ten digits.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

public class MobileRecharge extends Activity implements
		AdapterView.OnItemSelectedListener {

	
	ImageView btnphone;
	private Button btnrecharge;
	public Spinner spOperator;
	private EditText txtmno,txtamt;
	
	String opcode;
	final Context context = this;
	String type;

	/**
	 * These two arrays line up by index, so AIRTEL at 2 pairs with A; the spinner itself uses
	 * CommonValue.mob_spinnername and mob_spinnercode.
	 */
	String spinnerValues[] = new String[]{"Select Operaor","AIRCEL","AIRTEL","BSNL Recharge","BSNL Validity","BSNL-TOPUP","IDEA","MTS","RELIANCE CDMA","RELIANCE GSM","DOCOMO GSM","DOCOMO CDMA","DOCOMO Special","UNINOR","UNINOR STV","VODAFONE","Tata Walky"};
	String spinnerSubs[]=new String[]{"0","AC","A","BR","BR","B","I","M","RC","RG","T","T","TS","U","US","V","TW"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile);
		
		
		btnrecharge=(Button)findViewById(R.id.btnrecharge_mob);
		btnphone=(ImageView)findViewById(R.id.ic_phone_mob);
		spOperator=(Spinner)findViewById(R.id.sp_mob_operator);
		txtmno=(EditText)findViewById(R.id.txtmobno);
		txtamt=(EditText)findViewById(R.id.txtamtno);
		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,CommonValue.mob_spinnername);
		adapter_operator
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator); 
		spOperator.setOnItemSelectedListener(this);
		
		
		btnphone.setOnClickListener(new View.OnClickListener() {
            @Override
        	public void onClick(View arg0) {
                
            	// Picking from phone data rows makes the returned URI point at a single phone
            	// number entry.
            	Intent pickIntent = new Intent("android.intent.action.PICK",
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(pickIntent, 1);   
               
            }
        });
			
        
				
			btnrecharge.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View arg0) {
					try {
						
			// The checks stop at the first empty or unselected field; item id 0 is the placeholder
			// operator.
			if(txtmno.getText().toString().trim().length() ==0)
			{
				txtmno.setError("Please enter proper number");
				txtmno.requestFocus();
			}
			else if(spOperator.getSelectedItemId()==0)
			{
				spOperator.requestFocus();
			}
			else if(txtamt.getText().toString().trim().length() ==0)
			{
				txtamt.setError("Please enter amount");
				txtamt.requestFocus();
			}
			else
			{	
				// Only element 0 of the returned array is sent. The form is cleared only after
				// sendMessage returns, and if anything throws, the toast is shown and the fields
				// are kept.
				String msgstring=CommonValue.getCommonText(opcode, txtmno.getText().toString(), txtamt.getText().toString())[0];
				SMSActivity.sendMessage(msgstring, context);
			
				txtmno.setText("");
				txtamt.setText("");
				spOperator.setSelection(0);
				txtmno.requestFocus();
			}
									} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Message not sent: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					
				}

				
			});

	}

@Override
public void onActivityResult(int reqCode, int resultCode, Intent data)
{
  super.onActivityResult(reqCode, resultCode, data);
  if (resultCode == RESULT_OK)
  {
    // "data1" is the column that holds the number in a phone data row.
    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
    if (cursor.moveToFirst())
    {
      int i = cursor.getColumnIndexOrThrow("data1");
      String msisdn=cursor.getString(i);
      // For example, "+91 (123) 456-7890" becomes "911234567890", and keeping the last ten digits
      // gives "1234567890".
      msisdn=removeExtraCharacters(msisdn);
      // keep only the last ten digits when the number is longer
      String lastTen=msisdn.length() > 10 ? msisdn.substring(msisdn.length()-10) : msisdn;
      txtmno.setText(lastTen);
    }
  }
}

/**
 * Removes parentheses, hyphens, spaces and plus signs and keeps every other character, including
 * letters.
 */
private String removeExtraCharacters(String num) {
    try{
    num = num.replace("(", "");
    num = num.replace(")", "");
    num = num.replace("-", "");
    num = num.replace(" ", "");
    num = num.replace("+", "");
    } catch (Exception e) {
        Log.e("Cal Reciever_R", e.toString());
    }
    return num; 
}

@Override
public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) {

		opcode=CommonValue.mob_spinnercode[arg2];
	
}
@Override
public void onNothingSelected(AdapterView<?> arg0) {
	
	
}


}
