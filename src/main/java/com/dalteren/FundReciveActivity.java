/*
 * Gives VoucherHistoryActivity the fund receive report call for the logged-in retailer and the
 * daycode period. It maps each transfer row to a group that shows the sender, old balance, amount
 * and new balance.
 */
package com.dalteren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The funds the retailer received in the chosen period, one row per transfer.
 */
public class FundReciveActivity extends VoucherHistoryActivity {

	@Override
	String reportCall() {
		return "fundreceive.asmx/fund_receive_report?remid=" + CommonValue.username + "&show=" + daycode;
	}

	@Override
	GroupReport toGroup(JSONObject jo) throws JSONException {
		GroupReport group = new GroupReport();
		group.setRequest(jo.getString("From"));
		group.setCustNo(jo.getString("Old Balance"));
		group.setAmount(jo.getString("Amount"));
		group.setStatus(jo.getString("Balance"));
		// The date is the group's only detail line, shown when the group expands.
		group.children.add("Date Time : " + jo.getString("Date"));
		return group;
	}
}
