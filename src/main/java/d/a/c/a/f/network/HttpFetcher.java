/*
 * Fetches a URL with a blocking GET and buffers the whole body in memory. Caught exceptions do not
 * propagate; they produce status 0, a null body and the exception message. Headers are collected
 * only when the request asks for them.
 */
package d.a.c.a.f.network;

import android.util.Log;

import sdk.core.component.common.image.Fetcher;
import sdk.core.component.common.image.FetchRequest;
import app.ad.layout.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpFetcher implements Fetcher<NetworkResponse> {
    /**
     * Keeps only the first value of each header name. HttpURLConnection also reports the status
     * line under a null name, which a HashMap accepts.
     */
    public final Map<String, String> getHeaders(HttpURLConnection httpURLConnection) {
        Map<String, String> headers = new HashMap<>();
        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        for (String name : headerFields.keySet()) {
            List<String> list = headerFields.get(name);
            if (list != null && list.size() > 0) {
                headers.put(name, list.get(0));
            }
        }
        return headers;
    }

    @Override
    public NetworkResponse<byte[]> call(FetchRequest fetchRequest) {
        int statusCode = 0;
        byte[] body = null;
        String message;
        Map<String, String> headers = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // Each call opens its own connection. The read timeout applies to each blocking read,
            // not to the whole download.
            httpURLConnection = (HttpURLConnection) new URL(fetchRequest.getUrl()).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect();
            // HttpURLConnection throws IOException here for error statuses of 400 and above, so
            // such responses end in the catch with status 0.
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            outputStream = new ByteArrayOutputStream();
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // The status is recorded as 200 once the body has been read to the end.
            statusCode = 200;
            body = outputStream.toByteArray();
            headers = fetchRequest.isHeadersRequired() ? getHeaders(httpURLConnection) : null;
            message = "success";
        } catch (MalformedURLException e) {
            Log.w("InternalHttpClient", "MalformedURLException:" + e.getMessage());
            message = e.getMessage();
        } catch (IOException e) {
            Log.w("InternalHttpClient", "IOException:" + e.getMessage());
            message = e.getMessage();
        } finally {
            // Runs on every path, so streams are closed and the connection is disconnected even
            // after a failure.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return new NetworkResponse<>(statusCode, body, message, headers);
    }
}
