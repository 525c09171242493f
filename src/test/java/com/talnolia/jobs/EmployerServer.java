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
 * Listens where the "llkc.server" setting points (a free loopback port unless a run set one) and
 * keeps each request as its request line and body (form bodies URL-decoded), answering 200 with an
 * empty body: the app reads that as no answer.
 */
class EmployerServer {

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

    EmployerServer() throws IOException {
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
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String[] lines = head.toString("ISO-8859-1").split("\r\n");
        int length = 0;
        boolean form = false;
        for (String line : lines) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            if (lower.startsWith("content-type:")) form = lower.contains("x-www-form-urlencoded");
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        String text = form ? decode(new String(body, "UTF-8")) : new String(body, "ISO-8859-1");
        return decode(lines[0]) + "\n" + text;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The next request to the path (waiting up to 10 s), or null. */
    String next(String path) throws InterruptedException {
        for (String r; (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (r.startsWith("POST /" + path)) return r;
        }
        return null;
    }

    /** Whether a request to the path has arrived by now (earlier ones are dropped). */
    boolean has(String path) {
        for (String r; (r = requests.poll()) != null; ) {
            if (r.startsWith("POST /" + path)) return true;
        }
        return false;
    }

    void close() throws IOException {
        server.close();
    }
}
