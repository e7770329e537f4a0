/*
 * Robolectric tests of the dealer's and the API user's screens. Each test logs in and reaches a
 * screen through a home tab or an options-menu item. It then checks the rows built from the test
 * back end and how the spinners and the show button change the query. It also checks that the wait
 * closes when an answer is empty or the app is offline.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 to 34: the dealer's reports, retailers and chat, and the API user's screens. */
public class DealerApiTest extends Screens {

	/**
	 * Picks an item on the home screen's options menu and returns the screen that item started,
	 * typed as the caller's variable expects.
	 */
	static <T extends Activity> T menu(Activity home, int item) {
		home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(item));
		return next(home);
	}

	@Test
	public void fundTransfersToRetailersFollowThePeriodChosen() {
		DealerActivity home = login("DLM101", "dlm101");
		DealerFundTransActivity funds = tab(home, 0);
		// The first period shows one row. The other period, chosen next, answers with two rows,
		// and the second of them is the older transfer.
		rows(funds, 1);
		answered();
		select(funds, R.id.sp_fund, 1);
		GroupReport older = (GroupReport) rows(funds, 2).getGroup(1);
		assertEquals("RET1001", older.getRequest());
		assertEquals("1000.00", older.getAmount());
		assertTrue(older.children.contains("Dealer Amount : 52000.00"));
		select(funds, R.id.sp_fund, 0);
		assertEquals("RET1002", ((GroupReport) rows(funds, 1).getGroup(0)).getRequest());

		// From here the call answers an empty array. The screen must then show no rows, and the
		// wait must still close.
		answerEmpty("DLMtoREMReport.asmx/dlm_to_rem_report");
		select(funds, R.id.sp_fund, 1);
		rows(funds, 0);
		answered();
		// The flag is set directly because screens read the stored flag instead of checking the
		// network again, as VoucherHistoryActivity.report() does.
		CommonValue.internet_status = false;
		select(funds, R.id.sp_fund, 0);
		answered();
	}

	@Test
	public void rechargeHistoryOfTheDealersRetailersFiltersByRetailerAndStatus() {
		DealerActivity home = login("DLM101", "dlm101");
		DealerRechargeHistReport history = tab(home, 1);
		// The history opens with five rows. The retailer spinner is filled by its own call, so the
		// test waits for its four entries.
		rows(history, 5);
		Spinner retailers = history.findViewById(R.id.sp_retailerid);
		waitFor("the retailer list", () -> retailers.getCount() == 4);
		answered();
		select(history, R.id.sp_retailerid, 2);
		// Changing the spinners alone does not reload. The show button sends the filter, and
		// retailer position 2 narrows the rows to that retailer.
		click(history, R.id.btnshow);
		GroupReport newest = (GroupReport) rows(history, 2).getGroup(0);
		assertTrue(newest.children.contains("Retailer ID : RET1002"));

		select(history, R.id.sp_retailerid, 0);
		// Retailer position 0 together with status position 2 leaves one row, request 100002.
		select(history, R.id.sp_status, 2);
		click(history, R.id.btnshow);
		assertEquals("100002", ((GroupReport) rows(history, 1).getGroup(0)).getRequest());

		// Runs the history once with an empty answer for the named call and once offline.
		showEmptyThenOffline(history, "DLMrechargeReport.asmx/reoprtrecharge");
	}

	@Test
	public void addedRetailerShowsInTheRetailerList() {
		DealerActivity home = login("DLM101", "dlm101");
		AddRetailerActivity add = menu(home, R.id.addretailer);
		Spinner states = add.findViewById(R.id.sp_state);
		// The state list loads after the screen opens, so the test waits for its three entries
		// before saving.
		waitFor("the states", () -> states.getCount() == 3);
		click(add, R.id.btn_save);
		// The checks run in order: the name field error comes first, then a toast for the state,
		// then one for the district.
		assertEquals("Please enter name", error(add, R.id.txt_ret_name));
		type(add, R.id.txt_ret_name, "Ravi Jain");
		type(add, R.id.txt_firm, "Jain Mobile Point");
		click(add, R.id.btn_save);
		assertEquals("Select State", ShadowToast.getTextOfLatestToast());

		select(add, R.id.sp_state, 1);
		Spinner districts = add.findViewById(R.id.sp_district);
		// Choosing a state loads that state's districts, four entries here.
		waitFor("Maharashtra's districts", () -> districts.getCount() == 4);
		click(add, R.id.btn_save);
		assertEquals("Select District", ShadowToast.getTextOfLatestToast());
		select(add, R.id.sp_district, 3);
		type(add, R.id.txt_mobile, "9833333333");
		type(add, R.id.txt_address, "5 Hill Road");
		type(add, R.id.txt_pin, "400050");
		type(add, R.id.txt_email, "ravi@example.com");
		click(add, R.id.btn_save);
		// The positive button closes the success alert before the next state is picked.
		alertWith("Retailer added: id RET1004").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An empty district answer for another state must still close the wait.
		answerEmpty("distirctlist.asmx/listofdistict");
		select(add, R.id.sp_state, 2);
		answered();

		// The add screen carries the same options menu, so the list is opened from there.
		RetailerListActivity list = menu(add, R.id.retailerlist);
		// The new retailer is the fourth row. Its heading is the id and the name joined by two
		// spaces.
		RetailerGroup added = (RetailerGroup) rows(list, 4).getGroup(3);
		assertEquals("RET1004  Ravi Jain", added.string);
		assertTrue(added.children.contains("District : Mumbai"));
	}

	@Test
	public void retailerListTellsABadAnswerAndClosesItsWaitWhenEmptyOrOffline() {
		DealerActivity home = login("DLM101", "dlm101");
		// The call is replaced by one row holding only an id. The list then reports the toast text
		// instead of showing rows.
		calls().put("dlmretailer.asmx/Retailer_List_dlm", query -> List.of(Map.<String, Object>of("Retailerid", "RET1001")));
		menu(home, R.id.retailerlist);
		waitFor("the error told", () -> "Error on webservice".equals(ShadowToast.getTextOfLatestToast()));
		answerEmpty("dlmretailer.asmx/Retailer_List_dlm");
		menu(home, R.id.retailerlist);
		answered();
		CommonValue.internet_status = false;
		menu(home, R.id.retailerlist);
		answered();
	}

	@Test
	public void blockButtonFollowsTheExpandedRetailerAndTogglesIt() {
		DealerActivity home = login("DLM101", "dlm101");
		BlockUnBlockRetActivity block = menu(home, R.id.block);
		rows(block, 3);
		ExpandableListView list = block.findViewById(R.id.listviewnew);
		// Expanding a group points the button at that retailer. An active retailer reads Block,
		// and clicking it turns the retailer's status child into N.
		list.expandGroup(1);
		assertEquals("Block", text(block, R.id.btn_block));
		click(block, R.id.btn_block);
		waitFor("the new status", () -> list.getExpandableListAdapter().getChild(1, 1).equals("Status : N"));
		// Expanding another group and then group 1 again makes the button follow group 1 once
		// more, and it now reads UnBlock.
		list.expandGroup(0);
		list.expandGroup(1);
		assertEquals("UnBlock", text(block, R.id.btn_block));

		Activity start = open(StartActivity.class);
		click(start, R.id.btnon);
		Activity login = next(start);
		// The retailer blocked above is refused at login with the blocked alert.
		type(login, R.id.txtuname, "RET1002");
		type(login, R.id.txtpass, "ret1002");
		click(login, R.id.btnlogin);
		alertWith("Your account is blocked");
	}

	@Test
	public void dealerChatsAsTheDealer() {
		DealerActivity home = login("DLM101", "dlm101");
		LiveChatActivity chat = menu(home, R.id.livechat);
		ListView messages = chat.findViewById(R.id.messagelist);
		waitFor("the dealer's chat", () -> messages.getAdapter() != null);
		// The first message comes from the dealer's own chat.
		assertEquals("Support : Dealer desk: fund requests are answered here", messages.getAdapter().getItem(0));
	}

	@Test
	public void apiRechargeHistoryFiltersByDayAndStatus() {
		APIActivity history = login("API501", "api501");
		// The API home loads today's history as soon as it opens.
		GroupReport today = (GroupReport) rows(history, 1).getGroup(0);
		assertEquals("100010", today.getRequest());
		assertTrue(today.children.contains("Group Name : Group A"));
		answered();
		// Day position 2 plus the show button gives two rows. Status position 2 then leaves the
		// one failed recharge.
		select(history, R.id.sp_days, 2);
		click(history, R.id.btnshow);
		rows(history, 2);
		select(history, R.id.sp_status, 2);
		click(history, R.id.btnshow);
		assertEquals("Failed", ((GroupReport) rows(history, 1).getGroup(0)).getStatus());

		showEmptyThenOffline(history, "apirechargehistory.asmx/rechargehistoryapi");
	}

	@Test
	public void apiBalanceShowsEachGroupsWallet() {
		APIActivity home = login("API501", "api501");
		APIBalance balance = menu(home, R.id.balance);
		GroupAPI second = (GroupAPI) rows(balance, 2).getGroup(1);
		assertEquals("Group B", second.getRequest());
		assertEquals("5000.00", second.getCustNo());

		CommonValue.internet_status = false;
		menu(home, R.id.balance);
		answered();
	}

	@Test
	public void apiLedgerFiltersByGroupAndDay() {
		APILedger ledger = menu(login("API501", "api501"), R.id.ledger);
		Spinner groups = ledger.findViewById(R.id.sp_operator);
		// The group list loads after the screen opens, and its first entry is All.
		waitFor("the groups", () -> groups.getCount() == 3);
		assertEquals("All", groups.getItemAtPosition(0));
		// the first report is of all groups, today: the spinners' first entries
		rows(ledger, 1);
		answered();
		// The first query uses the spinners' first entries, and it is sent exactly once.
		assertEquals(1, logged("groupname=All&show=0"));
		select(ledger, R.id.sp_operator, 1);
		// Group position 1 with day position 4 gives two rows. The second holds the credit.
		select(ledger, R.id.sp_days, 4);
		click(ledger, R.id.btnshow);
		GroupReport credit = (GroupReport) rows(ledger, 2).getGroup(1);
		assertTrue(credit.children.contains("Credit : 5050.00"));

		showEmptyThenOffline(ledger, "apiledger.asmx/ledgerapi");
	}

	@Test
	public void apiMoneyReceivedFollowsThePeriod() {
		APIReceiveMoney money = menu(login("API501", "api501"), R.id.money);
		// Period position 3 answers one received-money row.
		select(money, R.id.sp_fund, 3);
		GroupReport received = (GroupReport) rows(money, 1).getGroup(0);
		assertEquals("Group A", received.getRequest());
		assertTrue(received.children.contains("Total Amount : 5050.00"));

		// Period 0 answers no rows. An offline reload must then close its wait as well.
		select(money, R.id.sp_fund, 0);
		rows(money, 0);
		answered();
		CommonValue.internet_status = false;
		select(money, R.id.sp_fund, 3);
		answered();
	}

	@Test
	public void apiProfileShowsTheApiUser() {
		APIProfile profile = menu(login("API501", "api501"), R.id.profile);
		// The profile shows the API user's name and firm.
		waitForText(profile, R.id.retname, "Anil Shah");
		assertEquals("Shah Recharge Services", text(profile, R.id.firm));
	}
}
