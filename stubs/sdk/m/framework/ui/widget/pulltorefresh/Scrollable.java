// Stand-in for ShareSDK's pull-to-refresh Scrollable (m.framework): a view that can scroll. The
// app only names the type.
package m.framework.ui.widget.pulltorefresh;

public interface Scrollable {
}
