// Stand-in for the retrofithttp library: a request holding its url and params.
package com.appbox.retrofithttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(Map<String, String> map) {
        params.putAll(map);
        return this;
    }
}
