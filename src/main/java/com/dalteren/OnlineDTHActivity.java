package com.dalteren;

import android.widget.EditText;

/**
 * Online DTH recharge: the OnlineMobileActivity form over the DTH operators.
 */
public class OnlineDTHActivity extends OnlineMobileActivity {

	/** The subscriber number field that PickContact fills for the "dth" key. */
	public static EditText textvcnumber;

	/**
	 * The key and the field stored by keepNumberField belong together: PickContact fills
	 * textvcnumber for "dth".
	 */
	public OnlineDTHActivity() {
		super(CommonValue.dth_spinnername, CommonValue.dth_spinnercode, "dth");
	}

	@Override
	void keepNumberField(EditText field) {
		textvcnumber = field;
	}
}
