/*
 * Collects a balance or money transfer request through spinners and text fields and sends it as a
 * short text command through SMSActivity.sendMessage. The transfer-type spinner's listener decides
 * which of two layouts is visible: positions 0 to 2 use the main layout with partner, number and
 * amount, and position 3 uses the money layout with bank details. The Proceed button reads the
 * spinners' current positions directly rather than the opcode, partcode and pos fields that the
 * listeners set. It checks the visible fields in a fixed order, builds a BT, BTP or MT command
 * and, once that is sent, clears the entered values.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class FundTransferActivity extends Activity {
	Button btnProceed;
	LinearLayout mainLayout,moneyLayout;
	String opcode;
	String partcode;
	Spinner spTransValue,spPartnerId,spCommission;
	int pos;
	EditText txtPartnerid,txtamount;
	EditText txtholdername,txtaccountno,txtbankname,txtifsc,txtmoneyamount;
	String text;
	/**
	 * Kept so the anonymous click listener can pass the activity to SMSActivity.sendMessage,
	 * because inside the listener this refers to the listener.
	 */
	final Context context = this;
	String commcode;
	/**
	 * Commission choices shown by spCommission, where index 0 is a placeholder; the click handler
	 * treats a position below 1 as no commission chosen. The selected text, such as 0.25%, goes
	 * into the command unchanged.
	 */
	String[] commvalue={"Select ","0%","0.25%","0.30%","0.35%","0.40%","0.45%","0.50%"};

	/**
	 * Codes at the same indexes as commvalue, so index 2 pairs code 2 with 0.25%.
	 */
	String[] commCode={"0","1","2","3","4","5","6","7"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundtransfer);
		btnProceed=(Button)findViewById(R.id.btnrecharge);
		spTransValue=(Spinner)findViewById(R.id.sp_transfer_value);
		spPartnerId=(Spinner)findViewById(R.id.sp_partner);
		spCommission=(Spinner)findViewById(R.id.sp_commission);
		txtPartnerid=(EditText)findViewById(R.id.txtid);
		txtamount=(EditText)findViewById(R.id.txtamt);
		txtholdername=(EditText)findViewById(R.id.txt_ac_holder);
		txtaccountno=(EditText)findViewById(R.id.txt_ac_number);
		txtbankname=(EditText)findViewById(R.id.txt_bank_name);
		txtifsc=(EditText)findViewById(R.id.txt_ifsc);
		txtmoneyamount=(EditText)findViewById(R.id.txt_amount);
		mainLayout=(LinearLayout)findViewById(R.id.ll_first);
		moneyLayout=(LinearLayout)findViewById(R.id.ll_money_value);
		
		// The custom adapter draws both the closed spinner and its dropdown rows from the
		// custom_spinner layout.
		ArrayAdapter adapter=new PartnerAdapter(FundTransferActivity.this,R.layout.custom_spinner, commvalue);
		spCommission.setAdapter(adapter);
		// The click handler compares against these positions: 2 selects the BTP prefix and 3
		// selects the money transfer form.
		final DataForSpin transValues[]=new DataForSpin[]{
				new DataForSpin("Select Value","0"),
				new DataForSpin("Prepaid Value","1"),
				new DataForSpin("Postpaid Value","2"),
				new DataForSpin("Money Transfer Value","3"),
		};
		ArrayAdapter<DataForSpin> transAdapter=new ArrayAdapter<DataForSpin>(FundTransferActivity.this,  android.R.layout.simple_spinner_item,transValues);
		transAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTransValue.setAdapter(transAdapter);
		spTransValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Only position 3 hides the main layout and shows the money layout. Every other
			// position, including the placeholder, does the reverse, so switching back restores
			// the main form.
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				DataForSpin d=transValues[position];
				opcode=null;
				opcode=d.getValue();
				pos=position;
				switch (position) {
				case 0:
					mainLayout.setVisibility(LinearLayout.VISIBLE);
					moneyLayout.setVisibility(LinearLayout.GONE);
					break;
				case 1:
					mainLayout.setVisibility(LinearLayout.VISIBLE);
					moneyLayout.setVisibility(LinearLayout.GONE);
					break;
				case 2:
					mainLayout.setVisibility(LinearLayout.VISIBLE);
					moneyLayout.setVisibility(LinearLayout.GONE);
					break;
				case 3:
					mainLayout.setVisibility(LinearLayout.GONE);
					moneyLayout.setVisibility(LinearLayout.VISIBLE);
					break;
				default:
					mainLayout.setVisibility(LinearLayout.VISIBLE);
					moneyLayout.setVisibility(LinearLayout.GONE);
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		final DataForSpin partnerId[]=new DataForSpin[]{
				new DataForSpin("Select","0"),
				new DataForSpin("DLM","1"),
				new DataForSpin("REM","2"),
				new DataForSpin("END","3"),
		};
		ArrayAdapter<DataForSpin> partadapter=new ArrayAdapter<DataForSpin>(FundTransferActivity.this,  android.R.layout.simple_spinner_item,partnerId);
		partadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPartnerId.setAdapter(partadapter);
		spPartnerId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Position 1 shows the commission spinner, and positions 2 and 3 hide it. Position 0
			// falls to the default case, which shows the main layout, hides the money layout and
			// leaves the commission spinner as it was.
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				DataForSpin d=transValues[position];
				partcode=null;
				partcode=d.getValue();
				pos=position;
				switch(position){

				case 1: spCommission.setVisibility(LinearLayout.VISIBLE);
				break;
				case 2: spCommission.setVisibility(LinearLayout.GONE);
				break;
				case 3:
					spCommission.setVisibility(LinearLayout.GONE);
					break;
				default:
					mainLayout.setVisibility(LinearLayout.VISIBLE);
					moneyLayout.setVisibility(LinearLayout.GONE);
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Positions 0, 1 and 2 go through the partner form. Position 0 only moves
					// focus to the partner spinner, and partner position 0 sends nothing and shows
					// no error.
					if(spTransValue.getSelectedItemPosition()==0||spTransValue.getSelectedItemPosition()==1||spTransValue.getSelectedItemPosition()==2){
						if(spTransValue.getSelectedItemPosition()<1){
							spPartnerId.requestFocus();
						}else if(spPartnerId.getSelectedItemPosition()<1){

						}else{
							// Fields are checked in order, and only the first empty one gets an
							// error and focus. Input is trimmed first, so a field holding only
							// spaces counts as empty.
							if(txtPartnerid.getText().toString().trim().length()==0){
								txtPartnerid.setError("Please enter proper number");
								txtPartnerid.requestFocus();
							}else if(txtamount.getText().toString().trim().length()==0){
								txtamount.setError("Please enter amount");
								txtamount.requestFocus();
							}else if(spPartnerId.getSelectedItemPosition()==1&&spCommission.getSelectedItemPosition()<1){
								spCommission.requestFocus();
							}else{
								String rmobileno=txtPartnerid.getText().toString().trim();
								String amount=txtamount.getText().toString().trim();
								
								// Partner 1 puts the partner item's text directly before the
								// number, with no space, and puts the commission after the amount.
								// Partner 2 adds only the partner text, and any other partner
								// sends just the number and the amount. For example, partner 1,
								// transfer position 2, number 12345, amount 100 and commission
								// 0.25% give BTP, then the partner text joined to 12345, then 100
								// and 0.25%.
								if(spPartnerId.getSelectedItemPosition()==1){
									text=String.format("BT %s%s %s %s", spPartnerId.getSelectedItem().toString(),rmobileno,amount,spCommission.getSelectedItem().toString());
									
									if(spTransValue.getSelectedItemPosition()==2){
										text=String.format("BTP %s%s %s %s", spPartnerId.getSelectedItem().toString(),rmobileno,amount,spCommission.getSelectedItem().toString());
									}
								}else if(spPartnerId.getSelectedItemPosition()==2){
									text=String.format("BT %s%s %s", spPartnerId.getSelectedItem().toString(),rmobileno,amount);
									
									if(spTransValue.getSelectedItemPosition()==2){
										text=String.format("BTP %s%s %s",spPartnerId.getSelectedItem().toString(), rmobileno,amount);
									}
								}else{
									text=String.format("BT %s %s", rmobileno,amount);
									
									if(spTransValue.getSelectedItemPosition()==2){
										text=String.format("BTP %s %s", rmobileno,amount);
									}
								}
								
								SMSActivity.sendMessage(text,context);
								// Only the transfer and partner spinners and the two text fields
								// are reset here; the commission spinner keeps its choice.
								spTransValue.setSelection( 0 ); 
								spPartnerId.setSelection( 0 ); 
								txtPartnerid.setText( "" ); 
								txtamount.setText( "" ); 
								spTransValue.requestFocus();
							}
						}
					}else if(spTransValue.getSelectedItemPosition()==3){
						// A money transfer needs all five bank fields. As in the partner form, the
						// first empty one in order gets the error and focus.
						if(txtholdername.getText().toString().trim().length()==0){
							txtholdername.setError("Please enter name");
							txtholdername.requestFocus();
						}else if(txtaccountno.getText().toString().trim().length()==0){
							txtaccountno.setError("Please enter account number");
							txtaccountno.requestFocus();
						}else if(txtbankname.getText().toString().trim().length()==0){
							txtbankname.setError("Please enter bank name");
							txtbankname.requestFocus();
						}else if(txtifsc.getText().toString().trim().length()==0){
							txtifsc.setError("Please enter ifsc code");
							txtifsc.requestFocus();
						}else if(txtmoneyamount.getText().toString().trim().length()==0){
							txtmoneyamount.setError("Please enter amount");
							txtmoneyamount.requestFocus();
						}else{
							
							String accountno=txtaccountno.getText().toString().trim();
							String ifsccode=txtifsc.getText().toString().trim();
							String bankname=txtbankname.getText().toString().trim();
							String holdername=txtholdername.getText().toString().trim();
							String amount=txtmoneyamount.getText().toString().trim();
							// Fields are joined by single spaces, so a bank or holder name that
							// contains spaces cannot be split back out by position.
							String text = "MT"+" "+accountno+" "+ifsccode+" "+bankname+" "+holdername+" "+amount;
							
							// Here text is the local variable, which hides the field of the same
							// name, so the field keeps whatever an earlier BT or BTP send left in
							// it.
							SMSActivity.sendMessage(text,context);
							txtholdername.setText( "" ); 
							txtaccountno.setText( "" ); 
							txtbankname.setText( "" ); 
							txtifsc.setText( "" ); 
							txtmoneyamount.setText( "" );
							spTransValue.requestFocus();
							
						}
					}
					
				}catch(Exception e){
					// Any exception thrown while reading, formatting or sending ends here as a
					// long toast with its message. The fields are not cleared in that case,
					// because clearing comes after the send.
					Toast.makeText(getApplicationContext(), "Message not sent: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	/**
	 * Builds every row from custom_spinner and sets its sub_text_seen text from commvalue by
	 * position, so the rows show commvalue whatever array is passed to the constructor.
	 */
	class PartnerAdapter extends ArrayAdapter<String>{
		public PartnerAdapter(Context context,int textViewResourceId,String[] objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}	
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}
		public View getCustomView(int position, View convertView,
				ViewGroup parent){	
			LayoutInflater inflater=getLayoutInflater();
			// A new view is inflated on each call instead of reusing convertView.
			View mySpinner=inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView subSpinner=(TextView)mySpinner.findViewById(R.id.sub_text_seen);
			subSpinner.setText(commvalue[position]);
			commcode=commvalue[position];
			return mySpinner;	
		}
	}
}
