/*
 * Hosts two tabs, one running OnlineMobileActivity (PREPAID) and one running MobilePostpaid
 * (POSTPAID), and opens on the first. Before each tab is added, the shared CommonValue.type is set
 * to "Retailer", so any screen that reads that field afterwards sees the retailer role.
 */
package com.dalteren;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class PrepaidPostpaid extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaid_postpaid);

		TabHost tabHost = getTabHost();

		// Tab for prepaid recharge
		Intent intentMobile = new Intent().setClass(this,OnlineMobileActivity.class);
		CommonValue.type="Retailer";
		TabHost.TabSpec tabSpecMobile = tabHost.newTabSpec("Mobile Recharge").setIndicator("PREPAID").setContent(intentMobile);
		tabHost.addTab(tabSpecMobile);

		// Tab for postpaid recharge
		Intent intentPostpaid = new Intent().setClass(this, MobilePostpaid.class);
		CommonValue.type="Retailer";
		TabHost.TabSpec tabSpecPostpaid = tabHost.newTabSpec("POSTPAID").setIndicator("POSTPAID").setContent(intentPostpaid);
		tabHost.addTab(tabSpecPostpaid);

		// Index 0 is the prepaid tab, the first one added.
		tabHost.setCurrentTab(0);
	}
    
}
