/*
 * Default callback for requests: it logs results and shows errors as a short toast.
 */
package common;

import android.widget.Toast;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;

/**
 * The app's base callback: success is logged, an error is shown as a toast.
 */
public class BaseCallBack<T> extends SimpleCallBack<T> {
    @Override
    public void onSuccess(T t) {
        LogUtil.d("BaseCallBack", "onSuccess " + t);
    }

    @Override
    public void onError(ApiException e) {
        // The toast uses the application context, so it works without an activity. A subclass that
        // overrides onError loses the toast.
        ToastUtil.show(BaseApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
    }
}
