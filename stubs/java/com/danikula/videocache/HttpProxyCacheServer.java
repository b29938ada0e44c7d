// Stand-in for the AndroidVideoCache proxy: no cache server runs, urls pass through.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /**
     * AndroidVideoCache returns a loopback proxy address for the url, or a fully cached file's
     * uri, while its server is alive; this stub always returns the url as given.
     */
    public String getProxyUrl(String url) {
        return url;
    }
}
