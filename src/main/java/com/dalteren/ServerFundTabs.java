/*
 * Hosts two tabs, the server number screen and the fund transfer screen, and opens on the one
 * chosen by the "type" extra sent from SMSActivity. Both tab headers are built from the same
 * custom layout by createTabView.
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

public class ServerFundTabs extends TabActivity
{
		
	String type;
	Context context = this;
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_erecharge_paperrc);

		Bundle bundle = getIntent().getExtras();
		// The extra must be present. "Server" selects the first tab and any other value selects
		// the second, so "Fund" opens Fund Trans.
		type =bundle.getString("type");
		TabHost tabHost = getTabHost();
		TabHost.TabSpec tabSpec = null;
		
		Intent intent = new Intent().setClass(this, ServerActivity.class);
		View tabView = createTabView(this, "Server No.");
		tabSpec = tabHost.newTabSpec("Server").setIndicator(tabView).setContent(intent);
		tabHost.addTab(tabSpec);
		
		Intent nextintent = new Intent().setClass(this, FundTransferActivity.class);
		View tabView1 = createTabView(this, "Fund Trans");
		tabSpec = tabHost.newTabSpec("Fund").setIndicator(tabView1).setContent(nextintent);
		tabHost.addTab(tabSpec);

		if (type.equals("Server"))
			tabHost.setCurrentTab(0);
		else
			tabHost.setCurrentTab(1);
	}

	/**
	 * Inflates a header view with no parent and gives its title the selector background, so its
	 * look follows the tab state.
	 */
	private static View createTabView(Context context,String tabText) 
	{
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab,null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setBackgroundResource(R.drawable.tabs_selector);
		tv.setText(tabText);
		return view;
	}	

}
