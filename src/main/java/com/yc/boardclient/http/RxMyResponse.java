/*
 * Converts server BaseResponse objects into RxJava streams. On success the stream passes on either
 * the body or the whole response. A 401 status becomes a LogonFailureException, and any other
 * failure becomes an HttpException; both carry the server message. Each transformer flatMaps the
 * upstream, so every response yields either one value and completion or one error.
 */
package com.yc.boardclient.http;

import com.yc.boardclient.model.BaseResponse;
import com.yc.framework.android.system.exception.HttpException;
import com.yc.framework.android.system.exception.LogonFailureException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxMyResponse {

    /**
     * 处理服务器响应结果
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return upstream -> {
            Function<BaseResponse<T>, ObservableSource<T>> func = tBaseResponse -> {
                // isSuccess is checked first, so a 401 status leads to a logon failure only when
                // the response is not marked successful.
                if (tBaseResponse.isSuccess()) {
                    return createData(tBaseResponse.body);
                } else if (tBaseResponse.statusCode == 401) {
                    return Observable.error(new LogonFailureException(tBaseResponse.message));
                } else {

                    return Observable.error(new HttpException(tBaseResponse.message));
                }
            };
            return upstream.flatMap(func);
        };
    }

    /**
     * Emits the value once and then completes; an exception thrown while delivering it goes to
     * onError instead.
     */
    private static <T> Observable<T> createData(final T t) {
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(t);
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * 以接口调用返回成功或失败为目的，返回数据为空的情况
     */
    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> handleResultNull() {
        // Emits the whole response rather than its body, so calls with an empty body can still
        // succeed. RxJava 2 does not allow null items, which handleResult would emit for a missing
        // body.
        return upstream -> {
            Function<BaseResponse<T>, ObservableSource<BaseResponse<T>>> func = responseBean -> {
                if (responseBean.isSuccess()) {
                    return createData(responseBean);
                } else if (responseBean.statusCode == 401) {
                    return Observable.error(new LogonFailureException(responseBean.message));
                } else {
                    return Observable.error(new HttpException(responseBean.message));
                }
            };
            upstream = upstream.flatMap(func);
            return upstream;
        };
    }
}
