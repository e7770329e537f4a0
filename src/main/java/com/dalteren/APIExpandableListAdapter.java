/*
 * Adapts GroupAPI entries to the shared expandable-list adapter. It supplies their own group
 * layout, their detail lines and the two texts that a group row shows.
 */
package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * API groups: a row shows the group name and its wallet balance.
 */
public class APIExpandableListAdapter extends ExpandableListAdapter {

	public APIExpandableListAdapter(Activity act, SparseArray<GroupAPI> groups) {
		super(act, groups, R.layout.api_list_group);
	}

	@Override
	protected List<String> children(Object group) {
		return ((GroupAPI) group).children;
	}

	@Override
	protected void bindGroup(View row, Object group) {
		// The first field gets the request text and the second gets the customer number. The
		// children come from the GroupAPI's own list.
		GroupAPI api = (GroupAPI) group;
		((TextView) row.findViewById(R.id.first)).setText(api.getRequest());
		((TextView) row.findViewById(R.id.second)).setText(api.getCustNo());
	}
}
