package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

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

    /**
     * Sets one value of the server's data (path "newbie.finished" or "novice.tasks.0.status", value as JSON): the state that a user's earlier
     * jobs leave, for a test that starts after them. Plain strings, as the app's sandbox has its own Gson.
     */
    public static void set(String path, String json) {
        synchronized (server) {
            String[] keys = path.split("\\.");
            JsonElement o = server.state;
            for (int i = 0; i < keys.length - 1; i++) {
                o = o.isJsonArray() ? o.getAsJsonArray().get(Integer.parseInt(keys[i])) : o.getAsJsonObject().get(keys[i]);
            }
            o.getAsJsonObject().add(keys[keys.length - 1], JsonParser.parseString(json));
        }
    }
}
