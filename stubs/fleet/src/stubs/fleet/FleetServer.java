// Replacement for the fleet server (socket.io at https://www.fleet-server.example), which can't be had:
// it relays the "SDLATLON" position events a driver client emits to every other connected client.
package stubs.fleet;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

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
        // long-polling only: socket.io-client 1.0.2 can stall for good in its upgrade to websocket
        // against this server (its emits held back, still "connected"), so no upgrade is offered
        config.setTransports(Transport.POLLING);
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
