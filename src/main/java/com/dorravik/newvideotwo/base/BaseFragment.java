/*
 * Base fragment that caches the host activity, the NewDTVApp instance and a main-looper Handler
 * for subclasses. It subscribes to EventBusUtil from onStart until onDestroy and tracks whether it
 * is the page shown to the user, calling onUserVisible each time it becomes visible.
 */
package com.dorravik.newvideotwo.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.EventBusUtil;

public class BaseFragment<T> extends Fragment {
    protected boolean userVisible;
    protected Handler handler;
    protected Activity activity;
    protected NewDTVApp app;

    /**
     * Empty hook that subclasses override; it runs each time setUserVisibleHint reports true.
     */
    protected void onUserVisible() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = NewDTVApp.getInstance();
        // Bound to the activity's main looper, so posted work runs on the UI thread.
        handler = new Handler(getActivity().getMainLooper());
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
        }
    }
}
