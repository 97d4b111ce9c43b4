/*
 * Adapts RxJava's Consumer so that each emitted value is handed unchanged to the abstract
 * onSuccess.
 */
package com.yc.framework.android.component.http;

import io.reactivex.functions.Consumer;

/**
 * <p>描述：请求成功的回调</p>
 */
public abstract class RxOnSuccess<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
