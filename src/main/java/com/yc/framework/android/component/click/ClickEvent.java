/*
 * Completion signal; in DebounceClick, done() re-enables the clicked view.
 */
package com.yc.framework.android.component.click;

public interface ClickEvent {
	void done();
}
