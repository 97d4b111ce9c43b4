/*
 * Logs a user in by sending a password-grant form body through ApiService.login and passing the
 * resulting User to the attached view, with failures handled by AppOnFail. createBody assembles
 * that body and escapes each user-supplied value through encode first.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.LoginContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.role.User;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    @Override
    public void login(String userName, String passwd) {
        ViseHttp.RETROFIT().create(ApiService.class).login(createBody(userName, passwd))
                .compose(RxMyResponse.<User>handleResult())
                .compose(RxScheduler.<User>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().loginSuccess(user);
                        }
                    }
                }, new AppOnFail(this));
    }

    /**
     * Produces a form-urlencoded string. For example, user a&b with password p w gives
     * grant_type=password&username=a%26b&password=p+w&client_id=app.
     */
    private static String createBody(String userName, String passwd) {
        return "grant_type=password&username=" + encode(userName) + "&password=" + encode(passwd) + "&client_id=app";
    }

    // Form-encodes a value so that characters like '&', '=' or '+' cannot alter the body
    private static String encode(String value) {
        try {
            // String.valueOf turns a null argument into the text null rather than throwing. UTF-8
            // is a charset every Java platform must support, so the fallback below returns the raw
            // value only if that encoding is somehow unavailable.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
