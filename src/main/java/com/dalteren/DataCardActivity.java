package com.dalteren;

/**
 * Data card recharge by SMS: the MobileRecharge form over the data card operators.
 */
public class DataCardActivity extends DTHActivity {

	/**
	 * Runs after DTHActivity's field initializers and before onCreate, so the data card lists are
	 * the ones shown and picked.
	 */
	public DataCardActivity() {
		opnames = CommonValue.data_spinnername;
		opcodes = CommonValue.data_spinnercode;
	}
}
