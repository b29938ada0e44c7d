// Stand-in for the retrofithttp library: request result callback.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
