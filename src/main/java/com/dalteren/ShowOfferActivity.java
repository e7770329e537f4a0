/*
 * Fetches offers and notes from the server and shows them in two text views, with a progress
 * dialog while the request runs. The request goes through the shared Volley queue only when
 * CommonValue.internet_status is true. CommonValue.type, copied once in onCreate, decides whether
 * the options menu is inflated and where the back button leads. The menu items open other screens
 * and close this one.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowOfferActivity extends Activity 
{

	private Menu menu;
	private MenuItem allBalance;
	TextView showOffer, notetwo;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_offer);

		showOffer = (TextView) findViewById(R.id.txt_sho_offer);
		notetwo = (TextView) findViewById(R.id.txt_note_two);
		// Copied once here; the menu inflation and the back handling both test this copy.
		type = CommonValue.type;

		showOffer();
	}

	public void showOffer() {

		try {
			String url = CommonValue.url + "offer_show.asmx/offer_show_";

			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.show();

			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// An empty array leaves both text views as the layout set them.
							if (response.length() != 0) {
								try {
									JSONObject jo;

									// Each element overwrites the same two views, so only the last
									// one stays visible: with two elements, the second one's
									// offers and notes are shown.
									for (int i = 0; i < response.length(); i++) {

										jo = response.getJSONObject(i);
										// All seven offer keys and three note keys must be
										// present. A missing one makes getString throw, which ends
										// the loop in the catch below.
										showOffer.setText(jo
												.getString("1st Offer")
												+ "\n\n"
												+ jo.getString("2nd Offer")
												+ "\n\n"
												+ jo.getString("3rd Offer")
												+ "\n\n"
												+ jo.getString("4th Offer")
												+ "\n\n"
												+ jo.getString("5th Offer")
												+ "\n\n"
												+ jo.getString("6th Offer")
												+ "\n\n"
												+ jo.getString("7th Offer"));
										notetwo.setText(jo.getString("note1")
												+ "\n\n"
												+ jo.getString("note2")
												+ "\n\n"
												+ jo.getString("note3"));

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Called outside the try, so the dialog goes away even when parsing
							// fails.
							pDialog.hide();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
						}
					});
			// When offline the request is never queued, the dialog is dismissed at once, and the
			// views keep their layout text.
			if (CommonValue.internet_status == true) {
				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(req);
			} else {
				pDialog.dismiss();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each handled item starts its target screen, finishes this one and returns true, while
		// unknown ids go to the superclass. Several items set CommonValue.type to "Retailer"
		// before starting the next screen.
		switch (item.getItemId()) {

		case R.id.allbalance:

			Intent profilenew = new Intent(getApplicationContext(),
					ProfileActivity.class);
			startActivity(profilenew);
			finish();
			break;
		case R.id.home:
			Intent home = new Intent(getApplicationContext(),
					RetailerActivity.class);
			startActivity(home);
			finish();
			break;
		case R.id.livechat:
			Intent livechat = new Intent(getApplicationContext(),
					LiveChatActivity.class);
			CommonValue.type = "Retailer";
			startActivity(livechat);
			finish();
			break;
		// Logout only closes this screen without starting another.
		case R.id.logout:
			finish();
			break;
		case R.id.offershow:
			Intent offer = new Intent(getApplicationContext(),
					ShowOfferActivity.class);
			CommonValue.type = "Retailer";
			startActivity(offer);
			finish();
			break;
		case R.id.voucher:
			Intent voucher = new Intent(getApplicationContext(),
					VoucherHistoryActivity.class);
			CommonValue.type = "Retailer";
			startActivity(voucher);
			finish();
			break;
		case R.id.fund:
			Intent fund = new Intent(getApplicationContext(),
					FundReciveActivity.class);
			CommonValue.type = "Retailer";
			startActivity(fund);
			finish();
			break;
		case R.id.refund:
			Intent refund = new Intent(getApplicationContext(),
					OnlineRefundActivity.class);
			startActivity(refund);
			finish();
			break;
		case R.id.wrong:
			Intent wrong = new Intent(getApplicationContext(),
					WrongRechargeReqActivity.class);
			CommonValue.type = "Retailer";
			startActivity(wrong);
			finish();
			break;
		case R.id.change:
			Intent change = new Intent(getApplicationContext(),
					ChangePasswordActivity.class);
			startActivity(change);
			finish();
			break;

		case R.id.toprenkers:
			Intent rankers = new Intent(getApplicationContext(),
					TopRankersActivity.class);
			startActivity(rankers);
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();

		// The menu is inflated only for "Retailer"; for any other type no items are added.
		if (type.equalsIgnoreCase("Retailer")) {
			inflater.inflate(R.menu.main, menu);
			if (type.equalsIgnoreCase("Retailer")) {
				allBalance = menu.findItem(R.id.allbalance);
			}
			this.menu = menu;
		}

		return true;

	}

	/**
	 * Sets the private static ViewConfiguration field sHasPermanentMenuKey to false through
	 * reflection, so the action bar treats the device as having no menu key and shows the overflow
	 * button. If the field does not exist, getDeclaredField throws and the error is only printed.
	 */
	private void forceShowActionBarOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * super finishes this screen first, and the next screen is chosen from the type copy. For a
	 * type other than Retailer, Login or END, nothing new is started.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		if (type.equalsIgnoreCase("Retailer")) {
			Intent i = new Intent(this, RetailerActivity.class);
			startActivity(i);
			finish();
		} else if (type.equalsIgnoreCase("Login")) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		} else if (type.equalsIgnoreCase("END")) {
			Intent i = new Intent(this, EndUserActivity.class);
			startActivity(i);
			finish();
		}
	}
}
