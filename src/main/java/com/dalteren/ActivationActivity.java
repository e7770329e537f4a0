/*
 * Builds an activation request message from an operator choice and three text fields, and passes
 * it to SMSActivity.sendMessage. The spinner's selection stores the matching operator code in
 * opcode. The phone icon opens the contacts picker, and onActivityResult puts the cleaned, at most
 * ten-digit number into the mobile field. The submit button checks the fields in order, focusing
 * the first one that fails, and clears the form after a send.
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

public class ActivationActivity extends Activity implements AdapterView.OnItemSelectedListener {
    public Spinner spOperator;
    private Button btnrecharge;
    private EditText txtmno;
    private EditText txtsim;
    private EditText txtname;

    ImageView btnphone;
    /**
     * Kept in step with the spinner by onItemSelected; it indexes CommonValue.all_spinnercode by
     * the same position as all_spinnername.
     */
    String opcode;
    String type;
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        btnrecharge = (Button) findViewById(R.id.btnrecharge);
        btnphone = (ImageView) findViewById(R.id.ic_phone);
        spOperator = (Spinner) findViewById(R.id.sp_mob_operator);
        txtmno = (EditText) findViewById(R.id.txtmob);
        txtsim = (EditText) findViewById(R.id.txtsimno);
        txtname = (EditText) findViewById(R.id.txtname);

        final ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CommonValue.all_spinnername);
        adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter_operator);
        spOperator.setOnItemSelectedListener(this);
        btnphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 1 is not checked in onActivityResult, which handles any successful
                // result.
                startActivityForResult(pickIntent, 1);
            }
        });

        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Position 0 counts as "no operator chosen", so the first spinner entry is a
                    // placeholder.
                    if (spOperator.getSelectedItemId() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select operator ", Toast.LENGTH_LONG).show();
                        spOperator.requestFocus();
                    } else if (txtmno.getText().toString().trim().length() == 0) {
                        txtmno.setError("Please enter prpoer number");
                        txtmno.requestFocus();
                    } else if (txtsim.getText().toString().trim().length() == 0) {
                        txtsim.setError("Please enter number");
                        txtsim.requestFocus();
                    } else if (txtname.getText().toString().trim().length() == 0) {
                        txtname.setError("Please enter name");
                        txtname.requestFocus();
                    } else {
                        String mno = txtmno.getText().toString().trim();
                        String sim = txtsim.getText().toString().trim();
                        String name = txtname.getText().toString().trim();
                        // Fields are joined with single spaces in the order code, mobile, SIM,
                        // name. A value containing spaces therefore shifts the fields that follow
                        // it.
                        String msgstring = opcode + " " + mno + " " + sim + " " + name;
                        SMSActivity.sendMessage(msgstring, context);
                        txtmno.setText("");
                        txtsim.setText("");
                        txtname.setText("");
                        // Resetting to position 0 also resets opcode through onItemSelected, ready
                        // for the next entry.
                        spOperator.setSelection(0);
                        txtmno.requestFocus();
                    }
                } catch (Exception e) {
                    // Any exception from building or sending the message is shown to the user
                    // instead of ending the activity.
                    Toast.makeText(getApplicationContext(), "Message not sent: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Runs at most once because of the unconditional break; a cancelled pick leaves the field
        // untouched.
        while (resultCode == RESULT_OK) {
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if (cursor.moveToFirst()) {
                // For example, "+1 (234) 567-8901" becomes "12345678901" after cleaning, then the
                // last ten digits give "2345678901".
                String number = removeExtraCharacters(cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Keep only the last 10 digits of the picked number.
                if (number.length() > 10) {
                    number = number.substring(number.length() - 10);
                }
                txtmno.setText(number);

            }
            break;
        }
    }

    /**
     * Strips parentheses, hyphens, spaces and plus signs one after another; other characters
     * remain.
     */
    private String removeExtraCharacters(String phoneNumber) {
        try {
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("+", "");
        } catch (Exception ex) {
            Log.e("Cal Reciever_R", ex.toString());
        }
        return phoneNumber;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        opcode = CommonValue.all_spinnercode[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
