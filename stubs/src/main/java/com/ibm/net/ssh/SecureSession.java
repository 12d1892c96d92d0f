/*
 * Stand-in (stubs/) for the maker's SSH client library, which is not served. It opens the TCP
 * connection to the SSH server and reads the server's identification line (RFC 4253 4.2), which
 * is all Back end asks of a session; it signs on to nothing.
 */
package com.ibm.net.ssh;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SecureSession {

	public static final int DEFAULT_TIMEOUT = 30000;

	private String serverVersion;

	/** Returns 1 when the server answered with its identification, else 0. */
	public int connect(InetSocketAddress address, int timeout, AuthMethod auth, Object hostKeyVerifier) {
		if (address == null || address.isUnresolved())
			return 0;
		try (Socket socket = new Socket()) {
			socket.connect(address, timeout);
			socket.setSoTimeout(timeout);
			InputStream in = socket.getInputStream();
			String line;
			do {
				line = readLine(in);
			} while (line != null && !line.startsWith("SSH-")); //$NON-NLS-1$
			serverVersion = line;
			return line == null ? 0 : 1;
		} catch (IOException e) {
			return 0;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				buf.write(c);
		return c == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.US_ASCII);
	}

	public String getServerVersion() {
		return serverVersion;
	}
}
