package com.dalteren;

import android.widget.EditText;

import java.net.URLEncoder;

/**
 * Paper RC sale: the OnlineMobileActivity form over the mobile operators, sent to the paper
 * recharge call, which records it with mode "Paper RC".
 */
public class OnlinePaperRCActivity extends OnlineMobileActivity {

	/** The number field that PickContact fills for the "rc" key. */
	public static EditText txtmobno;

	public OnlinePaperRCActivity() {
		// Mobile operators with the "rc" key; only the call in rechargeUrl below differs from the
		// mobile form.
		super(CommonValue.mob_spinnername, CommonValue.mob_spinnercode, "rc");
	}

	@Override
	void keepNumberField(EditText field) {
		txtmobno = field;
	}

	@Override
	String rechargeUrl() throws Exception {
		// Always the retailer call with RetailerId, whatever the role; there is no END branch
		// here.
		return CommonValue.url + "paperrecharge.asmx/paperRecharge?" + rechargeParams() + "&RetailerId=" + URLEncoder.encode(CommonValue.username, "UTF-8");
	}
}
