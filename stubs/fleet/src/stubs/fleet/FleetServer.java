// Replacement for the fleet server (socket.io at https://www.fleet-server.example), which can't be had:
// it relays the "SDLATLON" position events a driver client emits to every other connected client.
package stubs.fleet;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class FleetServer {
    public static final String HOST = "127.0.0.2";
    private final SocketIOServer server;

    public FleetServer(int port) throws IOException {
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(port);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream(System.getProperty("stubs.keystore", "target/tls/server.p12")));
        config.setKeyStorePassword("changeit");
        // a new server (one per test) binds again while the last one's connections are in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        // netty-socketio may arm its upgrade timeout after a client's websocket upgrade has already
        // completed; when it fires it drops that client silently, so the timeout is put out of reach
        config.setUpgradeTimeout(Integer.MAX_VALUE);
        server = new SocketIOServer(config);
        server.addEventListener("SDLATLON", Map.class, (client, position, ack) ->
                server.getBroadcastOperations().sendEvent("SDLATLON", client, position));
    }

    public FleetServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        new FleetServer(443).start();
        System.out.println("fleet server: https://www.fleet-server.example (" + HOST + ":443)");
    }
}
