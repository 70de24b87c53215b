package com.tallario.entertainment.utils.pulltorefresh;

/**
 * A view that can sit inside {@link PullToRefreshLayout}: it tells the layout
 * when a pull down (refresh) or pull up (load more) may start.
 */
public interface Pullable {

	/** True when the content is at its top, so pulling down refreshes. */
	boolean canPullDown();

	/** True when the content is at its bottom, so pulling up loads more. */
	boolean canPullUp();
}
