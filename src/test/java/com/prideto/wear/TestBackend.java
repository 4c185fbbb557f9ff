package com.prideto.wear;

import standin.backend.BackendServer;

/** One backend stand-in for the whole test run; the app's hosts setting points at it. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            // Port 0 takes any free port. The property is set at once so the app reaches this
            // server.
            server = BackendServer.start(0);
            System.setProperty("prideto.host", server.baseUrl());
        }
        return server;
    }
}
