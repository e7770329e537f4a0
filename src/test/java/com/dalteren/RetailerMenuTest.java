/*
 * Drives the retailer's screens against the in-process back-end that Screens starts, logged in as
 * RET1001, and asserts on the figures its answers put on screen. A test opens a screen with menu,
 * or with a tab of the home. rows then polls the main looper until the screen's expandable list
 * has groups, and row casts one group to GroupReport. Many tests then make calls answer empty,
 * throw, or go offline, and check that each wait dialog still closes.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 11 to 21: the retailer's dashboard, history, and the screens of its overflow menu. */
public class RetailerMenuTest extends Screens {

	/** Logs the retailer in and opens a screen of its home's menu. */
	static <T extends Activity> T menu(int item) {
		// Every menu screen starts from a fresh login. The item is found in the options menu
		// Robolectric recorded for the home and fed straight to onOptionsItemSelected; the screen
		// it starts is then opened by next.
		RetailerActivity home = login("RET1001", "ret1001");
		home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(item));
		return next(home);
	}

	/** Waits for the screen's expandable list to hold rows, and returns them. */
	static ExpandableListAdapter rows(Activity screen) {
		ExpandableListView list = screen.findViewById(R.id.listviewnew);
		// The adapter is set only once an answer arrives, so both null and zero groups count as
		// not ready. An empty result times out here after ten seconds, which is why checks for
		// zero rows use Screens.rows with a count.
		waitFor("rows in the list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		return list.getExpandableListAdapter();
	}

	static GroupReport row(Activity screen, int index) {
		// The cast holds only where the list's group objects are GroupReport, as on all the report
		// screens used here.
		return (GroupReport) rows(screen).getGroup(index);
	}

	@Test
	public void dashboardTilesShowTheWalletAndATappedTileItsDetails() {
		RetailerActivity home = login("RET1001", "ret1001");
		// The tiles fill from answers handled on the main looper. Only dash4 is waited on; the
		// other tiles are read straight after, so their answers must have landed by then.
		waitForText(home, R.id.dash4, "5000.00");
		assertEquals("100.00", text(home, R.id.dash1));
		assertEquals("5097.50", text(home, R.id.dash2));
		assertEquals("2", text(home, R.id.dash3));
		click(home, R.id.dash3);
		// The rank dialog's message ends in a newline, so the matched text includes it.
		AlertDialog rank = alertWith("Your rank this month : 2\n");
		assertEquals("Rank", shadowOf(rank).getTitle().toString());
		rank.dismiss();

		// With the search and balance calls answering empty, a second tap on the rank tile and a
		// second login must each still leave no wait dialog up.
		answerEmpty("Topsearch.asmx/topsearch", "top.asmx/remallbal");
		click(home, R.id.dash3);
		answered();
		login("RET1001", "ret1001");
		answered();
	}

	@Test
	public void rechargeHistoryFiltersByStatusOperatorAndDayWithTotals() {
		RetailerActivity home = login("RET1001", "ret1001");
		// Tab index 4 of the home holds the recharge history.
		RechargeReportActivity history = tab(home, 4);
		waitForText(history, R.id.totalcount, "2");
		assertEquals("300.00", text(history, R.id.totalrecharge));
		assertEquals("2.50", text(history, R.id.commission));
		assertEquals(2, rows(history).getGroupCount());

		// Status position 2 filters to failed recharges, but the list reloads only when Show is
		// pressed.
		select(history, R.id.sp_status, 2);
		click(history, R.id.btnshow);
		waitFor("only failed recharges", () -> rows(history).getGroupCount() == 1);
		assertEquals("Failed", row(history, 0).getStatus());
		assertEquals("1", text(history, R.id.totalcount));

		select(history, R.id.sp_status, 0);
		select(history, R.id.sp_days, 3);
		select(history, R.id.sp_operator, 2);
		click(history, R.id.btnshow);
		// Rows and total come from separate calls, rechargereports and RECHARGE_Report_Total,
		// which may land in either order, so both are waited on together.
		waitFor("a week of Airtel recharges", () -> rows(history).getGroupCount() == 2 && text(history, R.id.totalrecharge).equals("250.00"));
		// Each group's children are "Label : value" strings, so a field is matched as the whole
		// string.
		assertTrue(row(history, 1).children.contains("Recharge Mode : Paper RC"));

		showEmptyThenOffline(history, "RechargeReport.asmx/rechargereports", "RechargeReportTotal.asmx/RECHARGE_Report_Total");
		// After the offline Show, the total field is left blank.
		assertEquals("", text(history, R.id.totalrecharge));
	}

	@Test
	public void profileShowsTheRetailer() {
		ProfileActivity profile = menu(R.id.allbalance);
		waitForText(profile, R.id.retname, "Ramesh Kumar");
		assertEquals("Kumar Mobiles", text(profile, R.id.firm));
		assertEquals("RET1001", text(profile, R.id.retid));

		// A throwing handler makes the back-end fail this call. Reopening the profile must still
		// close its wait and show the error toast.
		calls().put("RetailerProfile.asmx/RetailerProfiles", query -> {
			throw new IllegalStateException("down");
		});
		open(ProfileActivity.class);
		answered();
		assertEquals("Error on webservice", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveChatSendsShowsAndRefreshesMessages() throws Exception {
		LiveChatActivity chat = menu(R.id.livechat);
		ListView list = chat.findViewById(R.id.messagelist);
		// On opening, the chat holds one line, the greeting from the back-end's data.
		waitFor("the chat", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Support : Welcome to live chat, ask us anything", list.getAdapter().getItem(0));

		click(chat, R.id.btnsendmsg);
		// An empty message is refused with a field error and sends nothing.
		assertEquals("Enter message", error(chat, R.id.wrtmsg));
		type(chat, R.id.wrtmsg, "Where is my refund?");
		click(chat, R.id.btnsendmsg);
		assertEquals("", text(chat, R.id.wrtmsg));
		// the send's answer reaches the screen only when the main looper runs: no reload before it
		Thread.sleep(500);
		// The one ShowChat request is the initial load; the send's answer has not run on the
		// looper yet, so it has not asked for a reload.
		assertEquals("the list reloads after the send", 1, logged("ShowChat.asmx"));
		// waitFor runs the main looper, which delivers the send's answer; the reload that follows
		// brings the list to two lines.
		waitFor("the sent line", () -> list.getAdapter().getCount() == 2);

		// a line written elsewhere shows after a pull to refresh too
		try (InputStream answer = new URL(CommonValue.url + "chatting.asmx/chatentry?remid=RET1001&message=hello").openStream()) {
			// Reading the answer to its end lets the chatentry call finish before the refresh asks
			// for the list.
			answer.readAllBytes();
		}
		chat.onRefresh();
		// idleFor advances the main looper's clock by five seconds, so delayed messages posted by
		// the refresh run before polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor("the refreshed chat", () -> list.getAdapter().getCount() == 3);
		assertEquals("Ramesh Kumar : Where is my refund?", list.getAdapter().getItem(1));
		assertEquals("Ramesh Kumar : hello", list.getAdapter().getItem(2));
	}

	@Test
	public void liveChatClosesItsWaitOnAnEmptyChatAFailedSendAndOffline() {
		// The chat loads empty and every send throws. Each step must still close its wait dialog,
		// and the failed send shows the toast.
		answerEmpty("ShowChat.asmx/show_chat");
		calls().put("chatting.asmx/chatentry", query -> {
			throw new IllegalStateException("down");
		});
		LiveChatActivity chat = menu(R.id.livechat);
		answered();
		type(chat, R.id.wrtmsg, "Where is my refund?");
		click(chat, R.id.btnsendmsg);
		answered();
		assertEquals("Message not sent", ShadowToast.getTextOfLatestToast());

		// Setting internet_status to false mid-test sends the next send down its offline branch;
		// the only check is that no wait dialog is left up.
		CommonValue.internet_status = false;
		type(chat, R.id.wrtmsg, "Where is my refund?");
		click(chat, R.id.btnsendmsg);
		answered();
	}

	@Test
	public void offersShowTheSevenOffersAndTheNotes() {
		ShowOfferActivity offers = menu(R.id.offershow);
		// Only the first and last offers are matched, at the ends of the one text view.
		waitForText(offers, R.id.txt_sho_offer, "Airtel: 3% on every prepaid recharge this month");
		assertTrue(text(offers, R.id.txt_sho_offer).endsWith("Paper RC: 1% extra on voucher sales"));
		assertTrue(text(offers, R.id.txt_note_two).contains("Support: use Live Chat in the menu"));

		// The offers screen is reopened once with an empty answer and once offline.
		answerEmpty("offer_show.asmx/offer_show_");
		open(ShowOfferActivity.class);
		answered();
		CommonValue.internet_status = false;
		open(ShowOfferActivity.class);
		answered();
	}

	@Test
	public void voucherHistoryShowsPaperRcSalesOfThePeriod() {
		VoucherHistoryActivity vouchers = menu(R.id.voucher);
		ExpandableListView list = vouchers.findViewById(R.id.listviewnew);
		// For the default period the adapter is set with no groups, so the test waits only for the
		// adapter; rows would time out here.
		waitFor("today's empty list", () -> list.getExpandableListAdapter() != null);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		// Days position 2 widens the period, and row then waits for the first sale to appear.
		select(vouchers, R.id.sp_days, 2);
		GroupReport sale = row(vouchers, 0);
		assertEquals("100004", sale.getRequest());
		assertTrue(sale.children.contains("Operator Name : AIRTEL"));

		vouchers.onBackPressed();
		// Back starts the retailer home as a new screen rather than only finishing.
		assertEquals(RetailerActivity.class, next(vouchers).getClass());
	}

	@Test
	public void commissionReportSumsEachOperator() {
		CommisionReport commission = menu(R.id.commreport);
		// At days position 5 the report has one group per operator. request holds the operator,
		// custNo the recharge total and amount the commission: 6.25 on 250.00 is 2.5%.
		select(commission, R.id.sp_days, 5);
		waitFor("two operators", () -> rows(commission).getGroupCount() == 2);
		GroupReport airtel = row(commission, 0);
		assertEquals("AIRTEL", airtel.getRequest());
		assertEquals("250.00", airtel.getCustNo());
		assertEquals("6.25", airtel.getAmount());
	}

	@Test
	public void fundReceiveListsTransfersToTheRetailer() {
		FundReciveActivity funds = menu(R.id.fund);
		select(funds, R.id.sp_days, 1);
		GroupReport transfer = row(funds, 0);
		// Here the getters hold the sender's id, the amount moved, and in status 5097.50, the same
		// figure the dashboard's dash2 tile shows.
		assertEquals("DLM101", transfer.getRequest());
		assertEquals("1000.00", transfer.getAmount());
		assertEquals("5097.50", transfer.getStatus());
	}

	@Test
	public void topRankersRankThisMonthsRecharges() {
		TopRankersActivity rankers = menu(R.id.toprenkers);
		// The rankers screen hides the days spinner and loads its three rows without any
		// selection.
		assertFalse(shown(rankers, R.id.sp_days));
		assertEquals(3, rows(rankers).getGroupCount());
		// The logged-in retailer is row 1, matching the rank of 2 in the dashboard dialog.
		assertEquals("Ramesh Kumar", row(rankers, 1).getCustNo());
		GroupReport first = row(rankers, 0);
		assertEquals("1", first.getRequest());
		assertEquals("Sunita Rao", first.getCustNo());
	}

	@Test
	public void refundIsRequestedForARechargeAndListedInTheReport() {
		OnlineRefundActivity refund = menu(R.id.refund);
		click(refund, R.id.btnrecharge);
		// The error text must match the app's string exactly as written.
		assertEquals("Please enter prpoer id", error(refund, R.id.reqid));
		type(refund, R.id.reqid, "100001");
		click(refund, R.id.btnrecharge);
		waitForText(refund, R.id.responce, "Refund request submitted for 100001");

		((RadioButton) refund.findViewById(R.id.chk_paper)).setChecked(true);
		// Checking the paper radio hides the request form and shows the report; its first row is
		// the request just made, still Pending.
		assertFalse(shown(refund, R.id.request));
		GroupReport requested = row(refund, 0);
		assertEquals("100001", requested.getRequest());
		assertEquals("Pending", requested.getStatus());
	}

	@Test
	public void wrongRechargeIsRequestedAfterItsChecksAndListed() {
		WrongRechargeReqActivity wrong = menu(R.id.wrong);
		// The operator is chosen first; each later click then reports the next missing field in
		// order: number, operator id, amount.
		select(wrong, R.id.sp_mob_operator, 2);
		click(wrong, R.id.btnrecharge);
		assertEquals("Please enter proper number", error(wrong, R.id.txtwrong));
		type(wrong, R.id.txtwrong, "9822000009");
		type(wrong, R.id.txtright, "9822000008");
		click(wrong, R.id.btnrecharge);
		assertEquals("Please enter proper id", error(wrong, R.id.txtopid));
		type(wrong, R.id.txtopid, "TX100001");
		click(wrong, R.id.btnrecharge);
		assertEquals("Please enter amount", error(wrong, R.id.txtamt));
		type(wrong, R.id.txtamt, "100");
		click(wrong, R.id.btnrecharge);
		waitForText(wrong, R.id.responce, "Wrong recharge request submitted");

		((RadioButton) wrong.findViewById(R.id.chk_paper)).setChecked(true);
		GroupReport request = row(wrong, 0);
		// In this list request holds the operator and amount the right number.
		assertEquals("AIRTEL", request.getRequest());
		assertEquals("9822000008", request.getAmount());

		// Offline, toggling the radios and a fully valid submit must each leave no wait dialog up.
		answered();
		CommonValue.internet_status = false;
		((RadioButton) wrong.findViewById(R.id.chk_mobile)).setChecked(true);
		((RadioButton) wrong.findViewById(R.id.chk_paper)).setChecked(true);
		answered();
		((RadioButton) wrong.findViewById(R.id.chk_mobile)).setChecked(true);
		select(wrong, R.id.sp_mob_operator, 2);
		type(wrong, R.id.txtwrong, "9822000009");
		type(wrong, R.id.txtright, "9822000008");
		type(wrong, R.id.txtopid, "TX100001");
		type(wrong, R.id.txtamt, "100");
		click(wrong, R.id.btnrecharge);
		answered();
	}

	@Test
	public void changePasswordChecksTheFormAndTheOldPassword() {
		ChangePasswordActivity change = menu(R.id.change);
		click(change, R.id.changepass);
		assertEquals("Please enter old password", error(change, R.id.oldpass));
		type(change, R.id.oldpass, "wrong");
		type(change, R.id.newpass, "new1");
		type(change, R.id.confirmpass, "new2");
		click(change, R.id.changepass);
		// The mismatch is caught on the confirm field before anything is sent; the wrong old
		// password is only rejected by the server's answer.
		assertEquals("Password does not match", error(change, R.id.confirmpass));

		type(change, R.id.confirmpass, "new1");
		click(change, R.id.changepass);
		waitForText(change, R.id.responce, "Old password is wrong");
		type(change, R.id.oldpass, "ret1001");
		type(change, R.id.newpass, "new1");
		type(change, R.id.confirmpass, "new1");
		click(change, R.id.changepass);
		waitForText(change, R.id.responce, "Password changed successfully");
		// Neither password appears in any logged request line, so neither travels in the URL.
		assertEquals("the passwords are in no address", 0, logged("ret1001") + logged("new1"));
		// The new password now logs in to the retailer home.
		assertEquals(RetailerActivity.class, login("RET1001", "new1").getClass());
	}
}
