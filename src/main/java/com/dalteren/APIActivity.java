/*
 * Shows a filterable recharge history in an expandable list. Three spinners choose operator, day
 * range and status, and their listeners copy the matching code into static fields. rechargeReport
 * builds a query URL from those fields plus CommonValue's base URL and username, and queues a JSON
 * array request on the shared VolleySingleton. The report loads once at the end of onCreate and
 * again on each press of the show button, and every non-empty response rebuilds the groups and a
 * fresh adapter. An options menu moves between the API screens, and back presses are ignored.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each name array is paired by index with a code array, so a spinner position picks both the label
 * shown and the value sent.
 */
public class APIActivity extends Activity {

    /**
     * These are static, so the last chosen codes are shared by every instance of this screen.
     * onCreate resets all three to the first entry of each code array, and rechargeReport reads
     * them at the moment it runs.
     */
    static String opcode, daycode, statuscode;

    /**
     * Keyed by response index, so key i holds the i-th element of the latest non-empty response.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    ExpandableListAdapter adapter;
    ExpandableListView listView;
    String url,type;
    Spinner sp_status, sp_days, spOperator;

    Button btnshow;
    /**
     * After onCreate these point at CommonValue's operator arrays; Java array assignment shares
     * the reference and copies nothing.
     */
    String[] all_spinnername = null, all_spinnercode = null;

    String[] day_spinnername = {"Today", "Last Day", "Last 3 Days", "Last 1 Week", "Last 15 Days"};
    /**
     * Paired index-for-index with day_spinnername: picking "Last 1 Week" at position 3 sends
     * show=7.
     */
    String[] day_spinnercode = {"0", "1","3","7","15"};
    String[] status_spinnername = {"All Status","Process","Failed","Success"};
    /**
     * These match the names except at position 0, where "All Status" sends status=All.
     */
    String[] status_spinnercode = {"All","Process","Failed","Success"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_api_rech_hist);

        // The writes to index 0 below therefore change the arrays CommonValue holds, so any other
        // code reading them sees "All Operator" and "All".
        all_spinnername = CommonValue.all_spinnername;
        all_spinnercode = CommonValue.all_spinnercode;

        all_spinnername[0] = "All Operator";
        all_spinnercode[0] = "All";

        sp_days = (Spinner) findViewById(R.id.sp_days);
        spOperator = (Spinner) findViewById(R.id.sp_operator);
        sp_status = (Spinner) findViewById(R.id.sp_status);
        btnshow = (Button) findViewById(R.id.btnshow);
        listView = (ExpandableListView) findViewById(R.id.listviewnew);

        forceShowActionBarOverflowMenu();

        type = CommonValue.type;

        ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, day_spinnername);
        adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_days.setAdapter(adapter_days);

        ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, all_spinnername);
        adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spOperator.setAdapter(adapter_operator);

        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, status_spinnername);
        adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // These defaults are set in onCreate before any selection callback can run, so the first
        // report, sent at the end of onCreate, uses the first entry of each list.
        opcode = all_spinnercode[0];
        daycode = day_spinnercode[0];
        statuscode = status_spinnercode[0];

        sp_status.setAdapter(adapter_status);

        spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                // The position indexes the code array in step with the names the adapter shows, so
                // position 0 sends OperatorName=All.
                opcode = all_spinnercode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                daycode = day_spinnercode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                statuscode = status_spinnercode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each press re-reads the three static codes and sends a new request with a new progress
        // dialog.
        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeReport();
            }
        });

        // Initial load with the default filters set above.
        rechargeReport();
    }

    /**
     * The list is changed only from the two callbacks, which Volley delivers on the main thread
     * after the request completes.
     */
    public void rechargeReport() {
        try {
            // With the defaults, the URL ends in status=All&OperatorName=All&show=0.
            url = CommonValue.url + "apirechargehistory.asmx/rechargehistoryapi?apiid=" + CommonValue.username + "&status=" + statuscode + "&OperatorName=" + opcode + "&show=" + daycode;

            // A new dialog is made for each call, and each callback closes the instance it
            // captured.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Wait...");
            pDialog.show();

            JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    JSONObject jo;
                    // An empty array empties the list.
                    if (response.length() != 0) {
                        try {
                            // Cleared before refilling so that rows from an earlier, longer
                            // response are not left at higher keys.
                            groups.clear();
                            // Each element must carry all ten keys read below. A missing key makes
                            // getString throw JSONException, which ends the loop before a new
                            // adapter is set.
                            for (int i = 0; i < response.length(); i++) {
                                jo = response.getJSONObject(i);
                                // Request ID, number, amount and response go on the group itself.
                                // The other five fields become label-prefixed child lines, such as
                                // "Operator Name : " followed by the Operator_name value.
                                GroupReport group = new GroupReport();
                                group.setRequest(jo.getString("Request_ID"));
                                group.setCustNo(jo.getString("Recharge_number"));
                                group.setAmount(jo.getString("Recharge_amount"));
                                group.setStatus(jo.getString("response"));
                                group.children.add("Group Name : " + jo.getString("Group_name"));
                                group.children.add("Operator Name : " + jo.getString("Operator_name"));
                                group.children.add("Transaction ID : " + jo.getString("Operatorid"));
                                group.children.add("Remaining Amount : " + jo.getString("remainamount"));
                                group.children.add("Date Time : " + jo.getString("Datetime"));
                                groups.append(i, group);
                            }
                            // A new adapter is made for each response, built over the same groups
                            // array.
                            adapter = new ExpandableListAdapter(APIActivity.this, groups);
                            listView.setAdapter(adapter);
                            // Passing null removes the expand/collapse indicator icon from each
                            // group row.
                            listView.setGroupIndicator(null);
                            // keep only one group expanded at a time
                            listView
                                    .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        // This state belongs to the listener instance, and a new
                                        // listener is set on every reload, so tracking starts
                                        // again at -1.
                                        int previousItem = -1;

                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            // On the first expansion previousItem is -1, so
                                            // collapseGroup receives -1. Expanding group 2 and
                                            // then group 5 collapses 2. Re-expanding the same
                                            // group collapses nothing.
                                            if (groupPosition != previousItem)
                                                listView.collapseGroup(previousItem);
                                            previousItem = groupPosition;
                                        }
                                    });
                        } catch (JSONException e) {

                        }
                    } else if (adapter != null) {
                        // For an empty result the existing adapter is cleared. Before any
                        // successful load the adapter is null, and this branch does nothing.
                        adapter.clear();
                    }
                    pDialog.hide();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // If no report has loaded yet, adapter is null. The catch covers that case
                        // so the dialog below still closes.
                        adapter.clear();
                        listView.setAdapter(adapter);
                    } catch (Exception e) {

                    }
                    pDialog.hide();
                }
            });

            // When offline the request is never queued, and the dialog shown above closes.
            if (CommonValue.internet_status == true) {
                // Volley runs the request off the main thread and then calls exactly one of the
                // two listeners above.
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
            } else {
                pDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * No call to super, so the system back button has no effect here and leaving goes through the
     * menu.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every menu id handled below; any other id returns the superclass result.
        boolean handled = true;

        switch (item.getItemId()) {
            // Starts a new instance of this screen and finishes the current one, so onCreate
            // resets all three filters to their defaults.
            case R.id.home:
                Intent home = new Intent(getApplicationContext(),APIActivity.class);
                startActivity(home);
                finish();
                break;

            // Balance and ledger open without finish, so this screen stays on the back stack
            // beneath them. Home, logout, money and profile replace it.
            case R.id.balance:
                Intent balance = new Intent(getApplicationContext(), APIBalance.class);
                startActivity(balance);

                break;
            case R.id.logout:
                Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(logout);
                finish();
                break;

            case R.id.ledger:
                Intent ledger = new Intent(getApplicationContext(), APILedger.class);
                startActivity(ledger);
                break;

            case R.id.money:
                Intent money = new Intent(getApplicationContext(), APIReceiveMoney.class);
                startActivity(money);
                finish();

                break;

            case R.id.profile:
                Intent profile = new Intent(getApplicationContext(), APIProfile.class);
                startActivity(profile);
                finish();

                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        // The other API screens inflate the same menu resource, so these ids are the same on each
        // of them.
        inflater.inflate(R.menu.activity_operator, menu);

        return true;
    }

    // makes the overflow menu show even on devices with a hardware menu key
    private void forceShowActionBarOverflowMenu() {
        try {
            // Sets the declared field sHasPermanentMenuKey to false on this config instance
            // through reflection. If the field cannot be found or set, the exception is caught and
            // its stack trace printed, and the menu behaviour stays as it was.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
