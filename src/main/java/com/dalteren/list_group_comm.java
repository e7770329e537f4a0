/*
 * Activity that only displays the activity_list_group_comm layout, adding no behavior of its own.
 */
package com.dalteren;

import android.app.Activity;
import android.os.Bundle;

public class list_group_comm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_group_comm);
	}
}
