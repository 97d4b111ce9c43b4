/*
 * Declares a scanner presenter that sends a QrCodeVerify model for verification, and a view
 * notified through requestSuccess, which takes no arguments.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.QrCodeVerify;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface QrScanContract {
    public interface ScannerView extends IView {
        void requestSuccess();
    }

    public interface ScannerPresenter extends IPresenter<ScannerView> {
        void requestQrCodeVerify(QrCodeVerify qrCodeVerify);

    }
}
