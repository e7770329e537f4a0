/*
 * Builds the retailer home screen: a tab host with five tabs plus four dashboard text views filled
 * from web services. On create, OfferDashboard fills the four views from one JSON request. Tapping
 * a view calls getMessageOnClick with that view's id, "1" to "4", which fetches messages and shows
 * each one in an alert dialog. Every request goes through VolleySingleton, builds its URL from
 * CommonValue.url and CommonValue.username, and shows a progress dialog that is dismissed on an
 * answer, on an error, or at once when CommonValue.internet_status is false. Menu choices start
 * other activities and finish this one.
 */
package com.dalteren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerActivity extends TabActivity{


    TextView name;
    /**
     * Static, so these hold the views of the most recently created instance, and the response
     * listeners write into whichever views are current when an answer arrives.
     */
    static TextView dash1,dash2,rank,balance;

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        forceShowActionBarOverflowMenu();
        name = (TextView)findViewById(R.id.retname);

        dash1=(TextView)findViewById(R.id.dash1);
        dash2=(TextView)findViewById(R.id.dash2);
        rank=(TextView)findViewById(R.id.dash3);
        balance=(TextView)findViewById(R.id.dash4);
        // Called before the click listeners are attached; that order does not matter, because the
        // request is only queued here and Volley delivers its answer later on the main thread.
        OfferDashboard();
        // Each of the four views passes its own id to the same handler: dash1 "1", dash2 "2", rank
        // "3", balance "4". These match the JSON keys that OfferDashboard writes into the views.
        dash1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageOnClick("1");
            }
        });
        dash2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageOnClick("2");
            }
        });
        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageOnClick("3");
            }
        });
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageOnClick("4");
            }
        });
        getResources();
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;
        // Set before any tab is added, so it already holds "Retailer" when the tab activities
        // start.
        CommonValue.type="Retailer";
        intent = new Intent().setClass(this, PrepaidPostpaid.class);
        // The tag is the long name used to identify the tab; the indicator is the short label
        // shown on it.
        spec = tabHost.newTabSpec("Mobile Recharge").
                setIndicator("Mob").setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, OnlineDTHActivity.class);
        spec = tabHost.newTabSpec("DTH Recharge")
                .setIndicator("DTH")
                .setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, OnlinePostPaidActivity.class);
        spec = tabHost.newTabSpec("Bill")
                .setIndicator("Bill")
                .setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, OnlinePaperRCActivity.class);
        spec = tabHost.newTabSpec("PaperRC")
                .setIndicator("RC")
                .setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, RechargeReportActivity.class);
        spec = tabHost.newTabSpec("Recharge History")
                .setIndicator("Hist")
                .setContent(intent);
        tabHost.addTab(spec);
        // Opens on the mobile recharge tab.
        tabHost.setCurrentTab(0);
    }
    /**
     * Asks the server for the messages tied to one dashboard view and shows each returned object
     * as its own dialog. The id is sent as the "id" query parameter. Any exception raised while
     * the request is being built or queued is caught and ignored, so nothing is shown.
     */
    public void getMessageOnClick(String id)
    {
        try
        {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Wait...");
            pDialog.show();
            // Like titleDashboard, this expects CommonValue.url to end with a slash.
            String url=String.format("%sTopsearch.asmx/topsearch?remid=%s&id=%s",CommonValue.url, CommonValue.username,id);

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            // A screen already left shows no dialogs.
                            if(response.length()!=0 && !isFinishing()){
                                try {

                                    for (int i = 0; i < response.length();i++)
                                    {
                                        JSONObject jo = response.getJSONObject(i);
                                        // A new dialog is made for each object. They open one over
                                        // another, so the last object's dialog is on top.
                                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RetailerActivity.this).create();

                                        // Setting Dialog Title
                                        alertDialog.setTitle(jo.getString("Title"));

                                        String msg=jo.getString("Message");
                                        // Each "#"-separated piece is trimmed and put on its own
                                        // line. For example, "Offer A # Offer B" becomes "Offer
                                        // A\nOffer B\n", with a newline after the last piece too.
                                        String[] msgs = msg.split("#");
                                        StringBuilder sb=new StringBuilder();
                                        for( String s: msgs)
                                        {
                                            sb.append( s.trim()+"\n" );
                                        }

                                        // Setting Dialog Message
                                        alertDialog.setMessage(sb.toString());

                                        // Setting Icon to Dialog
                                        alertDialog.setIcon(R.drawable.ic_launcher);

                                        // Setting OK Button
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            // Left empty because an AlertDialog button closes the
                                            // dialog by itself; OK only needs to dismiss.
                                            public void onClick(DialogInterface dialog, int which) {


                                            }
                                        });

                                        // Showing Alert Message
                                        alertDialog.show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                            // Runs after a parse failure or an empty answer too, so the spinner
                            // always clears. Objects before a failing one have already been shown.
                            pDialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                }
            });
            if(CommonValue.internet_status) {
                // The 180000 ms timeout is three minutes, and 0 retries means the request is sent
                // only once.
                req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to volley request queue
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
            }
            else
            {
                pDialog.dismiss();
            }
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Fetches the wallet balance and writes the "Wallet Balance" value into the balance view. If
     * several objects come back, each one overwrites the view, so the last one wins. Unlike
     * getMessageOnClick, it does not check isFinishing before using the answer.
     */
    public void titleDashboard()
    {
        try
        {
            String url=CommonValue.url +"walletBalanceRetailer.asmx/WalletBalances?retailerid="+CommonValue.username;
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Wait...");
            pDialog.show();
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            // An empty array leaves the balance view as it was.
                            if(response.length()!=0){
                                try {
                                    for (int i = 0; i < response.length();i++)
                                    {
                                        JSONObject jo = response.getJSONObject(i);
                                        balance.setText(jo.getString("Wallet Balance"));


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            pDialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                }
            });
            if(CommonValue.internet_status) {
                req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to volley request queue
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
            }
            else
            {
                pDialog.dismiss();
            }
        } catch (Exception e)
        {

        }
    }
    /**
     * Fills the four dashboard views from the JSON keys "1" to "4". With several objects, each one
     * overwrites all four views, so the last object's values remain. A missing key throws
     * JSONException, which stops the loop; views set before the failure keep their new text.
     */
    public void OfferDashboard()
    {
        try
        {

            String url=String.format("%stop.asmx/remallbal?remid=%s",CommonValue.url, CommonValue.username);
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Wait...");
            pDialog.show();
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if(response.length()!=0){
                                try {
                                    for (int i = 0; i < response.length();i++)
                                    {
                                        JSONObject jo = response.getJSONObject(i);
                                        dash1.setText(jo.getString("1"));
                                        dash2.setText(jo.getString("2"));
                                        rank.setText(jo.getString("3"));
                                        balance.setText(jo.getString("4"));
                                        // Logs the value of key "2" under the tag "Pre bal".
                                        Log.i("Pre bal", jo.getString("2"));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                            pDialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                }
            });
            if(CommonValue.internet_status) {
                req.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to volley request queue
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
            }
            else
            {
                pDialog.dismiss();
            }
        } catch (Exception e)
        {

        }
    }
    /**
     * Every item handled here, except the default, finishes this activity after starting its
     * target, so back does not return to it. Logout only finishes. The refund, change, toprenkers
     * and allbalance entries leave CommonValue.type as it was.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()){
            case R.id.home:
                // Starts a fresh RetailerActivity and finishes this one, which rebuilds the tabs
                // and requests the dashboard again.
                Intent home=new Intent(getApplicationContext(),RetailerActivity.class);
                startActivity(home);
                finish();

                break;
            case R.id.livechat:
                Intent livechat=new Intent(getApplicationContext(),LiveChatActivity.class);
                CommonValue.type="Retailer";
                startActivity(livechat);
                finish();
                break;
            case R.id.logout:

                finish();
                break;
            case R.id.offershow:
                Intent offer=new Intent(getApplicationContext(),ShowOfferActivity.class);
                CommonValue.type="Retailer";
                startActivity(offer);
                finish();
                break;
            case R.id.voucher:
                Intent voucher=new Intent(getApplicationContext(),VoucherHistoryActivity.class);
                CommonValue.type="Retailer";
                startActivity(voucher);
                finish();
                break;
            case R.id.commreport:
                Intent commreport= new Intent(getApplicationContext(), CommisionReport.class);
                CommonValue.type="Retailer";
                startActivity(commreport);
                finish();
                break;
            case R.id.fund:
                Intent fund= new Intent(getApplicationContext(),FundReciveActivity.class);
                CommonValue.type="Retailer";
                startActivity(fund);
                finish();
                break;
            case R.id.refund:
                Intent refund=new Intent(getApplicationContext(),OnlineRefundActivity.class);
                startActivity(refund);
                finish();
                break;
            case R.id.wrong:
                Intent wrong= new Intent(getApplicationContext(),WrongRechargeReqActivity.class);
                CommonValue.type="Retailer";
                startActivity(wrong);
                finish();
                break;
            case R.id.change:
                Intent change=new Intent(getApplicationContext(),ChangePasswordActivity.class);
                startActivity(change);
                finish();
                break;
            case R.id.toprenkers:
                Intent rankers = new Intent(getApplicationContext(), TopRankersActivity.class);
                startActivity(rankers);
                finish();
                break;
            case R.id.allbalance:
                Intent profilenew = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(profilenew);
                finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Calls the superclass and then only logs; it does not look at the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("here i am ","");
    }
    /**
     * Inflates R.menu.main; returning true makes the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem myCartItem=menu.findItem(R.id.allbalance);

        return true;

    }
    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar shows its overflow button even on devices with a hardware menu key. If the field
     * does not exist, getDeclaredField throws NoSuchFieldException, which is caught and printed,
     * and the menu keeps its default behaviour.
     */
    private void forceShowActionBarOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
