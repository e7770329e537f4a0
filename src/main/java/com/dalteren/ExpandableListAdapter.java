/*
 * Shows report groups in an ExpandableListView from a SparseArray that the caller fills and owns.
 * A group row shows the group's fields and each child row shows one detail line. Subclasses change
 * what a group holds by overriding children and bindGroup, and may pass their own group layout.
 * Callers fill the array, then call notifyDataSetChanged; clear empties it.
 */
package com.dalteren;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Report rows over a SparseArray filled at keys 0..n-1: a group shows the four fields of a
 * GroupReport, its children are the detail lines. The adapters of the other row types extend it.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * This is the caller's own array, not a copy, so entries the caller adds appear after
	 * notifyDataSetChanged.
	 */
	private final SparseArray<?> groups;
	private final LayoutInflater inflater;
	private final int groupLayout;

	public ExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
		this(act, groups, R.layout.list_group);
	}

	protected ExpandableListAdapter(Activity act, SparseArray<?> groups, int groupLayout) {
		// Group views use groupLayout, while child rows always use listrow_details.
		this.groups = groups;
		this.groupLayout = groupLayout;
		inflater = act.getLayoutInflater();
	}

	/** The detail lines of one group. */
	protected List<String> children(Object group) {
		return ((GroupReport) group).children;
	}

	/** Writes one group's fields into its row. */
	protected void bindGroup(View row, Object group) {
		GroupReport report = (GroupReport) group;
		((TextView) row.findViewById(R.id.req)).setText(report.getRequest());
		((TextView) row.findViewById(R.id.custno)).setText(report.getCustNo());
		((TextView) row.findViewById(R.id.amount)).setText(report.getAmount());
		((TextView) row.findViewById(R.id.status)).setText(report.getStatus());
	}

	public void clear() {
		// This empties the caller's array too, since both hold the same one.
		groups.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(getGroup(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Positions index the array in key order. With keys 0..n-1 filled, position p returns the
		// group at key p.
		return groups.valueAt(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The ids are positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is rebound rather than inflated again, so bindGroup must set every field
		// it shows.
		if (convertView == null) {
			convertView = inflater.inflate(groupLayout, parent, false);
		}
		bindGroup(convertView, getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The detail line must be a String because getChild is cast to one.
			convertView = inflater.inflate(R.layout.listrow_details, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView3)).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
