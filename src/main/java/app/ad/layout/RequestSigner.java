package app.ad.layout;

import org.apache.http.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.http.HttpUrlClient;
import telvenex.telvenex.telvenex.telvenex.telvenex.dilireba.Md5Utils;

/**
 * Signs a request: MD5 of method, url, the parameters sent (sorted by name) and the app token.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    public static String sign(String method, String url, List<NameValuePair> params, String appToken) {
        List<String> pairs = new ArrayList<>();
        if (params != null) {
            for (NameValuePair pair : params) {
                // Only parameters the client actually sends are signed.
                if (HttpUrlClient.isSent(pair)) {
                    pairs.add(pair.getName() + "=" + pair.getValue());
                }
            }
        }
        // Whole name=value strings are sorted, so repeated names are ordered by value, by String's
        // order of UTF-16 code units.
        Collections.sort(pairs);
        // E.g. POST, url u, params b=2 and a=1, token t sign "POST&u&a=1&b=2&t".
        StringBuilder sb = new StringBuilder(method).append('&').append(url);
        for (String pair : pairs) {
            sb.append('&').append(pair);
        }
        sb.append('&').append(appToken);
        return Md5Utils.md5Hex(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
