/*
 * Pairs two devices over Bluetooth RFCOMM and hands the result to the game screen. The screen
 * fills a list from the paired devices once the connect permission is settled. Tapping host opens
 * a listening socket, and tapping a device picks a target. start() then disables both controls and
 * runs run() on a new thread, which either accepts one guest or connects to the target. It wraps
 * the socket in a ClientConnection, replaces ContractRummyViewActivity.connections with it and
 * finishes with RESULT_OK. A failure only updates the status text.
 */
package com.hk.quaralia.android.games.contractrummyfree.networking;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.quaralia.android.games.contractrummyfree.BaseActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.ManualActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;

import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

/**
 * Bluetooth game between two devices: one hosts and waits, the other picks it among the paired
 * devices. Both ends return the link at seat 2, so GameHost's InitHost ranks settle who hosts the
 * game. Help opens the network help page.
 */
public class BTConnectionActivity extends Activity implements Runnable, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Both devices must use this same UUID, so the host's service record and the guest's socket
	 * refer to the same service.
	 */
	static final UUID SERVICE = UUID.fromString("5b0e1a52-3c0d-4f0a-9a38-2f6c1d7e8a41");
	private BluetoothAdapter adapter;
	/**
	 * A non-null value marks this device as the host. onItemClick uses it to ignore device picks,
	 * and onDestroy closes it.
	 */
	BluetoothServerSocket server;
	private BluetoothDevice target;
	/**
	 * Runs parallel to the list's names, because both are filled in the same loop, so a list
	 * position is also an index here.
	 */
	private final Vector devices = new Vector();
	private TextView status;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.bt_connect);
		status = (TextView) findViewById(R.id.net_status);
		findViewById(R.id.net_host).setOnClickListener(this);
		((TextView) findViewById(R.id.net_help)).setText(ContractRummyHelper.localize("幫助"));
		findViewById(R.id.net_help).setOnClickListener(this);
		((ListView) findViewById(R.id.net_devices)).setOnItemClickListener(this);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// From Android 12 (API level S) on, reading bonded devices needs BLUETOOTH_CONNECT at run
		// time. Until the prompt is answered, the list stays empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, 1);
		} else {
			showPaired();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		// Called whether or not the permission was granted. A refusal surfaces as the
		// SecurityException caught in showPaired.
		showPaired();
	}

	private void showPaired() {
		try {
			ArrayAdapter names = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
			// getDefaultAdapter gives null on a device without Bluetooth. The resulting
			// NullPointerException is caught below, and hosting is disabled.
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				names.add(device.getName());
			}
			((ListView) findViewById(R.id.net_devices)).setAdapter(names);
			status.setText(devices.isEmpty() ? R.string.net_no_paired : R.string.net_paired);
		} catch (NullPointerException | SecurityException e) {
			status.setText(R.string.net_bt_unavailable);
			findViewById(R.id.net_host).setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Help opens the network help page (hosting, joining, pairing through the Bluetooth settings)
		if (v.getId() == R.id.net_help) {
			startActivity(new Intent(this, ManualActivity.class).putExtra("doc", "network"));
			return;
		}
		try {
			// Any click other than help is the host button. It registers a service record under
			// the app name, and start(null) makes run() wait for a guest.
			server = adapter.listenUsingRfcommWithServiceRecord(getString(R.string.app_name), SERVICE);
			status.setText(R.string.net_waiting);
			start(null);
		} catch (IOException | SecurityException e) {
			status.setText(R.string.net_failed);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Once hosting has begun, device picks are ignored.
		if (server == null) {
			start((BluetoothDevice) devices.elementAt(position));
		}
	}

	private void start(BluetoothDevice device) {
		findViewById(R.id.net_host).setEnabled(false);
		findViewById(R.id.net_devices).setEnabled(false);
		// A null target makes run() accept a connection; a device makes it connect out.
		target = device;
		new Thread(this).start();
	}

	/** Waits for the other device, or connects to the one picked. */
	@Override
	public void run() {
		try {
			BluetoothSocket socket;
			if (target == null) {
				// The server socket is closed after the first guest, so only one device can join.
				socket = server.accept();
				server.close();
			} else {
				socket = target.createRfcommSocketToServiceRecord(SERVICE);
				// Discovery is cancelled first because an active scan slows the connection
				// attempt.
				adapter.cancelDiscovery();
				socket.connect();
			}
			// The ClientConnection constructor blocks while the two uuids are exchanged, so it
			// runs here on the worker thread. Both ends take seat 2.
			ClientConnection connection = new ClientConnection(socket.getInputStream(), socket.getOutputStream(), socket,
					BaseActivity.deviceId, socket.getRemoteDevice().getName(), 2);
			runOnUiThread(() -> {
				// If the screen was closed while connecting, the new link is dropped instead of
				// being handed over.
				if (isFinishing()) {
					connection.disconnect();
					return;
				}
				ContractRummyViewActivity.connections = new Vector();
				ContractRummyViewActivity.connections.add(connection);
				setResult(RESULT_OK);
				finish();
			});
		} catch (IOException | SecurityException e) {
			// Any failure, including a refused connect or an accept aborted by onDestroy, only
			// shows the failed status. The controls stay disabled.
			runOnUiThread(() -> status.setText(R.string.net_failed));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (server != null) {
				// Closing the server socket also makes a blocked accept() throw, which ends run().
				server.close();
			}
		} catch (IOException e) {
		}
	}
}
