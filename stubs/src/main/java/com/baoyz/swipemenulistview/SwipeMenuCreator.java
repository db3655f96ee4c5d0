// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which the registry does not serve: only the members this app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
