package com.yc.framework.android.component.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class DebounceClick {
	public static void onClick(View view, long delayMillis, View.OnClickListener onClick) {
		view.setOnClickListener(v -> {
			if (onClick != null) {
				onClick.onClick(v);
				// Disabled after the listener runs, so a listener that re-enables the view is
				// overridden.
				view.setEnabled(false);
				coolDown(view, delayMillis);
			}
		});
	}

	public static void onClick(View view, View.OnClickListener onClick) {
		// Default cool-down is 300 ms.
		onClick(view, 300, onClick);
	}

	public static void onClick(View view, Callback callback) {
		view.setOnClickListener(v -> {
			// Stays disabled until the callback calls done(); if it never does, the view stays
			// disabled.
			v.setEnabled(false);
			callback.call(v, () -> v.setEnabled(true));
		});
	}

	private static void runOnUiThread(Runnable runnable) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}

	private static void coolDown(View view, long delayMillis) {
		// TimerTask runs on a background thread, so the re-enable is posted to the main looper.
		// Each click starts a new Timer, whose thread ends after its one task.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> view.setEnabled(true));
				timer.cancel();
			}
		}, delayMillis);
	}
}
