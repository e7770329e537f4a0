/*
 * Builds the dealer's home as a tab host with the fund transfer and recharge history screens. A
 * profile button and an options menu open the dealer's other screens.
 */
package com.dalteren;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

/**
 * Home of a dealer: the fund transfer and recharge history reports as tabs, a profile button, and
 * the dealer's overflow menu.
 */
public class DealerActivity extends TabActivity {

	Button btnProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer);

		btnProfile = (Button) findViewById(R.id.profile);
		btnProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DealerActivity.this, DealerProfileActivity.class));
				// Leaving the profile closes this home, so the profile screen replaces it instead
				// of stacking on top.
				finish();
			}
		});

		// Each tab hosts a whole activity. Tab 0, fund transfer, is shown first.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Fund Transfer").setIndicator("Fund Trans")
				.setContent(new Intent(this, DealerFundTransActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Recharge History").setIndicator("Recharge Hist")
				.setContent(new Intent(this, DealerRechargeHistReport.class)));
		tabHost.setCurrentTab(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen;
		// The two report items keep this home open underneath. Every other screen replaces it.
		boolean stay = false;
		switch (item.getItemId()) {
		case R.id.home:
			screen = DealerActivity.class;
			break;
		case R.id.balance:
			screen = DealerFundTransActivity.class;
			stay = true;
			break;
		case R.id.rechargehist:
			screen = DealerRechargeHistReport.class;
			stay = true;
			break;
		case R.id.retailerlist:
			screen = RetailerListActivity.class;
			break;
		case R.id.addretailer:
			screen = AddRetailerActivity.class;
			break;
		case R.id.block:
			screen = BlockUnBlockRetActivity.class;
			break;
		case R.id.livechat:
			screen = LiveChatActivity.class;
			break;
		case R.id.logout:
			// Logging out only closes this screen and opens nothing new.
			finish();
			return true;
		default:
			// Ids not listed above go to the default handling.
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(getApplicationContext(), screen));
		// Choosing Home starts a new DealerActivity and closes this one, which rebuilds the tabs.
		if (!stay) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}
}
