package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;

/**
 * The report rows of ExpandableListAdapter, under the name its screens use.
 */
public class DealerExpandableListAdapter extends ExpandableListAdapter {

	public DealerExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
		super(act, groups);
	}
}
