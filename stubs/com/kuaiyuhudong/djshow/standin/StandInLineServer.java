// Stand-in plumbing shared by the room socket (StandInRoomServer) and the room game socket
// (StandInGameServer), not a real service: a TCP server on 127.0.0.1 (any free port) that reads one
// UTF-8 form-encoded command a line from each client, hands each to its subclass, and writes JSON
// lines back; it hands out the sigs that a login must bring.
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

abstract class StandInLineServer<C extends StandInLineServer.Client> {

    /** A connected client; its lines go out one at a time. */
    static class Client {
        final Socket socket;
        final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject line) {
            try {
                out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // the client has gone; its reader ends and removes it
            }
        }
    }

    private final String name;
    private final ServerSocket server;
    final List<C> clients = Collections.synchronizedList(new ArrayList<C>());
    /** sig -> rid it was given for. */
    final Map<String, String> sigs = Collections.synchronizedMap(new HashMap<String, String>());
    private volatile boolean running = true;

    StandInLineServer(String name) throws IOException {
        this.name = name;
        server = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
    }

    /** Starts taking clients; called once the subclass is built. */
    void start() {
        Thread accept = new Thread(this::acceptLoop, name);
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** A new signature for one login into room rid. */
    String newSig(String rid) {
        String sig = UUID.randomUUID().toString().replace("-", "");
        sigs.put(sig, rid);
        return sig;
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (C client : clients) {
                try {
                    client.socket.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    abstract C newClient(Socket socket) throws IOException;

    abstract void handle(C client, Map<String, String> command);

    /** The client's socket has closed. */
    void gone(C client) {
    }

    private void acceptLoop() {
        while (running) {
            try {
                C client = newClient(server.accept());
                clients.add(client);
                Thread reader = new Thread(() -> read(client), name + "-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(C client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String text;
            while ((text = in.readLine()) != null) {
                if (!text.trim().isEmpty()) {
                    handle(client, StandInServer.parseQuery(text.trim()));
                }
            }
        } catch (IOException ignored) {
        } finally {
            gone(client);
            clients.remove(client);
        }
    }
}
