package stubserver;

/** One stand-in server for the whole test JVM; this package stays outside Robolectric's sandboxes. */
public final class TestServers {
    private static StubServer server;

    /** The running server, back at its starting data. */
    public static synchronized StubServer fresh() throws Exception {
        if (server == null) {
            server = StubServer.start();
        } else {
            server.reset();
        }
        return server;
    }
}
