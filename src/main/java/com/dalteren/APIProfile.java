/*
 * Shows the current user's profile. onCreate binds eight text views and queues one Volley
 * JSON-array request to the profile endpoint for CommonValue.username, with a progress dialog. The
 * success listener copies each returned object's fields into those views. Both the success and
 * error listeners hide the dialog. The options menu moves between the app's screens, and a
 * reflection helper makes the action bar show its overflow menu.
 */
package com.dalteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIProfile extends Activity {
    /**
     * These are fields rather than locals because the anonymous response listener, which runs
     * after onCreate returns, writes into them.
     */
    TextView txtname, txtfirmname, txtaddress, txtstate, txtdist, txtpin, txtmobile, txtemail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        forceShowActionBarOverflowMenu();
        txtname = (TextView) findViewById(R.id.retname);
        txtfirmname = (TextView) findViewById(R.id.firm);
        txtaddress = (TextView) findViewById(R.id.address);
        txtstate = (TextView) findViewById(R.id.state);
        txtdist = (TextView) findViewById(R.id.district);
        txtpin = (TextView) findViewById(R.id.pincode);
        txtmobile = (TextView) findViewById(R.id.mobile);
        txtemail = (TextView) findViewById(R.id.email);
        try {
            // The profile is looked up by the current CommonValue.username, passed as the apiid
            // query parameter.
            String url = CommonValue.url + "profileapi.asmx/profile?apiid=" + CommonValue.username;
            // Final so both callbacks can reach it; the dialog stays up until one of them runs.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Wait...");
            pDialog.show();
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // An empty array leaves every view with its layout text; only the
                            // dialog is hidden below.
                            if (response.length() == 0) {

                            } else {
                                try {
                                    // Each element overwrites all eight views, so with several
                                    // objects only the last is shown. Keys must match the server
                                    // spelling exactly ("farmname", "distict"), and a missing key
                                    // throws JSONException, which stops the loop with the views
                                    // partly filled.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jo = response.getJSONObject(i);
                                        txtname.setText(jo.getString("name"));
                                        txtfirmname.setText(jo.getString("farmname"));
                                        txtaddress.setText(jo.getString("address"));
                                        txtstate.setText(jo.getString("state"));
                                        txtdist.setText(jo.getString("distict"));
                                        txtpin.setText(jo.getString("pincode"));
                                        txtmobile.setText(jo.getString("mobile"));
                                        txtemail.setText(jo.getString("email"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached after either branch, including a caught JSONException, so
                            // the dialog never stays up after a response.
                            pDialog.hide();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the views keep whatever they showed before.
                    pDialog.hide();
                }
            });
            // Volley delivers both listeners on the main thread, which is why they can update
            // views directly.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, logout, money and profile finish this screen after starting the target, while
        // balance and ledger leave it on the back stack. Choosing profile here starts a fresh copy
        // of this screen and finishes the current one, which reloads the data.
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
        // Uses the same activity_operator menu resource as APIReceiveMoney, so both screens offer
        // identical navigation.
        getMenuInflater().inflate(R.menu.activity_operator, menu);
        return true;
    }

    // Makes the action bar show its overflow menu even on devices with a hardware menu key.
    private void forceShowActionBarOverflowMenu() {
        // getDeclaredField throws NoSuchFieldException rather than returning null when the field
        // is absent; the catch prints it and the platform's default menu behaviour stays.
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
