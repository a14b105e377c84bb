// Stand-in for the slide-expandable list library's ActionSlideExpandableListView (not served by any
// registry): a plain ListView; the SlideExpandableListAdapter set on it does the expanding.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
