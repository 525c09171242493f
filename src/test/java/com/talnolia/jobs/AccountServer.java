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
 * A loopback HTTP listener for the account tests. job() listens where the "llkc.server" setting
 * points and answers every request 200 with an empty body (no answer, for the app); file(body)
 * listens on a free port and serves body (from the offset of a header that ends in an offset and
 * the body's length, the resume request) or 404 when body is null. Each request is kept as its head and body, URL-decoded.
 */
class AccountServer {

    static {
        if (System.getProperty("llkc.server") == null) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("llkc.server", "http://127.0.0.1:" + probe.getLocalPort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final ServerSocket server;
    private final byte[] body;
    private final boolean serveFile;
    final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    static AccountServer job() throws IOException {
        URI base = URI.create(ApiConstants.BASE_URL);
        return new AccountServer(base.getPort(), null, false);
    }

    static AccountServer file(byte[] body) throws IOException {
        return new AccountServer(0, body, true);
    }

    private AccountServer(int port, byte[] body, boolean serveFile) throws IOException {
        this.body = body;
        this.serveFile = serveFile;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String text = head.toString("US-ASCII");
        int length = 0;
        int from = 0;
        for (String line : text.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D+(\\d+)$").matcher(line);
            if (body != null && m.find() && Integer.parseInt(m.group(2)) == body.length) from = Integer.parseInt(m.group(1));
        }
        byte[] form = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(form, n, length - n);
            if (r < 0) break;
            n += r;
        }
        requests.add(URLDecoder.decode(text + new String(form, "UTF-8"), "UTF-8"));
        OutputStream out = socket.getOutputStream();
        if (!serveFile) {
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
        } else if (body == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
        } else {
            String status = from > 0 ? "206 Partial Content" : "200 OK";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (body.length - from)
                    + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
            out.write(body, from, body.length - from);
        }
        out.flush();
    }

    /** The next request holding every one of the values (others are skipped), or null by 10 s. */
    String next(String... values) throws InterruptedException {
        for (String r; (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            boolean all = true;
            for (String v : values) {
                all &= r.contains(v);
            }
            if (all) return r;
        }
        return null;
    }

    void close() throws IOException {
        server.close();
    }
}
