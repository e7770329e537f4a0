/*
 * A launcher screen with three buttons that open the login screen, the offline SMS screen or the
 * sign-up screen. Each button closes this screen once the next one is started. The network check
 * made at creation is kept in CommonValue for the screens that follow.
 */
package com.dalteren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: online login, offline SMS mode, or sign-up.
 */
public class StartActivity extends Activity {

	Button btnOnline, btnOffline, btnSignUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// sign-up goes online without passing the login screen
		CommonValue.internet_status = LoginActivity.isOnline(this);

		btnOnline = (Button) findViewById(R.id.btnon);
		btnOffline = (Button) findViewById(R.id.btnoff);
		btnSignUp = (Button) findViewById(R.id.btnsign);

		btnOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(LoginActivity.class);
			}
		});
		btnOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(SMSActivity.class);
			}
		});
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(SignUpActivity.class);
			}
		});
	}

	/**
	 * Starts the chosen screen and then finishes this one, so Back from the next screen does not
	 * return to the launcher.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}
}
