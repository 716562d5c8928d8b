/*
 * Sends one HTTP request and returns its status, message, length and body.
 */
package app.net.http;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

public interface HttpClient {
    HttpResponse execute(HttpRequest request);
}
