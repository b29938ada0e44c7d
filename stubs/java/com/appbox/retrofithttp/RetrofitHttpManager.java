// Stand-in for the retrofithttp library: entry point creating POST requests.
// System property quiz.server, when set, replaces the url's scheme://host[:port].
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {
    public static PostRequest post(String url) {
        String s = System.getProperty("quiz.server");
        if (s != null && !s.isEmpty()) {
            int i = url.indexOf("://");
            int p = url.indexOf('/', i < 0 ? 0 : i + 3);
            url = s + (p < 0 ? "" : url.substring(p));
        }
        return new PostRequest(url);
    }
}
