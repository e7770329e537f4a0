package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Retailer rows: the heading of a RetailerGroup, and its lines ("Name : value") as children.
 */
public class RetailerListAdapter extends ExpandableListAdapter {

	public RetailerListAdapter(Activity act, SparseArray<RetailerGroup> groups) {
		// Group rows inflate retailer_group, whose ret_name bindGroup fills with the retailer's
		// heading.
		super(act, groups, R.layout.retailer_group);
	}

	@Override
	protected List<String> children(Object group) {
		// Lines are already "Name : value" text and are shown as they are; the cast holds only
		// while every group is a RetailerGroup.
		return ((RetailerGroup) group).children;
	}

	@Override
	protected void bindGroup(View row, Object group) {
		((TextView) row.findViewById(R.id.ret_name)).setText(((RetailerGroup) group).string);
	}
}
