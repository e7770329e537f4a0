package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;

/**
 * The report rows of ExpandableListAdapter, under the name its screens use.
 */
public class WrongExpandableListAdapter extends ExpandableListAdapter {

	public WrongExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
		// Same rows and layout as ExpandableListAdapter; only the name differs.
		super(act, groups);
	}
}
