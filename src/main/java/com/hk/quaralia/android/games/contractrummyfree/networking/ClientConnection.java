package com.hk.quaralia.android.games.contractrummyfree.networking;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A NetworkConnection over a socket's streams (TCP or Bluetooth), one message per line. Each end
 * first sends its device uuid on a line of its own. Lines are written on a thread of their own and
 * handed to the listener on the main thread.
 */
public class ClientConnection implements NetworkConnection, Runnable {
	private final Closeable socket;
	private final BufferedReader in;
	private final Writer out;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** What arrived and is not yet handed over; null stands for the remote end leaving. */
	private final Vector pending = new Vector();
	private final String uuid;
	private String name;
	private volatile int seat;
	private volatile boolean closed;
	private ConnectionListener listener;

	/** Blocks until the remote uuid arrives, so it is called off the main thread. */
	public ClientConnection(InputStream input, OutputStream output, Closeable socket, String localUuid, String name, int seat) throws IOException {
		this.socket = socket;
		this.name = name;
		this.seat = seat;
		in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		out = new OutputStreamWriter(output, StandardCharsets.UTF_8);
		out.write(localUuid + "\n");
		out.flush();
		if ((uuid = in.readLine()) == null) {
			socket.close();
			throw new EOFException();
		}
		new Thread(this).start();
	}

	public ClientConnection(Socket socket, String localUuid, int seat) throws IOException {
		this(socket.getInputStream(), socket.getOutputStream(), socket, localUuid, socket.getInetAddress().getHostAddress(), seat);
	}

	@Override
	public void run() {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				deliver(line);
			}
		} catch (IOException e) {
		}
		if (!closed) {
			closed = true;
			deliver(null);
		}
	}

	private void deliver(final String message) {
		handler.post(() -> {
			pending.add(message);
			flush();
		});
	}

	private void flush() {
		while (listener != null && !pending.isEmpty()) {
			String message = (String) pending.remove(0);
			if (message == null) {
				listener.onPlayerQuit(this);
			} else {
				listener.onMessage(this, message);
			}
		}
	}

	@Override
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
		handler.post(this::flush);
	}

	@Override
	public synchronized void send(final String message) {
		if (!writer.isShutdown()) {
			writer.execute(() -> {
				try {
					out.write(message + "\n");
					out.flush();
				} catch (IOException e) {
				}
			});
		}
	}

	@Override
	public synchronized void close() {
		closed = true;
		if (!writer.isShutdown()) {
			writer.execute(() -> {
				try {
					socket.close();
				} catch (IOException e) {
				}
			});
			writer.shutdown();
		}
	}

	@Override
	public void disconnect() {
		close();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public int getSeat() {
		return seat;
	}

	@Override
	public void setSeat(int seat) {
		this.seat = seat;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
