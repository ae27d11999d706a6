package com.hk.quaralia.android.games.contractrummyfree.networking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.hk.quaralia.android.games.contractrummyfree.BaseActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Hosts a LAN/TCP game on this device: listens on the port set in the preferences and collects up
 * to three players who connect. Start returns them, unseated, in ContractRummyViewActivity.connections.
 */
public class TCPLocalHostConnectionActivity extends Activity implements Runnable, View.OnClickListener {
	/** Preference holding the port a host listens on and a guest connects to when none is given. */
	public static final String PORT_KEY = "tcp_port_preference";
	public static final String DEFAULT_PORT = "7777";
	ServerSocket server;
	private final Vector players = new Vector();
	private TextView status;
	private TextView list;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tcp_host);
		status = (TextView) findViewById(R.id.net_status);
		list = (TextView) findViewById(R.id.net_players);
		findViewById(R.id.net_start).setOnClickListener(this);
		findViewById(R.id.net_stop).setOnClickListener(this);
		// A cancelled screen leaves them for ContractRummyViewActivity to disconnect.
		ContractRummyViewActivity.connections = players;
		try {
			server = new ServerSocket(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(PORT_KEY, DEFAULT_PORT)));
			status.setText(getString(R.string.net_waiting) + " (" + server.getLocalPort() + ")");
			new Thread(this).start();
		} catch (IOException | NumberFormatException e) {
			status.setText(R.string.net_failed);
		}
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < 3; i++) {
				Socket socket = server.accept();
				ClientConnection player = new ClientConnection(socket, BaseActivity.deviceId, -1);
				runOnUiThread(() -> {
					if (isFinishing()) {
						player.disconnect();
					} else {
						players.add(player);
						list.append(player.getName() + "\n");
					}
				});
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = players.size() - 1; i >= 0; i--) {
			if (((NetworkConnection) players.elementAt(i)).isClosed()) {
				players.removeElementAt(i);
			}
		}
		if (v.getId() == R.id.net_stop) {
			setResult(RESULT_CANCELED);
		} else if (players.size() > 0) {
			// GameHost restores a saved game only when the same players are back.
			setResult(RESULT_OK, new Intent().putExtra("is_restore_game", true));
		} else {
			return;
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
	}
}
