/*
 * Shows chat messages in a list, each row pairing a message with its date.
 */
package com.dalteren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Chat lines: each row shows a message ("From : Message") above its date.
 */
public class MessageAdapterList extends ArrayAdapter<String> {

	/**
	 * This is a parallel array: dates[i] belongs to message i, so it needs at least as many
	 * entries as messages.
	 */
	private final String[] dates;

	public MessageAdapterList(Context context, String[] messages, String[] dates) {
		super(context, R.layout.message_list_choice, messages);
		this.dates = dates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and both of its texts are set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_choice, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtmsg)).setText(getItem(position));
		((TextView) convertView.findViewById(R.id.txtdate)).setText(dates[position]);
		return convertView;
	}
}
