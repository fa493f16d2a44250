/*
 * before() runs in the order reset, start, point hosts; after() waits for the app's request queue
 * and main looper to settle before it stops the server.
 */
package com.dortanor.meitao.testsupport;

import com.dortanor.meitao.app.http.URL;
import com.dortanor.stub.backend.ShopServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the shop backend stand-in (stubs/backend) on a free loopback port for one test and points the
 * app at it through its own setting (URL.resetAPIHost / resetMicroShopHost), so the app's request code
 * talks to it; stops it afterwards. The app's singletons are dropped first (FreshApp.reset), as in a
 * new process. Use: {@code @Rule public BackendRule backend = new BackendRule();}
 * then {@code backend.server()} for the server and its state.
 */
public class BackendRule extends ExternalResource {

    private ShopServer server;

    @Override
    protected void before() throws Throwable {
        FreshApp.reset();
        server = new ShopServer(0).start();
        URL.resetAPIHost(server.hostPort());
        URL.resetMicroShopHost(server.hostPort());
    }

    @Override
    protected void after() {
        try {
            // answers still on their way would land in the next test's app
            FreshApp.until(FreshApp::answered);
        } catch (Exception e) {
            // after() cannot throw a checked exception, so a failure is rethrown as
            // AssertionError; the boolean from until is not checked, so after its 30 s bound the
            // server is stopped either way.
            throw new AssertionError(e);
        }
        server.stop();
    }

    public ShopServer server() {
        return server;
    }
}
