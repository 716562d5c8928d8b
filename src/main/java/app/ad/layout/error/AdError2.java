/*
 * Carries an error code and a message. The code is fixed at construction and only the message can
 * change later; the several getters are aliases over the same two fields.
 */
package app.ad.layout.error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

/**
 * Why an ad request or show failed: a code and a message.
 */
public class AdError2 {
    private int code;
    private String message;

    /**
     * Without a MimoAdError the code stays 0 and the message null until setMessage is called.
     */
    public AdError2() {
    }

    /**
     * Copies the code and the message from the given MimoAdError.
     */
    public AdError2(MimoAdError error) {
        code = error.ERROR_CODE;
        message = error.ERROR_MSG;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError2{" + code + ", " + message + "}";
    }
}
