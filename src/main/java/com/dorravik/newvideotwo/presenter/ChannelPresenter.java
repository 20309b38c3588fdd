/*
 * Turns channel-list outcomes into calls on a ChannelsCallback and fails over between EPG servers
 * on connection errors. requestData records the refresh flag and starts ChannelModel with this
 * presenter as the ResultCallback. Each reported outcome first writes its message code to
 * DataCache, an empty string on success.
 */
package com.dorravik.newvideotwo.presenter;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.cache.DataCache;
import com.dorravik.newvideotwo.callback.ChannelsCallback;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model.ChannelModel;
import com.dorravik.newvideotwo.model.source.ChannelDataSource;
import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;
import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.callback.ValueHolder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.xutils.ex.HttpException;

public class ChannelPresenter extends ValueHolder<ChannelsCallback> implements ResultCallback<GetChannelsResult> {


    private String tag = "GetChannelPresenter";
    /**
     * Stays 1 in this class; it is only passed through to the callback.
     */
    private int page = 1;
    private ChannelDataSource dataSource;
    private boolean refresh;

    public ChannelPresenter(ChannelsCallback channelsCallback) {
        super(channelsCallback);
        dataSource = new ChannelModel();
    }

    @Override
    public void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        String str = "500";
        // A failure while building the request is an IllegalArgumentException, so it lands in the
        // "500" branch and triggers no server switch.
        if (throwable instanceof TimeoutException || throwable instanceof ConnectException ||
                throwable instanceof SocketTimeoutException) {
            str = "eb2";
            LogUtil.e(tag, "显示Dialog信息EB2");

            NewDTVApp.getInstance().switchToNextEpgServer();

            // While isCurrentEpgServerSet() is false after the switch, the same request is
            // repeated and nothing is reported; ChannelModel re-reads the server address, so the
            // retry goes to the next server. Once it returns true, "eb2" is reported.
            if(!NewDTVApp.getInstance().isCurrentEpgServerSet()) {
                dataSource.requestChannels(this);
                return;
            }


        } else {
            LogUtil.e(tag, "显示Dialog信息EB3");
        }
        DataCache.getInstance().saveMessage(str);
        value.onChannelsError(str, 1);

        if (throwable instanceof HttpException) { // 网络错误
        }
    }

    @Override
    public void onSuccess(GetChannelsResult result) {

        DataCache.getInstance().saveMessage("");
        // An empty channel list counts as missing data and is reported as "portal100022", like a
        // null result.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            if (refresh == false) {
                value.onChannelsLoaded(result, page);
            } else {
                LogUtil.e(tag, "显示Dialog信息ED1");

                DataCache.getInstance().saveMessage("ed1");
                value.onChannelsError("ed1", page);

            }
        } else {
            LogUtil.e(tag, "显示Dialog信息EB1");

            DataCache.getInstance().saveMessage("portal100022");
            value.onChannelsError("portal100022", 1);

        }
    }

    public void requestData(boolean isRefresh) {
        LogUtil.d(tag, "requestData");

        refresh = isRefresh;
        dataSource.requestChannels(this);

    }



}
