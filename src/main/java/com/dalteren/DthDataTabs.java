/*
 * Hosts DTH and data-card recharge as two tabs and opens on the one the caller names. The intent
 * extra "type" decides: "DTH" selects tab 0, and any other value selects the Data Card tab at
 * index 1. Each tab runs its own activity behind a label view built by createTabView.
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

public class DthDataTabs extends TabActivity {
	Context context = this;
	String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_erecharge_paperrc);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with a "type" string; if either is null, this line or the
		// equals below throws.
		type = bundle.getString("type");
		TabHost tabHost = getTabHost();
		 
		// Tab for DTH
		Intent intent = new Intent().setClass(this, DTHActivity.class);
		View tabview = createTabView(this, "DTH");
		// Tab tags "Dth" and "Data" identify the tabs inside the host; the labels shown come from
		// tabview and tabview1.
		TabHost.TabSpec spec = tabHost.newTabSpec("Dth").setIndicator(tabview).setContent(intent);
		tabHost.addTab(spec);
		
		
		// Tab for Data card
		Intent nextintent = new Intent().setClass(this, DataCardActivity.class);
		View tabview1 = createTabView(this, "Data Card");
		spec = tabHost.newTabSpec("Data").setIndicator(tabview1).setContent(nextintent);
		tabHost.addTab(spec);
		
		
		if(type.equals("DTH"))
		{
			tabHost.setCurrentTab(0);	
		}else{
			tabHost.setCurrentTab(1);
		}
		

	}

	private static View createTabView(final Context context, final String tabText) {
		// Inflated with no parent. The given text goes into tabTitleText, and that view gets the
		// tabs_selector background.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab,
				null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setBackgroundResource(R.drawable.tabs_selector);
		tv.setText(tabText);
		return view;
	}
}
