/*
 * A tab host with two tabs, Activation (ActivationActivity) and Refund Req (RefundActivity), each
 * with a custom title view. The launching intent's "type" extra picks the opening tab.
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

public class ActivationRefundTabs extends TabActivity {
    String type;
    Context context=this;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_erecharge_paperrc);
        Intent i=getIntent();
        Bundle b=i.getExtras();
        // The intent must carry a "type" string; without extras getExtras() returns null, and a
        // missing key makes type null, so either case throws here.
        type=b.getString("type");
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent = new Intent().setClass(this, ActivationActivity.class);
        View tabview = createTabView(this, "Activation");
        spec = tabHost.newTabSpec("Activation").setIndicator(tabview).setContent(intent);
        tabHost.addTab(spec);
        Intent nextintent = new Intent().setClass(this, RefundActivity.class);
        View tabview1 = createTabView(this, "Refund Req");
        spec = tabHost.newTabSpec("Refund").setIndicator(tabview1).setContent(nextintent);
        tabHost.addTab(spec);
        // Only the exact string "Activation" opens the first tab; any other value opens Refund.
        if (type.equals("Activation")) {
            tabHost.setCurrentTab(0);
        } else {
            tabHost.setCurrentTab(1);
        }

    }
    /**
     * Each tab label is a freshly inflated custom_tab layout whose title uses the tabs_selector
     * background, so selected and unselected tabs can look different.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        tv.setBackgroundResource(R.drawable.tabs_selector);
        tv.setText(text);
        return view;
    }

}
