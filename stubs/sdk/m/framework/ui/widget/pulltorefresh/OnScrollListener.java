// Stand-in for ShareSDK's pull-to-refresh OnScrollListener (m.framework): told when a Scrollable scrolls.
package m.framework.ui.widget.pulltorefresh;

public interface OnScrollListener {
	void onScrollChanged(Scrollable view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
