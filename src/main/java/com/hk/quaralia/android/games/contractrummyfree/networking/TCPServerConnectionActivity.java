/*
 * Joins a LAN/TCP host as a guest. Connect validates and saves the typed address, disables itself
 * and starts run() on a new thread. run() reads the address back from the preferences, splits off
 * an optional port, and connects with a timeout. On success it stores the one ClientConnection in
 * ContractRummyViewActivity.connections and finishes with RESULT_OK. On failure it shows an error
 * and enables the button again.
 */
package com.hk.quaralia.android.games.contractrummyfree.networking;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.quaralia.android.games.contractrummyfree.BaseActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Joins a LAN/TCP game: connects to the host at the address typed in ("host" or "host:port"),
 * which is kept in the preferences; an empty one is refused. The host's connection returns at seat 0.
 */
public class TCPServerConnectionActivity extends Activity implements Runnable, View.OnClickListener {
	/**
	 * The last address used is saved under this key and prefills the field next time.
	 */
	public static final String ADDRESS_KEY = "tcp_address_preference";
	private EditText address;
	private TextView status;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tcp_join);
		address = (EditText) findViewById(R.id.net_address);
		status = (TextView) findViewById(R.id.net_status);
		// The field is empty the first time, when nothing has been saved yet.
		address.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(ADDRESS_KEY, ""));
		findViewById(R.id.net_connect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An empty address is refused: it would dial this device
		if (address.getText().toString().trim().length() == 0) {
			status.setText(ContractRummyHelper.localize("錯誤的IP地址"));
			return;
		}
		// run() reads the address from the preferences, not from the field. commit() writes
		// synchronously, so the thread sees this trimmed value.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(ADDRESS_KEY, address.getText().toString().trim()).commit();
		// Disabling the button prevents a second connect thread; only the failure path enables it
		// again.
		v.setEnabled(false);
		status.setText(R.string.net_connecting);
		new Thread(this).start();
	}

	@Override
	public void run() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String host = settings.getString(ADDRESS_KEY, "");
		String port = settings.getString(TCPLocalHostConnectionActivity.PORT_KEY, TCPLocalHostConnectionActivity.DEFAULT_PORT);
		if (host.indexOf(':') > 0) {
			port = host.substring(host.indexOf(':') + 1);
			host = host.substring(0, host.indexOf(':'));
		}
		try {
			Socket socket = new Socket();
			// The connect gives up after 10000 ms. A non-numeric port throws
			// NumberFormatException, which is an IllegalArgumentException, as does a port out of
			// range. Both are caught below.
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10000);
			// The constructor blocks exchanging uuids, so it belongs on this worker thread.
			ClientConnection connection = new ClientConnection(socket, BaseActivity.deviceId, 0);
			runOnUiThread(() -> {
				// A screen closed during the connect drops the link rather than handing it over.
				if (isFinishing()) {
					connection.disconnect();
					return;
				}
				ContractRummyViewActivity.connections = new Vector();
				ContractRummyViewActivity.connections.add(connection);
				setResult(RESULT_OK);
				finish();
			});
		} catch (IOException | IllegalArgumentException e) {
			runOnUiThread(() -> {
				status.setText(R.string.net_failed);
				// The button is enabled again so the user can correct the address and retry.
				findViewById(R.id.net_connect).setEnabled(true);
			});
		}
	}
}
