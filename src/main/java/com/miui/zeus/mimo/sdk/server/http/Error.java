package com.miui.zeus.mimo.sdk.server.http;

/** Why an API call failed. */
public enum Error {
    EXCEPTION, NULL_RESPONSE, INVALID_RESPONSE, SERVER, NO_CONTENT
}
