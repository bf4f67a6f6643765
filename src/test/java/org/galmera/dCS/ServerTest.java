package org.galmera.dCS;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test gets its own stand-in server with DCS, and Admin (an op), Steve and Bob online. */
abstract class ServerTest {
    @TempDir
    File root;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(root);
        server.run("join Admin op", "join Steve", "join Bob");
    }

    @AfterEach
    void stop() { server.close(); }
}
