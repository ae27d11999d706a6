/*
 * Applies queued messages one at a time: each QueueThread joins the host's queue when constructed,
 * and only the head runs. A run waits until the view is no longer busy, pauses 300 ms, then
 * handles a Quit by stopping the host and requesting the menu, or unwraps a snapshot and posts an
 * UpdateRunnable carrying its action to the view.
 */
package com.hk.quaralia.android.games.contractrummyfree.controller;

import org.json.JSONException;
import org.json.JSONObject;

final class QueueThread extends Thread {
    final GameHost host;
    JSONObject info;

    public QueueThread(GameHost host, JSONObject info) {
        this.host = host;
        this.info = info;
        // Queued threads run one at a time; only the head of the queue is started here
        synchronized(this.host.threadQueue) {
            this.host.threadQueue.add(this);
            if(host.worker2 == null) {
                host.worker2 = (Thread)host.threadQueue.elementAt(0);
                host.worker2.start();
            }

        }
    }

    @Override
    public final void run() {
        while(true) {
            // Polls every 20 ms while the view is busy; an interrupt ends the wait early.
            if(this.host.table.isBusy()) {
                try {
                    sleep(20L);
                    continue;
                } catch (InterruptedException e) {
                }
            }

            try {
                sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                if(!this.info.isNull("command")) {
                    if(this.info.getString("command").equals("Quit")) {
                        this.host.running = false;
                        this.host.table.requestMenu();
                    }
                } else {
                    // The unwrapped snapshot is stored back in info because UpdateRunnable later
                    // reads it through its owner; optString gives an empty action when none was
                    // attached.
                    this.info = GameHost.unwrapGameInfo(this.info);
                    String action = this.info.getJSONObject("contractrummygameinfo").optString("action");
                    this.host.table.post(new UpdateRunnable(this, action));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Hand over to the next queued thread, if any
            synchronized(this.host.threadQueue) {
                this.host.threadQueue.remove(0);
                if(this.host.threadQueue.size() > 0) {
                    this.host.worker2 = (Thread)this.host.threadQueue.elementAt(0);
                }

                // When the queue is empty, worker2 still points at this running thread, so isAlive
                // is true and worker2 is reset to null, which lets the next constructor start its
                // own thread. Otherwise the next thread has not started yet and is started here.
                if(!this.host.worker2.isAlive()) {
                    this.host.worker2.start();
                } else {
                    this.host.worker2 = null;
                }

                return;
            }
        }
    }
}
