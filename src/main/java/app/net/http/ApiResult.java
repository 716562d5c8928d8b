package app.net.http;

import com.miui.zeus.mimo.sdk.server.http.Error;

/**
 * The outcome of an API call: the response on success, else the error (and the response when the
 * server sent one).
 */
public class ApiResult<T extends ApiResponse> {
    public final T response;
    public final ApiResponse serverResponse;
    public final Error error;

    private ApiResult(T response, ApiResponse serverResponse, Error error) {
        this.response = response;
        this.serverResponse = serverResponse;
        this.error = error;
    }

    public static <T extends ApiResponse> ApiResult<T> success(T response) {
        return new ApiResult<>(response, response, null);
    }

    public static <T extends ApiResponse> ApiResult<T> error(Error error) {
        return new ApiResult<>(null, null, error);
    }

    public static <T extends ApiResponse> ApiResult<T> error(ApiResponse response, Error error) {
        return new ApiResult<>(null, response, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
