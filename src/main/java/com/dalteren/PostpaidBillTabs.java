/*
 * Tab host with two tabs, labelled Mobile and Landline, that both host PostPaidActivity. It
 * selects the starting tab from the "type" extra: "Postpaid" opens the first tab and any other
 * value opens the second.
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

public class PostpaidBillTabs extends TabActivity {
	String type;
	Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_erecharge_paperrc);
		
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras with a "type" string, because getExtras and
		// type.equals are used without checks.
		type = extras.getString("type");
		
	    TabHost tabHost = getTabHost();
	    
	    // Tab 1
	    Intent intent = new Intent().setClass(this, PostPaidActivity.class);
		View tabView = createTabView(this, "Mobile");
	    TabHost.TabSpec spec = tabHost.newTabSpec("Postpaid").setIndicator(tabView)
	                  .setContent(intent);
	    tabHost.addTab(spec);
	
	    // Tab 2
	    Intent nextintent = new Intent().setClass(this, PostPaidActivity.class);
		View tabView1 = createTabView(this, "Landline");
	    spec = tabHost.newTabSpec("Landline").setIndicator(tabView1)
	    .setContent(nextintent);
	    tabHost.addTab(spec);
	    
		if(type.equals("Postpaid")){
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}
	    
	}
	
	/**
	 * Builds a tab indicator from custom_tab and gives its title text the selector background, so
	 * the title's look follows the tab state.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setBackgroundResource(R.drawable.tabs_selector);
		tv.setText(text);
		return view;
	}
}
