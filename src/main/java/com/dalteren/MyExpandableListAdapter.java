package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;

/**
 * The report rows of ExpandableListAdapter, under the name its screens use.
 */
public class MyExpandableListAdapter extends ExpandableListAdapter {

	public MyExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
		super(act, groups);
	}
}
