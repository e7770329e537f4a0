/*
 * Lists money-received records for a chosen period. A spinner maps each period label to a day
 * count stored in daycode. fundReport sends daycode with CommonValue.username to the report
 * endpoint and rebuilds an expandable list from the JSON array it returns. The report loads once
 * in onCreate with "Today" and again on every spinner selection. Each group row carries four
 * fields, and its two child lines hold the total amount and the date-time. The options menu
 * navigates between screens, and a reflection helper forces the overflow menu to show.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIReceiveMoney extends Activity {
    Spinner sp_fund;
    ExpandableListView listView;
    DealerExpandableListAdapter adapter;
    /**
     * Shared between requests: cleared and refilled on each non-empty response, keyed by the array
     * index.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    String daycode;
    /**
     * Parallel arrays: position N in the labels pairs with position N in the codes. For example,
     * "Last 1 Week" at position 3 sends show=7, and "Month" sends show=30.
     */
    String[] day_spinnername = {"Today", "Last Day", "Last 3 Days", "Last 1 Week", "Last 15 Days", "Month"};
    String[] day_spinnercode = {"0", "1", "3", "7", "15", "30"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_money);
        forceShowActionBarOverflowMenu();
        sp_fund = (Spinner) findViewById(R.id.sp_fund);
        ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, day_spinnername);
        adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_fund.setAdapter(adapter_days);
        // Seeded before the first fundReport call so the initial request asks for today's records.
        daycode = day_spinnercode[0];
        fundReport();
        sp_fund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                daycode = day_spinnercode[position];
                fundReport();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Reads daycode at call time, so callers must set it first. A new progress dialog is created
     * for each call.
     */
    public void fundReport() {
        try {
            String url = CommonValue.url + "recivemoneyapi.asmx/FUND_Recive_report_api?apiid=" + CommonValue.username+"&show="+daycode;
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // An empty result clears the adapter's contents, if an adapter exists,
                            // instead of leaving the previous period's rows on screen.
                            if (response.length() == 0 || response == null) {
                                if (adapter != null) {
                                    adapter.clear();
                                }
                            } else {
                                try {
                                    groups.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jo = response.getJSONObject(i);
                                        GroupReport group = new GroupReport();
                                        // Server keys map onto GroupReport setters under different
                                        // names: Groupname to request, amount to custNo,
                                        // commistion to amount and remain to status.
                                        group.setRequest(jo.getString("Groupname"));
                                        group.setCustNo(jo.getString("amount"));
                                        group.setAmount(jo.getString("commistion"));
                                        group.setStatus(jo.getString("remain"));
                                        // These two strings become the group's child rows, shown
                                        // when the group is expanded.
                                        group.children.add("Total Amount : " + jo.getString("finalamount"));
                                        group.children.add("Date Time : " + jo.getString("datetime"));
                                        groups.append(i, group);
                                    }
                                    listView = (ExpandableListView) findViewById(R.id.listviewnew);
                                    // A new adapter is built on every successful response rather
                                    // than updating the old one, so the list always reflects the
                                    // latest groups.
                                    adapter = new DealerExpandableListAdapter(APIReceiveMoney.this, groups);
                                    listView.setAdapter(adapter);
                                    listView.setGroupIndicator(null);
                                    // Keep only one group expanded at a time.
                                    listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        // Starts at -1, meaning nothing is expanded yet. Expanding
                                        // group 2 while group 0 is open collapses 0 and records 2.
                                        int previousItem = -1;
                                        @Override
                                        public void onGroupExpand(int groupPosition) {

                                            if(groupPosition != previousItem )
                                                listView.collapseGroup(previousItem );
                                            previousItem = groupPosition;
                                        }
                                    });

                                } catch (JSONException e) {

                                }
                            }
                            pDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The adapter and listView stay null until the first successful response, and
                    // the try absorbs that case, so an early error only dismisses the dialog.
                    try{
                        adapter.clear();
                        listView.setAdapter(adapter);
                    }catch (Exception e){

                    }
                    pDialog.dismiss();
                }
            });
            // Offline, the request is built but never queued: the dialog closes at once and the
            // list keeps its previous contents.
            if(CommonValue.internet_status){
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
            }else{
                pDialog.dismiss();
            }

        } catch (Exception e) {

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, logout, money and profile finish this screen after starting the target, while
        // balance and ledger keep it on the back stack. Choosing money here restarts this screen,
        // which resets the period to "Today".
        boolean value;
        switch (item.getItemId()) {
            case R.id.home:
                value = true;
                Intent home = new Intent(getApplicationContext(), APIActivity.class);
                startActivity(home);
                finish();
                break;
            case R.id.balance:
                Intent balance = new Intent(getApplicationContext(), APIBalance.class);
                startActivity(balance);
                value = true;
                break;
            case R.id.logout:
                value = true;
                Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(logout);
                finish();
                break;
            case R.id.ledger:
                value = true;
                Intent ledger = new Intent(getApplicationContext(), APILedger.class);
                startActivity(ledger);
                break;

            case R.id.money:
                value = true;
                Intent money = new Intent(getApplicationContext(), APIReceiveMoney.class);
                startActivity(money);
                finish();
                break;

            case R.id.profile:
                value = true;
                Intent profile = new Intent(getApplicationContext(), APIProfile.class);
                startActivity(profile);
                finish();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_operator, menu);
        return true;
    }

    // Makes the action bar show its overflow menu even on devices with a hardware menu key.
    private void forceShowActionBarOverflowMenu() {
        // getDeclaredField throws rather than returning null when the field is missing; any
        // failure is printed and the default menu behaviour remains.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
