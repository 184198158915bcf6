/*
 * Builds an HTTP/1.1 request line such as "GET /a?b=1 HTTP/1.1". The full URL is used only for
 * plain-HTTP requests sent through an HTTP proxy; otherwise only the encoded path and query are
 * used.
 */
package mod.loader.hook;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestLines {

    public static String buildRequestLine(Request request, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');
        if (useAbsoluteForm(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(getPathAndQuery(request.url()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    private static boolean useAbsoluteForm(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public static String getPathAndQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // The '?' is added only when a query exists, so "/a" stays "/a".
        return query != null ? (path + '?' + query) : path;
    }

}
