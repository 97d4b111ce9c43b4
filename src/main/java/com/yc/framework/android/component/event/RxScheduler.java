/*
 * Transformer for compose() that subscribes upstream on the IO scheduler and delivers its items on
 * the Android main thread.
 */
package com.yc.framework.android.component.event;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxScheduler {

	public static <T> ObservableTransformer<T, T> toUiThread() {
		return upstream -> upstream
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}
}
