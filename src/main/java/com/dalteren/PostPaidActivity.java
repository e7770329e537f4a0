/*
 * Postpaid bill form that sends an SMS command made of an operator code, number, amount and circle
 * code. The operator spinner sets opcode through onItemSelected, while the circle code is looked
 * up when the form is submitted. circleNames and circlecode are parallel arrays: position i names
 * and codes the same circle, and position 0 is the "Select Circle" placeholder. A phone icon opens
 * the contact picker, and the picked number is cleaned and cut to ten digits before it fills the
 * number field.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class PostPaidActivity extends Activity implements AdapterView.OnItemSelectedListener{
	private EditText txtmno, txtamt;
	private Button btnrecharge;
	ImageView btnphone;
	TextView txtresponce;
	public Spinner spOperator, spCircle;
	final Context context = this;
	String opcode, circode,type;
	/**
	 * Must keep the same length and order as circlecode. Index 0 is the prompt entry, which
	 * validation rejects.
	 */
	String[] circleNames = {"Select Circle","Andaman and Nicobar Islands",
			"Andhra Pradesh",
			"Arunachal Pradesh",
			"Assam",
			"Bihar",
			"Chandigarh",
			"Chhattisgarh",
			"Dadra and Nagar Haveli",
			"Daman and Diu",
			"Delhi",
			"Goa",
			"Gujarat",
			"Haryana",
			"Himachal Pradesh",
			"Jammu and Kashmir",
			"Jharkhand",
			"Karnataka",
			"Kerala",
			"Lakshadweep",
			"Madhya Pradesh",
			"Maharashtra",
			"Manipur",
			"Meghalaya",
			"Mizoram",
			"Nagaland",
			"Odisha",
			"Puducherry",
			"Punjab",
			"Rajasthan",
			"Sikkim",
			"Tamil Nadu",
			"Telangana",
			"Tripura",
			"Uttarakhand",
			"Uttar Pradesh",
			"West Bengal"};
	
	
	/**
	 * Each code matches circleNames at the same index; for example, position 10 "Delhi" gives
	 * "DL". The "0" at index 0 is never sent, because position 0 fails validation.
	 */
	String[] circlecode = { "0", "AN", "AP", "AR", "AS", "BR", "CH", "CT",
			"DN", "DD", "DL", "GA", "GJ", "HR", "HP", "JK", "JH", "KA", "KL",
			"LD", "MP", "MH", "MN", "ML", "MZ", "NL", "OR", "PY", "PB", "RJ",
			"SK", "TN", "TG", "TR", "UT", "UP", "WB" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpaid);

		
		btnrecharge = (Button) findViewById(R.id.btnrecharge);
		btnphone=(ImageView)findViewById(R.id.ic_phone);
		spOperator = (Spinner) findViewById(R.id.sp_mob_operator);
		txtmno = (EditText) findViewById(R.id.txtmob);
		txtamt = (EditText) findViewById(R.id.txtamt);
		spCircle=(Spinner)findViewById(R.id.sp_circle);
		txtresponce = (TextView) findViewById(R.id.txtresponce);
		
		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CommonValue.post_spinnername);
		adapter_operator
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator);
		// opcode is taken from the same position in CommonValue.post_spinnercode, so that array
		// must line up with post_spinnername.
		spOperator.setOnItemSelectedListener(this);
		
		spCircle.setAdapter(new CircleAdapter(PostPaidActivity.this, R.layout.custom_spinner, circleNames));
		
		btnphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickIntent = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				// Request code 1. onActivityResult checks only the result code, not this value.
				startActivityForResult(pickIntent, 1);
			}
		});
		btnrecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Checks run in order and stop at the first failure: number, amount, operator,
					// then circle. The spinner checks rely on ArrayAdapter item ids being
					// positions, so id 0 is the placeholder.
					if (txtmno.getText().toString().trim().length() == 0) {
						txtmno.setError("Please enter proper number");
						txtmno.requestFocus();

					} else if (txtamt.getText().toString().trim().length() == 0) {
						txtamt.setError("Please enter amount");
						txtamt.requestFocus();
				}
					else if (spOperator.getSelectedItemId() == 0L) {
						spOperator.requestFocus();
				}
					else if (spCircle.getSelectedItemId() == 0L) {
						spCircle.requestFocus();
				} else {
					String mno = txtmno.getText().toString().trim();
					String amt = txtamt.getText().toString().trim();
					circode = circlecode[spCircle.getSelectedItemPosition()];
					// Example: opcode "X", number 1234567890, amount 100 and circle Delhi give
					// "post X 1234567890 100 DL".
					String msgstring = String.format("post %s %s %s %s", opcode,
							mno, amt, circode);
					SMSActivity.sendMessage(msgstring, context);
					txtmno.setText("");
					txtamt.setText("");
					// Only the operator is reset. The circle selection is kept for the next bill.
					spOperator.setSelection(0);
				
					txtmno.requestFocus();

				}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// The body runs at most once because of the break, so the loop acts as a check on
		// RESULT_OK.
		while (resultCode == RESULT_OK) {
			Uri contactData = data.getData();
			// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
			Cursor c = managedQuery(contactData, null, null, null, null);
			if (c.moveToFirst()) {
				String phoneNo = c
						.getString(c
								.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Example: "+91 (123) 456-7890" becomes "911234567890", and the next step keeps
				// "1234567890".
				phoneNo = removeExtraCharacters(phoneNo);
				// Keeps the last 10 digits, dropping any country prefix; a shorter number stays whole.
				String mno = phoneNo.length() > 10 ? phoneNo.substring(phoneNo.length() - 10) : phoneNo;
				txtmno.setText(mno);
			}
			break;
		}
	}
	
	/*
	 * Strips brackets, dashes, spaces and plus signs from a phone number.
	 * 
	 * Parameter number = mobile number with special characters
	 */
	private String removeExtraCharacters(String number) {
		try {
			number = number.replace("(", "");
			number = number.replace(")", "");
			number = number.replace("-", "");
			number = number.replace(" ", "");
			number = number.replace("+", "");
		} catch (Exception e) {
			Log.e("Cal Reciever_R", e.toString());
		}
		return number;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		// pos indexes CommonValue.post_spinnercode, which must be at least as long as
		// post_spinnername.
		opcode = CommonValue.post_spinnercode[pos];
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	/**
	 * Inflates a new custom_spinner row for both the closed spinner and each dropdown row, with
	 * text taken from the outer circleNames. convertView is not reused, so every call inflates a
	 * new row.
	 */
	public class CircleAdapter extends ArrayAdapter<String>{
		public CircleAdapter(Context ctx,int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
		}
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}
		public View getCustomView(int position, View convertView,ViewGroup parent) {
			View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent,false);
			TextView subSpinner = (TextView) mySpinner.findViewById(R.id.sub_text_seen);
			subSpinner.setText(circleNames[position]);
			return mySpinner;
		}
	}
	
}
