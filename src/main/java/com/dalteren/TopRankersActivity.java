package com.dalteren;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This month's ten retailers with the most successful recharges; it has no period to choose, so
 * it loads at once.
 */
public class TopRankersActivity extends VoucherHistoryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The period means nothing here: reportCall never reads daycode.
		sp_days.setVisibility(View.GONE);
		// Loads at once rather than waiting on a spinner selection.
		report();
	}

	@Override
	String reportCall() {
		return "toprankers.asmx/top_rankers?remid=" + CommonValue.username;
	}

	@Override
	GroupReport toGroup(JSONObject jo) throws JSONException {
		GroupReport group = new GroupReport();
		// Rank, name and total fill the request, number and amount columns; these rows have no
		// status and no child lines.
		group.setRequest(jo.getString("Rank"));
		group.setCustNo(jo.getString("Retailer Name"));
		group.setAmount(jo.getString("Total Recharge"));
		return group;
	}
}
