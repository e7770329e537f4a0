/*
 * Reuses the MobileRecharge form for DTH operators. It puts the DTH names into the operator
 * spinner and maps a chosen position to the matching DTH code.
 */
package com.dalteren;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * DTH recharge by SMS: the MobileRecharge form over the DTH operators.
 */
public class DTHActivity extends MobileRecharge {

	/**
	 * These are not final because a subclass constructor body runs after these initializers and
	 * before onCreate reads them, so it can reassign both arrays.
	 */
	String[] opnames = CommonValue.dth_spinnername, opcodes = CommonValue.dth_spinnercode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opnames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperator.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Names and codes line up by index. For example, position 3 is "DISH TV" and gives "DD".
		opcode = opcodes[position];
	}
}
