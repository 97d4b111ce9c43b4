/*
 * Click handler given the view and a ClickEvent whose done() re-enables it.
 */
package com.yc.framework.android.component.click;

import android.view.View;

public interface Callback {
	void call(View v, ClickEvent clickEvent);
}
