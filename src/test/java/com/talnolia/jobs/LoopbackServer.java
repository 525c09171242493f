/*
 * An HTTP listener on loopback that records each request and answers it according to its mode. A
 * daemon thread accepts one connection at a time, parses it in answer(), adds a text form of the
 * request to a blocking queue and replies. The test thread then reads that queue through next(),
 * has() or clear(). Requests that next() or has() skip are removed from the queue for good, so
 * tests usually match the most specific values they expect.
 */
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
 * A loopback HTTP listener for the tests. job() listens where the "llkc.server" setting points (a
 * free loopback port unless a run set one) and answers every request 200 with an empty body (no
 * answer, for the app); file(body) listens on a free port and serves body (from the offset of a
 * header that ends in an offset and the body's length, the resume request) or 404 when body is
 * null. Each request is kept as its URL-decoded request line, a newline, its headers and its body
 * (URL-decoded when it is a form).
 */
public class LoopbackServer {

    static {
        // Runs when the class is first used, so the llkc.server setting exists before job() or any
        // test code reads it.
        useLoopback();
    }

    /** Points the app's server setting at a free loopback port, unless a run has already set it. */
    public static void useLoopback() {
        if (System.getProperty("llkc.server") == null) {
            // Binding port 0 makes the system pick a free port; the probe closes at the end of the
            // try, leaving that port free for job() to bind later.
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
    /**
     * The accept thread adds to this queue and the test thread polls it, which lets a test wait
     * for a request that has not arrived yet.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    public static LoopbackServer job() throws IOException {
        URI base = URI.create(ApiConstants.BASE_URL);
        // The host and port come from ApiConstants.BASE_URL, so the server listens exactly where
        // the app sends its requests.
        return new LoopbackServer(InetAddress.getByName(base.getHost()), base.getPort(), null, false);
    }

    public static LoopbackServer file(byte[] body) throws IOException {
        return new LoopbackServer(InetAddress.getLoopbackAddress(), 0, body, true);
    }

    private LoopbackServer(InetAddress host, int port, byte[] body, boolean serveFile) throws IOException {
        this.body = body;
        this.serveFile = serveFile;
        server = new ServerSocket();
        // Address reuse lets the bind succeed on a port that a probe or an earlier server closed
        // moments ago.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port), 50);
        // Connections are handled one at a time; once close() shuts the socket, accept() throws,
        // the loop test sees the socket closed, and the thread ends.
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        accept.setDaemon(true);
        accept.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // The head is read one byte at a time until the blank line, so no body bytes are consumed;
        // end of stream also ends the read.
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String text = head.toString("ISO-8859-1");
        int length = 0;
        int from = 0;
        boolean form = false;
        for (String line : text.split("\r\n")) {
            String lower = line.toLowerCase();
            // substring(15) skips "content-length:", which is 15 characters long.
            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            if (lower.startsWith("content-type:")) form = lower.contains("x-www-form-urlencoded");
            // A line ending in two numbers whose second equals the body length gives the resume
            // offset: with a 500-byte body, a header ending "120-500" sets from = 120, and the
            // reply is a 206 with the last 380 bytes.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D+(\\d+)$").matcher(line);
            if (body != null && m.find() && Integer.parseInt(m.group(2)) == body.length) from = Integer.parseInt(m.group(1));
        }
        byte[] sent = new byte[length];
        // read() may return fewer bytes than asked, so the loop keeps reading until length bytes
        // arrive; at end of stream the rest stays zero.
        for (int n = 0; n < length; ) {
            int r = in.read(sent, n, length - n);
            if (r < 0) break;
            n += r;
        }
        int end = text.indexOf("\r\n");
        String line = end < 0 ? text : text.substring(0, end);
        String headers = end < 0 ? "" : text.substring(end + 2);
        // Form bodies are URL-decoded as UTF-8; other bodies use ISO-8859-1, which maps each byte
        // to one character.
        String content = form ? decode(new String(sent, "UTF-8")) : new String(sent, "ISO-8859-1");
        // The request line is URL-decoded (URLDecoder also turns '+' into a space), so tests can
        // match plain values such as "line cook".
        requests.add(decode(line) + "\n" + headers + content);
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

    private static String decode(String s) {
        try {
            // Text that URLDecoder rejects, such as a lone '%', is kept as it stands rather than
            // failing the request.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The next request holding every one of the values (others are skipped), or null by 10 s. */
    public String next(String... values) throws InterruptedException {
        // The 10 s wait starts again after each skipped request, so a steady stream of
        // non-matching requests can make the total wait longer.
        for (String r; (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (holds(r, values)) return r;
        }
        return null;
    }

    /** Whether a request holding every one of the values has arrived by now (earlier ones are dropped). */
    public boolean has(String... values) {
        for (String r; (r = requests.poll()) != null; ) {
            if (holds(r, values)) return true;
        }
        return false;
    }

    private static boolean holds(String request, String... values) {
        for (String v : values) {
            // Plain substring matching: a value also matches inside a longer one, e.g. "1" matches
            // a request that holds "10".
            if (!request.contains(v)) return false;
        }
        return true;
    }

    /** Forgets the requests received so far. */
    public void clear() {
        requests.clear();
    }

    public void close() throws IOException {
        server.close();
    }
}
