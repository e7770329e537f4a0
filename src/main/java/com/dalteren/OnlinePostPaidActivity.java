package com.dalteren;

import android.widget.EditText;

/**
 * Online bill payment: the OnlineMobileActivity form over the postpaid and landline operators.
 */
public class OnlinePostPaidActivity extends OnlineMobileActivity {

	/** The number field that PickContact fills for the "post" key. */
	public static EditText txtmno;

	public OnlinePostPaidActivity() {
		super(CommonValue.post_spinnername, CommonValue.post_spinnercode, "post");
	}

	@Override
	void keepNumberField(EditText field) {
		// Sets this class's own txtmno, which hides OnlineMobileActivity.txtmno; the parent's
		// static field is left as it was.
		txtmno = field;
	}
}
