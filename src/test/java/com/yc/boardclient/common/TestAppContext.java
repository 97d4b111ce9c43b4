package com.yc.boardclient.common;

import stubserver.StubServer;

/**
 * Robolectric runs this in place of AppContext in tests (same package, "Test" prefix): every test
 * gets a freshly seeded stub server, and the app is pointed at it before AppContext starts.
 */
public class TestAppContext extends AppContext {
    public static StubServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("board.server", server.baseUrl());
        super.onCreate();
    }
}
