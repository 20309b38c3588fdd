/*
 * Abstract base with no view callback: passes null to ValueHolder and leaves ResultCallback's
 * methods to subclasses.
 */
package com.dorravik.newvideotwo.presenter;

import com.dorravik.newvideotwo.net.callback.ResultCallback;
import com.dorravik.newvideotwo.net.callback.ValueHolder;

//占位
public abstract class PlaceholderPresenter extends ValueHolder implements ResultCallback {

    protected PlaceholderPresenter() {
        super(null);
    }
}
