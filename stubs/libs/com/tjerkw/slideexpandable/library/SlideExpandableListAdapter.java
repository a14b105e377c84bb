// Stand-in for the slide-expandable list library's SlideExpandableListAdapter (not served by any
// registry): hands each row on from the wrapped adapter, and a tap on a row's toggle view shows or
// hides its expandable part. Open rows stay open across notifyDataSetChanged.
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Set;

public class SlideExpandableListAdapter extends BaseAdapter {

	ListAdapter wrapped;
	int toggleButtonId;
	int expandableViewId;
	Set<Integer> openPositions = new HashSet<Integer>();

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		final View expandable = view.findViewById(expandableViewId);
		expandable.setVisibility(openPositions.contains(position) ? View.VISIBLE : View.GONE);
		view.findViewById(toggleButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View toggle) {
				boolean open = openPositions.add(position);
				if (!open)
					openPositions.remove(position);
				expandable.setVisibility(open ? View.VISIBLE : View.GONE);
			}
		});
		return view;
	}
}
