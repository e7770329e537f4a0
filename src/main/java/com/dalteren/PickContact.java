/*
 * Opens the system contact picker as soon as it starts. When a contact comes back, it writes that
 * contact's phone numbers into a static text field of the screen named by the caller's "msg"
 * extra. Every number of the contact is read and stripped of "+91", and each is written in turn,
 * so the last one stays. After a picked result it finishes with RESULT_OK and the picker's data;
 * on any other result code it simply finishes.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

public class PickContact extends Activity {
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("InPick", "InPick");
		super.onCreate(savedInstanceState);
		Log.e("InPick1.1", "InPick.1.1");
		Intent pickIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		Log.e("InPick2", "InPick2");
		// The picker's result arrives in onActivityResult below.
		startActivityForResult(pickIntent, 0);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.e("InActivity", "resultCode : "+ resultCode+" reqCode : "+reqCode+" Data :"+data);

		if (resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,null, null, null);

				// The picked contact URI normally gives one row, but the loop handles every row
				// returned.
				while (cursor.moveToNext()) {
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// HAS_PHONE_NUMBER is read as a string and parsed. Only contacts with a
					// positive value are queried for numbers.
					if (Integer
							.parseInt(
									cursor.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))> 0) {

						// The contact id is joined into the selection, which matches every phone
						// row of that contact.
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId,null, null);

						while (phones.moveToNext()) {
							phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Removes only "+91" and keeps other formatting. For example, "+91
							// 12345 67890" becomes " 12345 67890".
							phoneNumber = phoneNumber.replace("+91", "");

								Log.e("InActivity", "resultCode : "+ resultCode+" phoneNumber : "+phoneNumber+" Data :"+data);

							// Put the picked number into the screen that asked for it
							String mb=getIntent().getStringExtra("msg");
							// The "msg" extra picks which screen's static field receives the
							// number. An unmatched value writes nothing.
							if(mb.equals("mobile")){
								OnlineMobileActivity.txtmno.setText(phoneNumber);

							}else if(mb.equals("mobilepost")){
								MobilePostpaid.textpostmbno.setText(phoneNumber);
							
							}else if(mb.equals("dth")){
								OnlineDTHActivity.textvcnumber.setText(phoneNumber);
							}
							else if(mb.equals("post")){
								OnlinePostPaidActivity.txtmno.setText(phoneNumber);
							}
							else if(mb.equals("rc")){
								OnlinePaperRCActivity.txtmobno.setText(phoneNumber);
							}
							
								Log.e("InActivity", " phoneNumber : "+phoneNumber);
						}
						phones.close();
					}
				}
				cursor.close();
				setResult(RESULT_OK, data);
				finish();

			}
		} else {
			// the picker was cancelled: nothing to write, back to the form
			finish();
		}
	}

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

}
