package com.dalteren;

import android.view.View;
import android.widget.AdapterView;

/**
 * Paper RC by SMS: the MobileRecharge form, whose command is "paper opcode number amount".
 */
public class PaperRCActivity extends MobileRecharge {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The "paper " prefix turns the MobileRecharge command into a paper RC one; position
		// indexes mob_spinnercode.
		opcode = "paper " + CommonValue.mob_spinnercode[position];
	}
}
