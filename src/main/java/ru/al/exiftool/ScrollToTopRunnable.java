/*
 * Runnable posted by the scroll post runnable that scrolls its scroll view fully to the top; the
 * parent reference is not used here.
 */
package ru.al.exiftool;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
	
	final ScrollPostRunnable parent;
	private final ScrollView scrollView;
	
	ScrollToTopRunnable(ScrollPostRunnable parent, ScrollView scrollView) {
		this.parent = parent;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.fullScroll(View.FOCUS_UP);
	}
}
