/*
 * Built only through the factories. success stores the response with no error, and the error
 * factories store the error with no response.
 */
package app.net.http;

import com.miui.zeus.mimo.sdk.server.http.Error;

/**
 * The outcome of an API call: the response on success, else the error.
 */
public class ApiResult<T extends ApiResponse> {
    public final T response;
    public final Error error;

    private ApiResult(T response, Error error) {
        this.response = response;
        this.error = error;
    }

    public static <T extends ApiResponse> ApiResult<T> success(T response) {
        return new ApiResult<>(response, null);
    }

    public static <T extends ApiResponse> ApiResult<T> error(Error error) {
        return new ApiResult<>(null, error);
    }

    /**
     * The response argument is dropped; the result carries only the error.
     */
    public static <T extends ApiResponse> ApiResult<T> error(ApiResponse response, Error error) {
        return error(error);
    }

    /**
     * Success is judged by the error alone, so success(null) still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
