/*
 * Robolectric tests, built on the Screens base, that drive the start screen, login, sign-up and
 * the end user's and dealer's homes against the test back end. They check which screen opens next
 * and what CommonValue holds after a login. They also check the field errors and alert texts, and
 * the options menu each role gets.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 3, 22 and 23: the start screen, login, sign-up, and the end user's and dealer's homes. */
public class AccountTest extends Screens {

	@Test
	public void startScreenOpensLoginOfflineModeAndSignUp() {
		// The two arrays pair by index: each button and the screen it must open. A fresh start
		// screen is opened on each pass because every button finishes it.
		int[] buttons = {R.id.btnon, R.id.btnoff, R.id.btnsign};
		Class<?>[] screens = {LoginActivity.class, SMSActivity.class, SignUpActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			Activity start = open(StartActivity.class);
			click(start, buttons[i]);
			assertEquals(screens[i], next(start).getClass());
		}
	}

	@Test
	public void loginOpensTheHomeOfEachRole() {
		// Four accounts, their home screens and their role strings, aligned by index. Each role
		// string is expected in both CommonValue.type and CommonValue.status.
		String[][] users = {{"RET1001", "ret1001"}, {"DLM101", "dlm101"}, {"API501", "api501"}, {"END701", "end701"}};
		Class<?>[] homes = {RetailerActivity.class, DealerActivity.class, APIActivity.class, EndUserActivity.class};
		String[] roles = {"Retailer", "Dealer", "API", "END"};
		for (int i = 0; i < users.length; i++) {
			assertEquals(homes[i], login(users[i][0], users[i][1]).getClass());
			assertEquals(users[i][0], CommonValue.username);
			assertEquals(roles[i], CommonValue.type);
			assertEquals(roles[i], CommonValue.status);
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		// The login checks below need the stored online flag to be true.
		assertTrue(CommonValue.internet_status);
		click(login, R.id.btnlogin);
		assertEquals("Please enter user id", error(login, R.id.txtuname));
		type(login, R.id.txtuname, "RET1001");
		click(login, R.id.btnlogin);
		assertEquals("Please enter password", error(login, R.id.txtpass));
		// Empty fields are caught on the form itself, so no alert appears before a password is
		// typed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(login, R.id.txtpass, "wrong");
		click(login, R.id.btnlogin);
		alertWith("Invalid user id or password");
		// A refused login keeps the login screen open and sets no user in CommonValue.
		assertFalse(login.isFinishing());
		assertNull(CommonValue.username);

		click(login, R.id.btnloginclear);
		assertEquals("", text(login, R.id.txtuname));
	}

	@Test
	public void signUpCreatesAnEndUserWhoCanLogIn() {
		Activity start = open(StartActivity.class);
		click(start, R.id.btnsign);
		SignUpActivity signUp = next(start);
		type(signUp, R.id.txtuname, "Asha Kale");
		type(signUp, R.id.txtemail, "asha@example.com");
		type(signUp, R.id.txtphone, "9811111111");
		click(signUp, R.id.btnsignup);
		// With the other three fields filled, only the password error is raised.
		assertEquals("Please enter password", error(signUp, R.id.txtpass));
		type(signUp, R.id.txtpass, "asha1");
		click(signUp, R.id.btnsignup);
		// The new account's user id is the phone number that was typed.
		alertWith("Your user id is 9811111111");
		// logged counts the request addresses that contain the given text. Zero means the sign-up
		// sent the password in no address.
		assertEquals("the password is in no address", 0, logged("asha1"));
		// A successful sign-up clears the form.
		assertEquals("", text(signUp, R.id.txtphone));

		type(signUp, R.id.txtuname, "Someone");
		type(signUp, R.id.txtemail, "x@example.com");
		click(signUp, R.id.btnclear);
		assertEquals("", text(signUp, R.id.txtuname));
		assertEquals("", text(signUp, R.id.txtemail));

		// The new account logs in and reaches the end-user home. The login request also carries
		// the password in no address.
		assertEquals(EndUserActivity.class, login("9811111111", "asha1").getClass());
		assertEquals("the login's password is in no address", 0, logged("asha1"));
	}

	@Test
	public void endUserHomeShowsTheWalletTabsAndTheEndUserMenu() {
		EndUserActivity home = login("END701", "end701");
		waitForText(home, R.id.dash4, "800.00");
		// The end user gets three tabs, in the order checked below.
		assertEquals(3, home.getTabWidget().getTabCount());
		assertEquals(OnlineMobileActivity.class, tab(home, 0).getClass());
		assertEquals(OnlineDTHActivity.class, tab(home, 1).getClass());
		assertEquals(RechargeReportActivity.class, tab(home, 2).getClass());

		Menu menu = shadowOf(home).getOptionsMenu();
		// For the END role these three items are hidden, as inflateMainMenu does.
		assertFalse(menu.findItem(R.id.allbalance).isVisible());
		assertFalse(menu.findItem(R.id.offershow).isVisible());
		assertFalse(menu.findItem(R.id.toprenkers).isVisible());
		// An item that stays visible still opens its screen through the shared menu handler.
		home.onOptionsItemSelected(menu.findItem(R.id.change));
		assertEquals(ChangePasswordActivity.class, next(home).getClass());
	}

	@Test
	public void dealerHomeShowsItsReportTabsProfileAndMenu() {
		DealerActivity home = login("DLM101", "dlm101");
		// The dealer's first two home tabs are the fund transfer report and the recharge history.
		assertEquals(DealerFundTransActivity.class, tab(home, 0).getClass());
		assertEquals(DealerRechargeHistReport.class, tab(home, 1).getClass());

		home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.retailerlist));
		assertEquals(RetailerListActivity.class, next(home).getClass());

		click(home, R.id.profile);
		DealerProfileActivity profile = next(home);
		waitForText(profile, R.id.retname, "Suresh Patil");
		// The profile screen shows the dealer's own id.
		assertEquals("DLM101", text(profile, R.id.retid));
	}
}
