// Stand-in for the app's backend (see StandInServer): the socket on port 80.
// The JDK's HttpServer refuses a request whose path starts with "//" (400 "Bad request URI") before
// any handler sees it, and the app sends such paths (baseURI ends with "/" and some API paths start
// with "/"). This front collapses repeated slashes in the request line and relays the connection to
// the HttpServer on an internal port, one request per connection (Connection: close both ways).
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Front {

	private final ServerSocket socket;
	private final int backPort;
	private final ExecutorService threads = Executors.newCachedThreadPool(StandInServer.DAEMONS);

	private Front(ServerSocket socket, int backPort) {
		this.socket = socket;
		this.backPort = backPort;
	}

	static void start(int port, int backPort) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")), port), 50);
		final Front front = new Front(ss, backPort);
		front.threads.execute(new Runnable() {
			public void run() {
				front.accept();
			}
		});
	}

	private void accept() {
		while (true) {
			try {
				final Socket client = socket.accept();
				threads.execute(new Runnable() {
					public void run() {
						relay(client);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void relay(Socket client) {
		Socket back = null;
		try {
			final InputStream in = new BufferedInputStream(client.getInputStream());
			String head = readHead(in);
			if (head == null) {
				return;
			}
			back = new Socket(InetAddress.getLoopbackAddress(), backPort);
			final OutputStream toBack = back.getOutputStream();
			toBack.write(rewrite(head, true).getBytes(StandardCharsets.ISO_8859_1));
			toBack.flush();
			threads.execute(new Runnable() {
				public void run() {
					pump(in, toBack);
				}
			});
			InputStream fromBack = new BufferedInputStream(back.getInputStream());
			String answer = readHead(fromBack);
			if (answer == null) {
				return;
			}
			OutputStream out = client.getOutputStream();
			out.write(rewrite(answer, false).getBytes(StandardCharsets.ISO_8859_1));
			pump(fromBack, out);
		} catch (IOException e) {
			// the client or the server went away
		} finally {
			close(client);
			close(back);
		}
	}

	/** The head with its first line's path de-doubled (requests only) and Connection: close. */
	private static String rewrite(String head, boolean request) {
		String[] lines = head.split("\r\n");
		String first = lines[0];
		String[] parts = first.split(" ");
		if (request && parts.length == 3) {
			int q = parts[1].indexOf('?');
			String path = q < 0 ? parts[1] : parts[1].substring(0, q);
			first = parts[0] + " " + path.replaceAll("/{2,}", "/") + (q < 0 ? "" : parts[1].substring(q)) + " " + parts[2];
		}
		StringBuilder sb = new StringBuilder(first).append("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String name = lines[i].toLowerCase(Locale.ROOT);
			// Expect: 100-continue would put an interim answer before the real one; the body is sent anyway.
			if (!name.startsWith("connection:") && !name.startsWith("keep-alive:") && !name.startsWith("expect:")) {
				sb.append(lines[i]).append("\r\n");
			}
		}
		return sb.append("Connection: close\r\n\r\n").toString();
	}

	/** Bytes up to and including the blank line, or null at end of stream. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		while (matched < 4) {
			int b = in.read();
			if (b < 0 || head.size() > 65536) {
				return null;
			}
			head.write(b);
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void pump(InputStream in, OutputStream out) {
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed by the other side
		}
	}

	private static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
