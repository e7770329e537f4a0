package com.dalteren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * What the tests share: the back-end stand-in started in-process on a free port, and the steps a
 * user takes on the screens, waiting on the main looper for the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	Backend backend;

	@Before
	public void startBackend() throws Exception {
		// A back-end per test, so calls a test replaced and a changed password do not carry over.
		backend = new Backend(Paths.get("stubs/backend.txt"));
		// Port 0 asks for any free port. The URL uses the port start reports.
		CommonValue.url = "http://localhost:" + backend.start(0) + "/";
		// Statics outlive a test, so login state is cleared and each test starts from the same
		// values.
		CommonValue.username = CommonValue.type = CommonValue.status = null;
		CommonValue.internet_status = false;
		// each test has its own application: give it its own request queue
		ReflectionHelpers.setStaticField(VolleySingleton.class, "instance", null);
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
	}

	/** The back-end's calls by path, for a test to change one. */
	Map<String, Function<Map<String, String>, List<Map<String, Object>>>> calls() {
		// Reads the back-end's private field by name. Renaming that field breaks every test that
		// changes a call.
		return ReflectionHelpers.getField(backend, "calls");
	}

	/** Makes each call named answer an empty array. */
	void answerEmpty(String... paths) {
		for (String path : paths) {
			// An empty list makes the call answer an empty array.
			calls().put(path, query -> List.of());
		}
	}

	/** How many request lines in the back-end's log hold the text. */
	long logged(String text) {
		List<String> lines = ReflectionHelpers.getField(backend, "requestLines");
		return lines.stream().filter(line -> line.contains(text)).count();
	}

	/** Waits for the screen's expandable list to hold the count of rows, and returns them. */
	static ExpandableListAdapter rows(Activity screen, int count) {
		ExpandableListView list = screen.findViewById(R.id.listviewnew);
		// Unlike RetailerMenuTest.rows, the count must be exact, so a count of 0 waits for the
		// list to empty.
		waitFor(count + " rows", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count);
		return list.getExpandableListAdapter();
	}

	/**
	 * Presses the report's Show against calls that answer nothing, then offline: the list empties
	 * and each wait closes.
	 */
	void showEmptyThenOffline(Activity report, String... paths) {
		answerEmpty(paths);
		click(report, R.id.btnshow);
		rows(report, 0);
		answered();
		CommonValue.internet_status = false;
		click(report, R.id.btnshow);
		answered();
	}

	/** Waits until every request the screen made is answered: no "Wait..." dialog is left up. */
	static void answered() {
		// Every shown dialog is checked, not only the latest, so one left open anywhere fails the
		// wait after ten seconds.
		waitFor("every answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Answers come back on other threads and are posted to the main looper. Only idling
			// here lets them reach the screen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline, so it passes if it holds on the last
			// round.
			if (System.currentTimeMillis() > deadline) {
				fail("waited in vain for " + what);
			}
			// LiveChatActivity interrupts the main thread when it closes
			Thread.interrupted();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The flag set again here is cleared before the next sleep.
				Thread.currentThread().interrupt();
			}
		}
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(new Intent().setClassName("com.dalteren", screen.getName()));
	}

	/** Opens the screen an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// Only explicit intents work: an intent without a component has no class name to load.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (T) Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the activity started last, opened. */
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		return open(intent);
	}

	/** Logs in from the start screen and returns the role's home. */
	static <T extends Activity> T login(String userid, String password) {
		Activity start = open(StartActivity.class);
		click(start, R.id.btnon);
		final Activity login = next(start);
		type(login, R.id.txtuname, userid);
		type(login, R.id.txtpass, password);
		click(login, R.id.btnlogin);
		// The login screen finishes once it has started the home, and the home's intent is read
		// only after that.
		waitFor("the role's home", login::isFinishing);
		return next(login);
	}

	/** Selects a tab of a tab screen and returns the tab's activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		// A tab's content is its own activity, reached through the host's local activity manager.
		return (T) host.getLocalActivityManager().getCurrentActivity();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static CharSequence error(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getError();
	}

	/** Chooses a spinner entry; its listener hears of it at the next layout. */
	static void select(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Idling lets the spinner's listener run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog on screen whose message contains the text, and returns the newest such. */
	static AlertDialog alertWith(String text) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor("a dialog saying " + text, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof AlertDialog && dialog.isShowing() && message((AlertDialog) dialog).contains(text)) {
					// The scan does not stop at the first match, so the newest matching dialog
					// wins.
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String message(AlertDialog dialog) {
		// valueOf turns a missing message into "null", so contains never meets a null.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForText(Activity screen, int id, String text) {
		waitFor(text + " on screen", () -> text(screen, id).contains(text));
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
