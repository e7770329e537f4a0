/*
 * Shows two tabs, MobileRecharge (E-Recharge) and PaperRCActivity (Paper RC), each with a custom
 * indicator view, and opens the one named by the "type" intent extra.
 */
package com.dalteren;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class RechargeTabs extends TabActivity {

	Context context=this;

	String type;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_erecharge_paperrc);



		// The launching intent must carry extras with a "type" string. Without extras, getExtras()
		// returns null and this line throws; without the key, the equals call below throws.
		type=getIntent().getExtras().getString("type");
		TabHost tabHost = getTabHost();
		// Tab for e-recharge
		Intent intent = new Intent().setClass(this, MobileRecharge.class);
		View tabView = createTabView(this, "E-Recharge");
		TabHost.TabSpec spec = tabHost.newTabSpec("Mobile").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);
		// Tab for paper recharge
		Intent nextintent = new Intent().setClass(this, PaperRCActivity.class);
		View tabView1 = createTabView(this, "Paper RC");
		spec = tabHost.newTabSpec("PaperRc").setIndicator(tabView1).setContent(nextintent);
		tabHost.addTab(spec);

		// "Mobile" (case-sensitive) opens E-Recharge; any other value opens Paper RC.
		if(type.equals("Mobile"))
		{
			tabHost.setCurrentTab(0);
		}
		else
		{
			tabHost.setCurrentTab(1);
		}

	}

	private static View createTabView(final Context context,final String tabText) {
	    // Inflated with no parent so the view can be passed to setIndicator; the selector
	    // background lets the title follow the tab's selected state.
	    View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
	    TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
	    tv.setBackgroundResource(R.drawable.tabs_selector);
	    tv.setText(tabText);
	    return view;
	}

}
