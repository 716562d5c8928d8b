package com.xiaomi.ad.common.network;

/**
 * The mediation server's URLs: the base URL comes from the system property mediation.server.
 */
public final class ServerUrls {
    public static final String SERVER_PROPERTY = "mediation.server";
    private static final String DEFAULT_SERVER = "http://mediation.mimo.example";

    private ServerUrls() {
    }

    public static String forPath(String path) {
        // The property is read on every call. The path "a/b" gives base + "/a/b", so paths need no
        // leading slash.
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "/" + path;
    }
}
