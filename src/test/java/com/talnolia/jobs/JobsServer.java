package com.talnolia.jobs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Listens where the "llkc.server" setting points (a free loopback port): each request is kept as
 * its URL-decoded request line and body, and answered 200 with an empty body, which the app reads
 * as no answer.
 */
class JobsServer {

    static {
        if (System.getProperty("llkc.server") == null) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("llkc.server", "http://127.0.0.1:" + probe.getLocalPort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final ServerSocket server = new ServerSocket();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    JobsServer() throws IOException {
        URI base = URI.create(ApiConstants.BASE_URL);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 50);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    requests.add(read(socket.getInputStream()));
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String[] lines = head.toString("US-ASCII").split("\r\n");
        int length = 0;
        for (String line : lines) {
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        return URLDecoder.decode(lines[0] + "\n" + new String(body, "UTF-8"), "UTF-8");
    }

    /** The next request holding all the given texts; others are skipped. Null after 10 s. */
    String next(String... texts) throws InterruptedException {
        return within(10000, texts);
    }

    String within(long millis, String... texts) throws InterruptedException {
        for (String r; (r = requests.poll(millis, TimeUnit.MILLISECONDS)) != null; ) {
            boolean all = true;
            for (String t : texts) {
                all &= r.contains(t);
            }
            if (all) return r;
        }
        return null;
    }

    void clear() {
        requests.clear();
    }

    void close() throws IOException {
        server.close();
    }
}
