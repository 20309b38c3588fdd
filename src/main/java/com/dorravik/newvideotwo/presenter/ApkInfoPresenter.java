/*
 * Turns app-info request outcomes into calls on an ApkInfoCallback, which ValueHolder holds as
 * value. requestData records the refresh flag and starts a request through ApkInfoModel, passing
 * itself as the ResultCallback. Every outcome first writes a message code to DataCache: an empty
 * string on success, or the same error code that is then reported to the callback.
 */
package com.dorravik.newvideotwo.presenter;

import com.dorravik.newvideotwo.cache.DataCache;
import com.dorravik.newvideotwo.callback.ApkInfoCallback;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.ApkInfoModel;
import com.dorravik.newvideotwo.model.source.ApkInfoDataSource;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.callback.ValueHolder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.xutils.ex.HttpException;

public class ApkInfoPresenter extends ValueHolder<ApkInfoCallback> implements ResultCallback<ApkInfoItem> {


    private String tag = "GetApkInfoPresenter";
    /**
     * Never changed here, so every page passed to the callback is 1.
     */
    private int page = 1;
    private ApkInfoDataSource dataSource;
    /**
     * Set by each requestData and read when the response arrives; overlapping requests all see the
     * latest value.
     */
    private boolean refresh;

    public ApkInfoPresenter(ApkInfoCallback apkinfocallback) {
        super(apkinfocallback);
        dataSource = new ApkInfoModel();
    }

    @Override
    public void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        String str = "500";
        // Timeouts and refused connections map to "eb2"; any other failure, such as a parse error,
        // keeps "500".
        if (throwable instanceof TimeoutException || throwable instanceof ConnectException ||
                throwable instanceof SocketTimeoutException) {
            str = "eb2";
            LogUtil.e(tag, "显示Dialog信息EB2");
        } else {
            LogUtil.e(tag, "显示Dialog信息EB3");
        }
        DataCache.getInstance().saveMessage(str);
     value.onError(str, 1);

        if (throwable instanceof HttpException) { // 网络错误
        }
    }

    public void cancelRequest() {
        if (dataSource != null) {
            dataSource.cancel();
        }
    }

    @Override
    public void onSuccess(ApkInfoItem result) {

        DataCache.getInstance().saveMessage("");
        if (result != null) {
            // With isRefresh true, a non-null result is not delivered; it is reported as error
            // code "ed1".
            if (refresh == false) {
                value.onApkInfoLoaded(result, page);
            } else {
                LogUtil.e(tag, "显示Dialog信息ED1");

                DataCache.getInstance().saveMessage("ed1");
               value.onError("ed1", page);


            }
        } else {
            LogUtil.e(tag, "显示Dialog信息EB1");
            DataCache.getInstance().saveMessage("portal100022");
         value.onError("portal100022", 1);


        }
    }

    public void requestData(boolean isRefresh) {
        LogUtil.d(tag, "requestData");

        refresh = isRefresh;
        dataSource.requestApkInfo(this);

    }



}
