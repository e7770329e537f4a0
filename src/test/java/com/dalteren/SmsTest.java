/*
 * Exercises the offline mode, where each action goes out as an SMS. The start screen's Offline
 * button opens SMSActivity, whose buttons open tab screens of forms. Each form checks its fields
 * in a fixed order, then shows a confirmation whose message holds "Content: " and the command.
 * send confirms that dialog and reads the SMS back from Robolectric's SmsManager shadow. Spinner
 * positions pick operators, circles and partners whose codes appear in the commands. The
 * notification screen and list_group_comm are checked as well.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35 to 46: the offline SMS mode, the notification screen and list_group_comm. */
public class SmsTest extends Screens {

	/** The SMS screen, opened from the start screen's Offline button. */
	static SMSActivity sms() {
		Activity start = open(StartActivity.class);
		click(start, R.id.btnoff);
		return next(start);
	}

	/** Opens the tab screen an SMS button starts, and its tab. */
	static <T extends Activity> T form(SMSActivity sms, int button, int tab) {
		click(sms, button);
		// next opens the tab screen the button started; tab then switches to the wanted tab and
		// returns its activity.
		return tab((TabActivity) next(sms), tab);
	}

	/** Answers OK to the confirmation of the text, and returns the SMS that went out. */
	static ShadowSmsManager.TextSmsParams send(String text) {
		AlertDialog confirm = alertWith("Content: " + text);
		// In these confirmations the negative button sends; the positive one cancels, as the
		// balance test shows.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow keeps only the latest SMS, so each send is checked right after its
		// confirmation.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(text, sent.getText());
		return sent;
	}

	@Test
	public void balanceAndLastThreeGoToTheServerAndCount() {
		SMSActivity sms = sms();
		click(sms, R.id.btn_balance);
		// Unless another is saved, SMS go to server number 9999900000, and countsms goes up by one
		// per SMS sent.
		assertEquals("9999900000", send("CB").getDestinationAddress());
		assertEquals("1", text(sms, R.id.countsms));
		click(sms, R.id.btn_lastthree);
		send("LAST");
		assertEquals("2", text(sms, R.id.countsms));

		click(sms, R.id.btn_balance);
		// Pressing the positive button sends nothing, so the count stays at 2. The refresh image
		// then resets it to 0.
		alertWith("Content: CB").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(sms, R.id.countsms));
		click(sms, R.id.imgrefresh);
		assertEquals("0", text(sms, R.id.countsms));
	}

	@Test
	public void theChosenServerNumberReceivesTheNextSms() {
		SMSActivity sms = sms();
		ServerActivity server = form(sms, R.id.btn_server, 0);
		// The server tab pre-checks the number in use. Saving the second choice makes the next SMS
		// go to 9999900002.
		assertTrue("the number in use is chosen", ((RadioButton) server.findViewById(R.id.chk_mobno1)).isChecked());
		assertEquals("9999900000", text(server, R.id.chk_mobno1));
		((RadioButton) server.findViewById(R.id.chk_mobno2)).setChecked(true);
		click(server, R.id.btnsave);
		alertWith("Saved successfully");
		click(sms, R.id.btn_balance);
		assertEquals("9999900002", send("CB").getDestinationAddress());
	}

	@Test
	public void mobileRechargeChecksItsFieldsAndSendsTheCommand() {
		MobileRecharge mobile = form(sms(), R.id.btn_mobile, 0);
		// The latest dialog is kept, so assertSame can later prove that no confirmation appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(mobile, R.id.btnrecharge_mob);
		assertEquals("Please enter proper number", error(mobile, R.id.txtmobno));
		type(mobile, R.id.txtmobno, "9822000001");
		click(mobile, R.id.btnrecharge_mob);
		type(mobile, R.id.txtamtno, "100");
		select(mobile, R.id.sp_mob_operator, 0);
		// Operator position 0 is no operator: with number and amount filled, no confirmation
		// appears.
		click(mobile, R.id.btnrecharge_mob);
		assertSame("no operator, nothing to confirm", before, ShadowAlertDialog.getLatestAlertDialog());
		type(mobile, R.id.txtamtno, "");
		select(mobile, R.id.sp_mob_operator, 2);
		click(mobile, R.id.btnrecharge_mob);
		assertEquals("Please enter amount", error(mobile, R.id.txtamtno));
		type(mobile, R.id.txtamtno, "100");
		click(mobile, R.id.btnrecharge_mob);
		send("A 9822000001 100");
		// A sent recharge clears the number field.
		assertEquals("", text(mobile, R.id.txtmobno));
	}

	/** Fills a form like MobileRecharge's and sends it. */
	static void recharge(Activity form, String number, int operator, String amount, String command) {
		type(form, R.id.txtmobno, number);
		// select idles the main looper, so the spinner's listener runs before the click reads the
		// choice.
		select(form, R.id.sp_mob_operator, operator);
		type(form, R.id.txtamtno, amount);
		click(form, R.id.btnrecharge_mob);
		send(command);
	}

	@Test
	public void paperRcSendsThePaperCommand() {
		// The paper form is tab 1, with operator position 15; its command is prefixed with
		// "paper".
		recharge(form(sms(), R.id.btn_paper, 1), "9822000001", 15, "50", "paper V 9822000001 50");
	}

	@Test
	public void dthSendsADthOperatorsCode() {
		recharge(form(sms(), R.id.btn_dth, 0), "1234567890", 5, "300", "DT 1234567890 300");
	}

	@Test
	public void dataCardSendsADataCardOperatorsCode() {
		recharge(form(sms(), R.id.btn_datacard, 1), "9822000002", 2, "250", "CR 9822000002 250");
	}

	@Test
	public void postpaidAndLandlineTabsSendThePostCommandWithTheCircle() {
		SMSActivity sms = sms();
		PostPaidActivity postpaid = form(sms, R.id.btn_postpaid, 0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(postpaid, R.id.btnrecharge);
		assertEquals("Please enter proper number", error(postpaid, R.id.txtmob));
		type(postpaid, R.id.txtmob, "9822000001");
		click(postpaid, R.id.btnrecharge);
		assertEquals("Please enter amount", error(postpaid, R.id.txtamt));
		type(postpaid, R.id.txtamt, "500");
		select(postpaid, R.id.sp_mob_operator, 1);
		click(postpaid, R.id.btnrecharge);
		assertSame("no circle, nothing to confirm", before, ShadowAlertDialog.getLatestAlertDialog());
		// Circle position 10 becomes DL in the command, as the send below shows.
		select(postpaid, R.id.sp_circle, 10);
		// the dropdown, opened and left, draws the rows below the chosen one
		postpaid.findViewById(R.id.sp_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(postpaid, R.id.btnrecharge);
		send("post PA 9822000001 500 DL");

		// a picked contact's short number goes into the form whole
		Robolectric.setupContentProvider(OnlineRechargeTest.Contacts.class, ContactsContract.AUTHORITY);
		// With the contacts provider registered, the picked Phone URI yields "1951". The short
		// number fills the field unchanged.
		click(postpaid, R.id.ic_phone);
		Intent pick = shadowOf(postpaid).getNextStartedActivityForResult().intent;
		shadowOf(postpaid).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
		assertEquals("1951", text(postpaid, R.id.txtmob));

		// Tab 1 of the bill screen reuses PostPaidActivity; operator 7 and circle 21 give LM and
		// MH.
		PostPaidActivity landline = form(sms, R.id.btn_bill, 1);
		type(landline, R.id.txtmob, "2025551234");
		type(landline, R.id.txtamt, "700");
		select(landline, R.id.sp_mob_operator, 7);
		select(landline, R.id.sp_circle, 21);
		click(landline, R.id.btnrecharge);
		send("post LM 2025551234 700 MH");
	}

	@Test
	public void activationChecksItsFieldsAndSendsTheRequest() {
		ActivationActivity activation = form(sms(), R.id.btn_activation, 0);
		click(activation, R.id.btnrecharge);
		// A missing operator is reported by a toast, not a field error; then come the number and
		// the SIM number.
		assertEquals("Please Select operator ", ShadowToast.getTextOfLatestToast());
		select(activation, R.id.sp_mob_operator, 2);
		click(activation, R.id.btnrecharge);
		assertEquals("Please enter prpoer number", error(activation, R.id.txtmob));
		type(activation, R.id.txtmob, "9822000001");
		click(activation, R.id.btnrecharge);
		assertEquals("Please enter number", error(activation, R.id.txtsimno));
		type(activation, R.id.txtsimno, "8991000012345678");
		type(activation, R.id.txtname, "Meena");
		click(activation, R.id.btnrecharge);
		send("A 9822000001 8991000012345678 Meena");
	}

	@Test
	public void refundChecksItsFieldsAndSendsTheRequest() {
		RefundActivity refund = form(sms(), R.id.btn_refund, 1);
		select(refund, R.id.sp_mob_operator, 15);
		click(refund, R.id.btnrecharge);
		assertEquals("Please enter prpoer number", error(refund, R.id.txtwrong));
		type(refund, R.id.txtwrong, "9822000009");
		type(refund, R.id.txtright, "9822000008");
		type(refund, R.id.txtamt, "100");
		click(refund, R.id.btnrecharge);
		// After the number comes the operator code check, whose value ends the command after V.
		assertEquals("Please enter operator code", error(refund, R.id.txtopid));
		type(refund, R.id.txtopid, "TX100001");
		click(refund, R.id.btnrecharge);
		send("ref 9822000009 9822000008 100 V TX100001");
	}

	@Test
	public void balanceTransferForEachPartnerAndMoneyTransferWithItsAmount() {
		FundTransferActivity fund = form(sms(), R.id.btn_fundtrans, 1);
		String[] sent = {"BT DLM9822000001 500 0.25%", "BT REM9822000001 500", "BTP 9822000001 500"};
		int[] values = {1, 1, 2};
		// Each pass pairs a transfer-value position with a partner. Commission position 2 adds
		// "0.25%" only for the first partner's command, and value 2 with partner 3 gives BTP.
		for (int partner = 1; partner <= 3; partner++) {
			select(fund, R.id.sp_transfer_value, values[partner - 1]);
			select(fund, R.id.sp_partner, partner);
			select(fund, R.id.sp_commission, 2);
			click(fund, R.id.btnrecharge);
			// The error on every pass shows that a sent transfer empties the id field.
			assertEquals("Please enter proper number", error(fund, R.id.txtid));
			type(fund, R.id.txtid, "9822000001");
			type(fund, R.id.txtamt, "500");
			click(fund, R.id.btnrecharge);
			send(sent[partner - 1]);
		}
		select(fund, R.id.sp_transfer_value, 1);
		select(fund, R.id.sp_partner, 1);
		// Commission position 0 leaves nothing to confirm.
		select(fund, R.id.sp_commission, 0);
		type(fund, R.id.txtid, "9822000001");
		type(fund, R.id.txtamt, "500");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(fund, R.id.btnrecharge);
		assertSame("no commission, nothing to confirm", before, ShadowAlertDialog.getLatestAlertDialog());

		// Value 3 swaps to the money-transfer fields. The amount is checked last, and the command
		// orders account, IFSC, bank, holder and amount.
		select(fund, R.id.sp_transfer_value, 3);
		assertTrue(shown(fund, R.id.ll_money_value));
		assertFalse(shown(fund, R.id.ll_first));
		type(fund, R.id.txt_ac_holder, "Ramesh");
		type(fund, R.id.txt_ac_number, "12345678901");
		type(fund, R.id.txt_bank_name, "SBI");
		type(fund, R.id.txt_ifsc, "SBIN0001234");
		click(fund, R.id.btnrecharge);
		assertEquals("Please enter amount", error(fund, R.id.txt_amount));
		type(fund, R.id.txt_amount, "2000");
		click(fund, R.id.btnrecharge);
		send("MT 12345678901 SBIN0001234 SBI Ramesh 2000");
	}

	@Test
	public void notificationShowsItsMessageAndClosesOnOk() {
		NotificationActivity notification = open(new Intent().setClassName("com.dalteren", NotificationActivity.class.getName())
				.putExtra("message", "Your refund for 100001 is done"));
		// The notification shows its "message" extra, and OK, the neutral button, finishes the
		// screen.
		alertWith("Your refund for 100001 is done").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notification.isFinishing());
	}

	@Test
	public void listGroupCommOpensItsLayout() {
		list_group_comm screen = open(list_group_comm.class);
		// The screen's content root is a LinearLayout, and opening it leaves the screen running.
		assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		assertFalse(screen.isFinishing());
	}
}
