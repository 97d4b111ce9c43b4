/*
 * Provides RxJava transformers, applied with compose, that unwrap the server's BaseResponse
 * envelope. A successful response becomes a normal emission. A login-failure response, or any
 * other failure, becomes an error carrying the server message. handleResult emits only the
 * payload, while handleResultNull emits the whole envelope.
 */
package com.yc.framework.android.component.http;

import com.yc.framework.android.model.BaseResponse;
import com.yc.framework.android.system.exception.HttpException;
import com.yc.framework.android.system.exception.LogonFailureException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * <p>描述：RxJava返回数据的转换</p>
 * 1.数据结构获取源数据
 * 2.对成功或失败做出对应的操作
 * 注意：数据实体只能继承于{@link BaseResponse}
 *
 */

public class RxResponse {

    /**
     * 处理返回数据结果  返回具体数据实体
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        // Each upstream response is flat-mapped into one item or an error. One failed response
        // therefore ends the stream with onError, and later responses are not delivered.
        return upstream -> {
            Function<BaseResponse<T>, ObservableSource<T>> function = response -> {
                // isSuccess is checked before isLogonFailure, so a response that is flagged both
                // ways counts as a success.
                if (response.isSuccess()) {
                    return createData(response.getData());
                } else if (response.isLogonFailure()) {
                    // LogonFailureException lets subscribers tell an expired login apart from an
                    // ordinary HttpException failure.
                    return Observable.error(new LogonFailureException(response.getMessage()));
                } else {
                    return Observable.error(new HttpException(response.getMessage()));
                }
            };
            return upstream.flatMap(function);
        };
    }

    /**
     * Wraps one value in a single-item Observable. If onNext throws, the exception is sent to
     * onError instead of escaping. In RxJava 2 a null value makes onNext signal a
     * NullPointerException error.
     */
    private static <T> Observable<T> createData(final T t) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * 处理返回数据结果  返回源数据结构
     */
    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> handleResultNull() {
        return upstream -> {
            Function<BaseResponse<T>, ObservableSource<BaseResponse<T>>> function = response -> {
                if (response.isSuccess()) {
                    // Emits the envelope itself, so a success with null data still reaches
                    // subscribers. With handleResult the same response would end in a
                    // NullPointerException error.
                    return createData(response);
                } else if (response.isLogonFailure()) {
                    return Observable.error(new LogonFailureException(response.getMessage()));
                } else {
                    return Observable.error(new HttpException(response.getMessage()));
                }
            };
            return upstream.flatMap(function);
        };
    }
}
