/*
 * A manual run rather than an assertion. It asks the package manager for the app's launch intent
 * and builds that activity through setup(), which runs its lifecycle up to resume. It then prints
 * the screen's class, its title and each visible text view.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher icon does, under Robolectric, and prints what the screen shows.
 * Not one of the tests: run it with mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalteren");
		// The class named by the launch intent is loaded by name, and asSubclass checks that it is
		// an Activity before it is built.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		System.out.println("Screen " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A field with no text prints its hint instead.
			System.out.println(indent + view.getClass().getSimpleName() + " [" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent at any depth, so the printout is a flat list in
				// layout order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
