/*
 * HttpClient built on HttpURLConnection. Each request opens a connection with its headers, method
 * and timeout, writes form-encoded params as the body for POST, follows one 301 or 302, and wraps
 * the status, length and possibly gunzipped stream in an HttpResponse. Loading the class replaces
 * the process-wide default SSL socket factory, so every HttpsURLConnection opened afterwards
 * anywhere in the process gets the restricted protocol list. Failures are not thrown: execute
 * returns null, which ApiRequest turns into a null-response error.
 */
package app.net.http;

import android.text.TextUtils;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.ad.layout.NetworkConstants;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlClient implements HttpClient {
    /**
     * Applied to both the connect timeout and the read timeout, each counted separately.
     */
    public static final int DEFAULT_TIMEOUT = NetworkConstants.TIMEOUT_BASE * 3;

    static {
        try{
            // Runs once when the class loads; if TLS is unavailable or the context fails to
            // initialize, the exception is only printed and the platform's default factory stays
            // in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                public SSLSocketFactory socketFactory;
                {
                    // Initializing with nulls makes the context use the default key managers,
                    // trust managers and random source.
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, null);
                    socketFactory = sslcontext.getSocketFactory();
                }

                // Every socket from the wrapped factory passes through here. An SSLSocket gets
                // only TLS 1.1 and 1.2 enabled, and setEnabledProtocols throws if either is
                // unsupported, which fails that connection.
                public final Socket enableTls(Socket socket) {
                    if(null != socket && socket instanceof SSLSocket) {
                        SSLSocket sslSocket = (SSLSocket) socket;
                        String[] enabledProtocols = new String[] { "TLSv1.1", "TLSv1.2" };
                        sslSocket.setEnabledProtocols(enabledProtocols);
                    }
                    return socket;
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    // Cipher suites are passed through from the wrapped factory unchanged; only
                    // the protocol list is altered.
                    return socketFactory.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return socketFactory.getSupportedCipherSuites();
                }

                @Override
                public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                    return enableTls(socketFactory.createSocket(s, host, port, autoClose));
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                    return enableTls(socketFactory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
                    return enableTls(socketFactory.createSocket(host, port, localHost, localPort));
                }

                @Override
                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return enableTls(socketFactory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                    return enableTls(socketFactory.createSocket(address, port, localAddress, localPort));
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request){
        return executeWithTimeout(request, DEFAULT_TIMEOUT);
    }

    public HttpResponse executeWithTimeout(HttpRequest request, int timeout) {
        HttpResponse response;
        try {
            HttpURLConnection urlConnection = openConnection(request.getUrl(), request, timeout);
            int statusCode = urlConnection.getResponseCode();
            String statusMessage = urlConnection.getResponseMessage();
            // 301、302跳转时只跟随一次
            if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Location is read before disconnecting; a missing header makes new URL(null)
                // throw, so the whole call returns null. The second connection reuses the method
                // and headers and, for POST, writes the body again.
                String location = urlConnection.getHeaderField("Location");
                urlConnection.disconnect();
                Logger2.info("URLClient", "HttpResponse : statusCode=" + statusCode + " statusMessage=" + statusMessage + " Location=\"" + location + "\"");
                urlConnection = openConnection(location, request, timeout);
                statusCode = urlConnection.getResponseCode();
                statusMessage = urlConnection.getResponseMessage();
            }
            if (TextUtils.isEmpty(statusMessage)) {
                Logger2.info("URLClient", "HttpResponse : statusCode = " + statusCode);
            } else {
                Logger2.info("URLClient", "HttpResponse : statusCode = " + statusCode + "  statusMessage=" + statusMessage);
            }

            // Any status other than 200 after redirect handling, including 204 or a second
            // redirect, yields a response with no stream and length 0.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                response = new HttpResponse(statusCode, statusMessage, 0L, null);
            } else {
                InputStream inputStream = urlConnection.getInputStream();
                if (!TextUtils.isEmpty(urlConnection.getContentEncoding())) {
                    String contentEncoding = urlConnection.getContentEncoding().toLowerCase(Locale.getDefault());
                    // Matching by substring means any encoding value containing "gzip" switches to
                    // the decompressing stream.
                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf("gzip") >= 0) {
                        inputStream = new GZIPInputStream(urlConnection.getInputStream());
                    }
                }
                // The length is what the server reported, -1 when absent, and for gzip it is the
                // compressed size, not the size of the decoded stream.
                response = new HttpResponse(statusCode, statusMessage, urlConnection.getContentLength(), inputStream);
            }
        } catch (Exception e) {
            response = null;
            Logger2.error("URLClient", "performRequest failed", e);
        }
        return response;
    }

    public final HttpURLConnection openConnection(String url, HttpRequest request, int timeout) throws Exception {
        // The cast assumes an http or https URL; another scheme throws ClassCastException, which
        // executeWithTimeout catches.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        List<NameValuePair> headers = request.getHeaders();
        if (headers != null) {
            for (NameValuePair pair : headers) {
                conn.setRequestProperty(pair.getName(), pair.getValue());
            }
        }
        // Any method other than GET is sent as POST, but only a request whose method is POST gets
        // a body.
        conn.setRequestMethod(request.getMethod() == HttpRequest.Method.GET ? "GET" : "POST");
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (request.getMethod() == HttpRequest.Method.POST) {
            // The body must be written before connect(); getOutputStream already opens the
            // connection, so the connect() call that follows has no further effect.
            writeRequestBody(conn, request);
        }
        conn.connect();
        return conn;
    }

    /** Whether the pair goes into a request's body: pairs with an empty name or value are left out entirely. */
    public static boolean isSent(NameValuePair nameValuePair) {
        return nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName()) && !TextUtils.isEmpty(nameValuePair.getValue());
    }

    public final void writeRequestBody(HttpURLConnection conn, HttpRequest request) {
        OutputStreamWriter writer = null;
        try {
            // setDoOutput must come before getOutputStream; it is set even when there are no
            // params, and then no body is written.
            conn.setDoOutput(true);
            List<NameValuePair> params = request.getParams();
            if (params != null && params.size() > 0) {
                StringBuilder paramsBuilder = new StringBuilder();
                // Example: pairs a=1, b="" and c="x y" build "a=1&c=x+y&", and the trailing
                // ampersand is then removed to give "a=1&c=x+y". If every pair is skipped, an
                // empty body is still written.
                for (int i = 0; i < params.size(); i++) {
                    NameValuePair nameValuePair = params.get(i);
                    if (isSent(nameValuePair)) {
                        paramsBuilder.append(URLEncoder.encode(nameValuePair.getName(), "UTF8"));
                        paramsBuilder.append("=");
                        paramsBuilder.append(URLEncoder.encode(nameValuePair.getValue(), "UTF8"));
                        paramsBuilder.append("&");
                    }
                }
                if (paramsBuilder.length() > 0) {
                    paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
                }
                writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(paramsBuilder.toString());
                writer.flush();
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path; writer is still null here when there were no params or the
            // failure came before it was created.
            IoUtils.close(writer);
        }
    }
}
