/*
 * Gives VoucherHistoryActivity the commission report call for the logged-in retailer and the
 * period held in daycode. It also turns each JSON row into a report group.
 */
package com.dalteren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retailer's commission for the chosen period, one row per operator.
 */
public class CommisionReport extends VoucherHistoryActivity {

	@Override
	String reportCall() {
		return "commissionreport.asmx/commission_report?remid=" + CommonValue.username + "&show=" + daycode;
	}

	@Override
	GroupReport toGroup(JSONObject jo) throws JSONException {
		// Only three fields are set and no detail lines are added here.
		GroupReport group = new GroupReport();
		group.setRequest(jo.getString("Operator Name"));
		group.setCustNo(jo.getString("Recharge Amount"));
		group.setAmount(jo.getString("Commission"));
		return group;
	}
}
