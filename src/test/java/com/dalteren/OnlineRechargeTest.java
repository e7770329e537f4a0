/*
 * Robolectric tests of the online recharge forms. Each test logs in as a retailer or an end user,
 * reaches a form through the home tabs, and fills in the number, operator and amount. After
 * confirming, it checks the result alert, the wallet shown on the dashboard and the history tab.
 * Other tests cover the form checks, a slow back end and offline mode. A last test picks a number
 * from contacts through a small ContentProvider registered for the contacts authority.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5 to 10: the online recharge tabs of a retailer and an end user, and the contact picker. */
public class OnlineRechargeTest extends Screens {

	/** Fills a recharge tab, confirms it, and returns the dialog of the latest recharge. */
	static AlertDialog recharge(Activity form, int numberId, String number, int operator, String amount) {
		// The confirmation's negative button is the one that goes on with the recharge here. The
		// result alert is then found by its "OPERATOR ID" text.
		type(form, numberId, number);
		select(form, R.id.sp_operator, operator);
		type(form, R.id.txtamt, amount);
		click(form, R.id.btnrecharge);
		AlertDialog confirm = alertWith("AMOUNT: " + amount);
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return alertWith("OPERATOR ID");
	}

	@Test
	public void prepaidRechargeDebitsTheWalletAndShowsInTheHistory() {
		RetailerActivity home = login("RET1001", "ret1001");
		waitForText(home, R.id.dash4, "5000.00");
		// The prepaid form is tab 0 of the first home tab, which holds tabs of its own.
		OnlineMobileActivity prepaid = tab((PrepaidPostpaid) tab(home, 0), 0);

		AlertDialog latest = recharge(prepaid, R.id.txtdth, "9822000001", 2, "100");
		// The amount comes back with two decimals: "100" typed shows as "100.00".
		assertTrue(message(latest), message(latest).contains("RCH NO: 9822000001\nRCH AMT: 100.00\nOPERATOR: AIRTEL\nSTATUS: Success"));
		assertEquals("", text(prepaid, R.id.txtdth));
		latest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A 100 recharge takes the wallet from 5000.00 to 4902.50. That is 97.50, the used balance
		// the history row records.
		waitForText(home, R.id.dash4, "4902.50");

		// The history is home tab 4, and it lists the newest recharge first.
		RechargeReportActivity history = tab(home, 4);
		waitFor("the history", () -> history.adapter != null);
		GroupReport newest = (GroupReport) history.adapter.getGroup(0);
		assertEquals("9822000001", newest.getCustNo());
		assertTrue(newest.children.contains("Used Bal : 97.50"));
	}

	@Test
	public void aRechargeTheWalletCannotPayIsRefusedAndTheFormChecksItsFields() {
		RetailerActivity home = login("RET1001", "ret1001");
		OnlineMobileActivity prepaid = tab((PrepaidPostpaid) tab(home, 0), 0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(prepaid, R.id.btnrecharge);
		assertEquals("Please enter proper number", error(prepaid, R.id.txtdth));
		type(prepaid, R.id.txtdth, "9822000001");
		select(prepaid, R.id.sp_operator, 2);
		click(prepaid, R.id.btnrecharge);
		assertEquals("Please enter amount", error(prepaid, R.id.txtamt));
		// Each missing field stops the recharge before any confirmation is asked.
		assertSame("no confirmation asked", before, ShadowAlertDialog.getLatestAlertDialog());

		type(prepaid, R.id.txtamt, "100000");
		click(prepaid, R.id.btnrecharge);
		// An amount above the wallet is still confirmed on the form, and the refusal then arrives
		// as an alert.
		alertWith("AMOUNT: 100000").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		alertWith("Insufficient balance");
		type(prepaid, R.id.txtdth, "9822000001");
		click(prepaid, R.id.btnreset);
		assertEquals("", text(prepaid, R.id.txtdth));
	}

	@Test
	public void aSlowBackEndStillAnswersTheRechargeAndOfflineNothingIsSent() {
		// The private call table of the back end is read by reflection. The recharge call is
		// wrapped so it counts each send and answers after three seconds.
		Map<String, Function<Map<String, String>, List<Map<String, Object>>>> calls = ReflectionHelpers.getField(backend, "calls");
		Function<Map<String, String>, List<Map<String, Object>>> onlineRecharge = calls.get("onlinerecharge.asmx/onlineRecharge");
		AtomicInteger sent = new AtomicInteger();
		calls.put("onlinerecharge.asmx/onlineRecharge", query -> {
			sent.incrementAndGet();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return onlineRecharge.apply(query);
		});
		RetailerActivity home = login("RET1001", "ret1001");
		OnlineMobileActivity prepaid = tab((PrepaidPostpaid) tab(home, 0), 0);
		AlertDialog latest = recharge(prepaid, R.id.txtdth, "9822000001", 2, "100");
		// Even after the three-second delay the result alert arrives with the number.
		assertTrue(message(latest), message(latest).contains("RCH NO: 9822000001"));

		// Offline, the confirmation still appears but nothing is sent. The main looper is run
		// until idle so any dialog that would close has closed.
		CommonValue.internet_status = false;
		type(prepaid, R.id.txtdth, "9822000001");
		select(prepaid, R.id.sp_operator, 2);
		type(prepaid, R.id.txtamt, "100");
		click(prepaid, R.id.btnrecharge);
		alertWith("AMOUNT: 100").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("no wait left up", dialog instanceof ProgressDialog && dialog.isShowing());
		}
		// Only the first, online recharge reached the back end.
		assertEquals(1, sent.get());
	}

	@Test
	public void postpaidRechargeSendsThePostpaidOperatorAndRefreshesTheWallet() {
		RetailerActivity home = login("RET1001", "ret1001");
		// The postpaid form is the second inner tab, and its result names the postpaid operator.
		MobilePostpaid postpaid = tab((PrepaidPostpaid) tab(home, 0), 1);
		AlertDialog latest = recharge(postpaid, R.id.txtdth, "9822000002", 1, "500");
		assertTrue(message(latest), message(latest).contains("OPERATOR: AIRTEL POSTPAID\nSTATUS: Success"));
		latest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A 500 postpaid recharge leaves the wallet at 4505.00.
		waitForText(home, R.id.dash4, "4505.00");

		// After the next recharge the wallet answer is empty, and the wait must still close.
		answerEmpty("walletBalanceRetailer.asmx/WalletBalances");
		recharge(postpaid, R.id.txtdth, "9822000002", 1, "5").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answered();
	}

	@Test
	public void dthTabRechargesADthOperator() {
		// Home tab 1 is the DTH form. Operator position 5 gives the DTH operator checked below.
		AlertDialog dth = recharge(tab(login("RET1001", "ret1001"), 1), R.id.txtdth, "1234567890", 5, "300");
		assertTrue(message(dth), message(dth).contains("OPERATOR: TATA SKY\nSTATUS: Success"));
	}

	@Test
	public void billTabPaysALandline() {
		// Home tab 2 is the bill form. Operator position 6 gives the landline operator checked
		// below.
		AlertDialog bill = recharge(tab(login("RET1001", "ret1001"), 2), R.id.txtdth, "2025551234", 6, "700");
		assertTrue(message(bill), message(bill).contains("OPERATOR: BSNL LANDLINE\nSTATUS: Success"));
	}

	@Test
	public void paperRcTabSellsAVoucherRecordedAsPaperRc() {
		RetailerActivity home = login("RET1001", "ret1001");
		// Home tab 3 sells the voucher. The history row then records its mode as Paper RC.
		AlertDialog paper = recharge(tab(home, 3), R.id.txtdth, "9822000003", 15, "50");
		assertTrue(message(paper), message(paper).contains("OPERATOR: VODAFONE"));
		RechargeReportActivity history = tab(home, 4);
		waitFor("the history", () -> history.adapter != null);
		assertTrue(((GroupReport) history.adapter.getGroup(0)).children.contains("Recharge Mode : Paper RC"));
	}

	@Test
	public void endUserRechargesFromTheEndUserWallet() {
		EndUserActivity home = login("END701", "end701");
		waitForText(home, R.id.dash4, "800.00");
		// The end user's first tab is the mobile form.
		AlertDialog latest = recharge(tab(home, 0), R.id.txtdth, "9822000004", 6, "100");
		assertTrue(message(latest), message(latest).contains("OPERATOR: IDEA\nSTATUS: Success"));
		latest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The end user's wallet drops by the full amount: 800.00 less 100 is 700.00.
		waitForText(home, R.id.dash4, "700.00");
	}

	/**
	 * Answers the contact queries of the picker test. A phone query with selection "contact_id =
	 * 7" returns "+919822012345". A phone query with no selection returns a different number, and
	 * any other selection returns no rows. So the expected number comes back only when the picker
	 * asks by the picked contact's id.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
				if ("contact_id = 7".equals(selection)) {
					phones.addRow(new Object[]{"+919822012345"});
				} else if (selection == null) {
					phones.addRow(new Object[]{"1951"});
				}
				return phones;
			}
			// Every query that is not for phones gets one contact, id 7, flagged as having a phone
			// number.
			MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
			contact.addRow(new Object[]{"7", "1"});
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void thePhoneIconPicksAContactsNumberIntoTheForm() {
		// Registering under the contacts authority routes the app's contact queries to the
		// provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RetailerActivity home = login("RET1001", "ret1001");
		OnlineMobileActivity prepaid = tab((PrepaidPostpaid) tab(home, 0), 0);
		click(prepaid, R.id.ic_phone);
		Intent pick = shadowOf(home).getNextStartedActivity();
		// The form opens the picker with "mobile" in the msg extra.
		assertEquals("mobile", pick.getStringExtra("msg"));

		PickContact picker = open(pick);
		Intent contacts = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, contacts.getAction());
		// The result carries contact 7's URI. The number reaches the form without its +91 prefix,
		// so "+919822012345" becomes "9822012345".
		shadowOf(picker).receiveResult(contacts, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("9822012345", text(prepaid, R.id.txtdth));
		// The picker finishes itself once it has passed the number back.
		assertTrue(picker.isFinishing());
	}
}
