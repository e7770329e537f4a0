/*
 * Collects a refund request (wrong number, right number, amount, operator and an operator id) and
 * sends it as one SMS through SMSActivity.sendMessage. The activity is its own spinner listener,
 * which keeps opcode in step with the chosen operator. The button handler checks the fields in
 * order and sends only when all are filled.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class RefundActivity extends Activity implements AdapterView.OnItemSelectedListener{

	private EditText txtwrong,txtright,txtopid,txtamt;
	private Button btnrecharge;
	public Spinner spOperator;
	/**
	 * Operator code for the current spinner position, taken from CommonValue.all_spinnercode and
	 * set by onItemSelected.
	 */
	String opcode;
	final Context context=this;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);

		btnrecharge=(Button)findViewById(R.id.btnrecharge);
		spOperator=(Spinner)findViewById(R.id.sp_mob_operator);
		txtwrong=(EditText)findViewById(R.id.txtwrong);
		txtright=(EditText)findViewById(R.id.txtright);
		txtopid=(EditText)findViewById(R.id.txtopid);
		txtamt=(EditText)findViewById(R.id.txtamt);

		// Index 0 of CommonValue.all_spinnername is the placeholder entry; once the report screen
		// has opened it reads "ALL OPT", because that screen writes into the same array.
		ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, CommonValue.all_spinnername);
		adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter_operator);
		spOperator.setOnItemSelectedListener(this);

		btnrecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{

					// For an ArrayAdapter the item id equals the position, so 0 means the first,
					// placeholder entry. The checks run top to bottom and stop at the first empty
					// field, which gets the focus.
					if(spOperator.getSelectedItemId()==0)
					{
						spOperator.requestFocus();
					}
					else if(txtwrong.getText().toString().trim().length()==0)
					{
						txtwrong.setError("Please enter prpoer number");
						txtwrong.requestFocus();
					}
					else if(txtright.getText().toString().trim().length()==0)
					{
						txtright.setError("Please enter prpoer number");
						txtright.requestFocus();
					}
					else if(txtamt.getText().toString().trim().length()==0)
					{
						txtamt.setError("Please enter amount");
						txtamt.requestFocus();
					}
					else if(txtopid.getText().toString().trim().length()==0)
					{
						txtopid.setError("Please enter operator code");
						txtopid.requestFocus();
					}
					else
					{ 
						String wrong=txtwrong.getText().toString().trim();
						String right=txtright.getText().toString().trim();
						String opid=txtopid.getText().toString().trim();
						String amt=txtamt.getText().toString().trim();

						// Fields are space-separated in this order, with amount before operator:
						// wrong 111, right 222, amount 50 and operator id 9 give "ref 111 222 50
						// <opcode> 9".
						String msgstring="ref "+wrong+" "+right+" "+amt+" "+opcode+ " "+opid;

						SMSActivity.sendMessage(msgstring,context);
						txtwrong.setText("");
						txtright.setText("");
						txtamt.setText("");
						txtopid.setText("");
						txtwrong.requestFocus();
						// The form is cleared only after sendMessage returns. If it throws, the
						// input stays and the error is shown.
						spOperator.setSelection(0);
					}

				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "Message not sent: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// This also runs for the spinner's initial selection, so opcode holds the first code
		// before the user chooses anything.
		opcode=CommonValue.all_spinnercode[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
