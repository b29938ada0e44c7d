// Stand-in for the retrofithttp library: form-encoded POST on a background thread,
// result delivered to the callback on the main thread.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public void execute(SimpleCallBack callback) {
        SimpleCallBack<Object> cb = (SimpleCallBack<Object>) callback;
        new Thread(() -> {
            Runnable r;
            try {
                StringBuilder f = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (f.length() > 0) f.append('&');
                    f.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(f.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                if (in != null) {
                    try (in) {
                        in.transferTo(b);
                    }
                }
                String body = b.toString("UTF-8");
                c.disconnect();
                r = code / 100 == 2 ? () -> cb.onSuccess(body)
                        : () -> cb.onError(new ApiException("HTTP " + code + ": " + body));
            } catch (IOException e) {
                r = () -> cb.onError(new ApiException(e));
            }
            new Handler(Looper.getMainLooper()).post(r);
        }).start();
    }
}
