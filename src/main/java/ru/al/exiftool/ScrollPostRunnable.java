/*
 * Runnable that, when run, queues a scroll-to-top on the scroll view, so the scroll happens on a
 * later pass of the view's message queue.
 */
package ru.al.exiftool;

import android.widget.ScrollView;

final class ScrollPostRunnable implements Runnable {
	
	final MainActivity.MetadataTask owner;
	private final ScrollView scrollView;
	
	ScrollPostRunnable(MainActivity.MetadataTask owner, ScrollView scrollView) {
		this.owner = owner;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.post(new ScrollToTopRunnable(this, scrollView));
	}
}
