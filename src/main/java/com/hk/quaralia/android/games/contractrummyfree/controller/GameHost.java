/*
 * Runs the networked side of a game on either device. A random rank exchange decides which end
 * hosts. The host owns the Table, seats each connection and broadcasts encoded snapshots, while a
 * client keeps only a GameState rebuilt from those snapshots. Incoming text reaches onMessage:
 * client commands each start an ActionRunner, while later snapshots and Quit go through
 * QueueThread so they are applied one at a time once the view is idle. localSeat, set to 0 on the
 * host, selects the role in endTurn and onPlayerQuit, and seatDone links endTurn, which marks
 * connected seats pending, to the Next replies that clear them.
 */
package com.hk.quaralia.android.games.contractrummyfree.controller;

import app.save.Table;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.GameSettings;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.networking.ClientConnection;
import com.hk.quaralia.android.games.contractrummyfree.networking.ConnectionListener;
import com.hk.quaralia.android.games.contractrummyfree.networking.NetworkConnection;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.util.SecureStrings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

public final class GameHost extends GameController implements ConnectionListener {
    /**
     * A seat is assigned by the connection's position in players: the first gets seat 2, the
     * second seat 1 and the third seat 3, while seat 0 is the host's own.
     */
    public static final int[] seatOrder = new int[] {2, 1, 3};
    /**
     * The QueueThread now running, or null when none is; it is read and changed under
     * threadQueue's monitor.
     */
    volatile Thread worker2;
    /**
     * Cleared when a queued Quit is handled.
     */
    boolean running;
    /**
     * Filled with each connection's uuid in players order, not a display name.
     */
    public String[] playerNames;
    ContractRummyView table;
    private Table savedState;
    private String character;
    /**
     * The random bid this side sent in InitHost: int(999999 * random) is 0 to 999998, so after
     * adding 3 it runs from 3 to 1000001 and never equals the fixed ranks 0 and 1.
     */
    private int hostRank;
    /**
     * On a client the first element is the connection to the host, and onEvent, endTurn and the
     * rank 0 branch rely on that.
     */
    private Vector players;
    private ContractRummyViewActivity activity;
    /**
     * Indexed by seat; an entry is true once that seat has acknowledged the latest snapshot with
     * Next.
     */
    boolean[] seatDone;
    /**
     * QueueThreads waiting to run, and the head is the one currently running.
     */
    Vector threadQueue;

    public GameHost(Vector players, ContractRummyViewActivity activity, String character, boolean restore) {
        super(3);
        this.playerNames = new String[4];
        // Every seat starts done, so allSeatsDone returns true until a snapshot marks the
        // connected seats pending. Seats with no connection stay true.
        this.seatDone = new boolean[] { true, true, true, true };
        this.threadQueue = new Vector();
        this.running = true;
        this.character = character;
        this.players = players;
        this.activity = activity;
        // With no connections there is nothing to host, so the activity closes.
        if(this.players.size() == 0) {
            activity.finish();
        } else {
            if(restore) {
                Object saved;
                if((saved = GameDao.loadSavedGame(activity, gameType)) instanceof Table) {
                    String[] uuids;
                    // The saved table lists a uuid for each seat, and a restore is attempted only
                    // when the number of non-null uuids equals the number of connections.
                    if((uuids = (String[])((Table)saved).properties.get("uuid")) != null) {
                        int count = 0;

                        for(int index = 0; index < uuids.length; ++index) {
                            if(uuids[index] != null) {
                                ++count;
                            }
                        }

                        if(uuids != null && count == this.players.size()) {
                            // Put the connections back into the seat order of the saved game
                            NetworkConnection[] ordered = new NetworkConnection[uuids.length];

                            int playerIndex;
                            int matched = (playerIndex = 0);

                            while(playerIndex < this.players.size()) {
                                String uuid;
                                // A connection whose uuid is missing or not in the saved list
                                // leaves matched short. With two connections and only one found,
                                // matched is 1, not 2, so the saved game is dropped and a fresh
                                // game starts.
                                if((uuid = ((NetworkConnection)this.players.elementAt(playerIndex)).getUuid()) != null) {
                                    int index = 0;

                                    while(true) {
                                        if(index >= uuids.length) {
                                            break;
                                        }

                                        if(uuid.equals(uuids[index])) {
                                            ++matched;
                                            ordered[index] = (NetworkConnection)this.players.elementAt(playerIndex);
                                            break;
                                        }

                                        ++index;
                                    }
                                }

                                ++playerIndex;
                            }

                            // Only when every connection found its saved seat is the list rebuilt
                            // in saved seat order, with empty slots skipped.
                            if(matched == this.players.size()) {
                                this.players.removeAllElements();

                                for(int index = 0; index < ordered.length; ++index) {
                                    if(ordered[index] != null) {
                                        this.players.addElement(ordered[index]);
                                    }
                                }

                                // This is not yet the game; onMessage swaps it in once every
                                // connection is seated.
                                this.savedState = ((Table)saved);
                            }
                        }
                    }
                }
            }

            for(int index = 0; index < this.players.size(); ++index) {
                NetworkConnection player;
                this.playerNames[index] = (player = (NetworkConnection)this.players.elementAt(index)).getUuid();
                player.setListener(this);
                // A connection at seat 2 gets a random bid, and one already at seat 0 is sent rank
                // 1, which sends the receiving side into its host branch.
                if(player.getSeat() == 2) {
                    this.hostRank = (int)(999999.0D * Math.random()) + 3;
                    player.send(this.buildInitHost(this.hostRank, GameSettings.playerName).toString());
                } else if(player.getSeat() == 0) {
                    player.send(this.buildInitHost(1, GameSettings.playerName).toString());
                } else if(player.isClosed()) {
                    activity.finish();
                    return;
                }
            }

        }
    }

    /**
     * Reverses sendGameInfo: if contractrummygameinfo carries a data field, that field is decoded
     * and parsed as the whole message; a message without one, or one that fails to decode, is
     * returned unchanged.
     */
    static JSONObject unwrapGameInfo(JSONObject message) {
        JSONObject info = message.optJSONObject("contractrummygameinfo");
        if(info != null && !info.isNull("data")) {
            try {
                message = new JSONObject(SecureStrings.decode(info.getString("data")));
            } catch (Exception e) {
                e.printStackTrace();
                return message;
            }
        }

        return message;
    }

    /**
     * An InitHost with rank 0, which sends the receiver into its client branch, plus the seat
     * assigned to it under seat_pos.
     */
    private JSONObject buildSeatCommand(String name, int seat) {
        JSONObject message = this.buildInitHost(0, name);

        try {
            message.put("seat_pos", seat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * A null data becomes an empty string, because JSONObject.put with null would drop the key
     * that the receiver's getString("data") needs.
     */
    private static JSONObject buildCommand(String command, String data) {
        JSONObject message = new JSONObject();

        try {
            message.put("command", command);
            message.put("data", data == null? "":data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    private static void sendGameInfo(NetworkConnection connection, JSONObject info) {
        // Falls back to the plain snapshot if it can't be wrapped
        JSONObject message = info;
        try {
            JSONObject data = new JSONObject();
            data.put("data", SecureStrings.encode(info.toString()));
            message = new JSONObject();
            message.put("contractrummygameinfo", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        connection.send(message.toString());
    }

    /**
     * The receiver reads rank, name and chara: rank 1 makes it host, rank 0 makes it a client, and
     * a rank above 2 is a bid compared with its own.
     */
    private JSONObject buildInitHost(int rank, String name) {
        JSONObject message = new JSONObject();

        try {
            message.put("command", "InitHost");
            message.put("rank", rank);
            message.put("name", name);
            message.put("chara", this.character);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Builds the host's view, then sends each connection the seat mapping (clients only), the
     * character list and the current snapshot, and marks that seat pending until its Next arrives.
     */
    private void sendInitialState() {
        this.table = this.activity.createGameView(this);

        try {
            JSONObject seatMapping = new JSONObject();
            JSONObject seatMessage = new JSONObject();
            seatMessage.put("seat_mapping", seatMapping);

            int index;
            NetworkConnection player;
            for(index = 0; index < this.players.size(); ++index) {
                player = (NetworkConnection)this.players.elementAt(index);
                // Keys are connection uuids, and a client finds its own seat under its device id.
                seatMapping.put(player.getUuid(), player.getSeat());
            }

            JSONObject charaMessage = new JSONObject();
            JSONArray charas = new JSONArray();
            // Entry 0 is the host's character because the host sits at seat 0; clients index this
            // array by seat.
            charas.put(this.character);

            for(index = 0; index < ContractRummyView.androidMapping.length; ++index) {
                charas.put(ContractRummyView.androidMapping[index]);
            }

            charaMessage.put("chara_mapping", charas);
            JSONObject snapshot = ContractRummyHelper.toJson(this.game);

            for(index = 0; index < this.players.size(); ++index) {
                player = (NetworkConnection)this.players.elementAt(index);
                this.seatDone[player.getSeat()] = false;
                if(player instanceof ClientConnection) {
                    player.send(seatMessage.toString());
                }

                player.send(charaMessage.toString());
                sendGameInfo(player, snapshot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onEvent(int playerIndex, String command, String action) {
        // Broadcasts the current Table to every connection, with the action string attached to the
        // snapshot's contractrummygameinfo object so clients can pass it to the view's beforeMove
        // and afterMove.
        if(command.equals("UpdateSnap")) {
            try {
                JSONObject snapshot = ContractRummyHelper.toJson(this.game);
                if(action != null) {
                    snapshot.getJSONObject("contractrummygameinfo").put("action", action);
                }

                for(int index = 0; index < this.players.size(); ++index) {
                    sendGameInfo((NetworkConnection)this.players.elementAt(index), snapshot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other command is a move made on this device and is forwarded to the first
            // connection as a command and data pair.
            this.table.resetButtons();
            ((NetworkConnection)this.players.firstElement()).send(buildCommand(command, action).toString());
            this.table.redraw();
        }

        super.onEvent(playerIndex, command, action);
    }

    @Override
    public final synchronized void onPlayerQuit(NetworkConnection quitter) {
        // players is cleared at the end, so a second call finds it empty and returns at once.
        if(this.players.size() != 0) {
            JSONObject quit = buildCommand("Quit", null);
            int index = 0;

            while(true) {
                if(index >= this.players.size()) {
                    this.players.clear();
                    if(this.table != null) {
                        // With a view, the Quit is queued behind pending updates before the menu
                        // is requested; without one the activity closes straight away.
                        new QueueThread(this, quit);
                    } else {
                        this.activity.finish();
                    }
                    break;
                }

                NetworkConnection player;
                if(!(player = (NetworkConnection)this.players.elementAt(index)).isClosed()) {
                    // Quit goes out only from the host or when no quitter is given; a client
                    // handling a Quit it received just closes.
                    if(GameController.localSeat == 0 || quitter == null) {
                        player.send(quit.toString());
                    }

                    player.close();
                }

                ++index;
            }
        }

    }

    @Override
    public final void onMessage(NetworkConnection sender, String text) {
        try {
            JSONObject message = new JSONObject(text);
            if(!message.isNull("command")) {
                String command = message.getString("command");
                if(command.equals("InitHost")) {
                    int rank = message.getInt("rank");
                    String name = message.getString("name");
                    String chara = message.getString("chara");
                    // Random ranks decide who hosts: a higher remote rank makes this side host, a tie draws again
                    if(rank > 2) {
                        if(rank > this.hostRank) {
                            rank = 1;
                        } else if(rank < this.hostRank) {
                            rank = 0;
                        } else {
                            // On a tie the bid is redrawn and resent, and rank stays above 2, so
                            // neither branch below runs. For example, 500 against 500 repeats the
                            // exchange.
                            this.hostRank = (int)(999999.0D * Math.random()) + 3;
                            ((NetworkConnection)this.players.firstElement()).send(this.buildInitHost(this.hostRank, GameSettings.playerName).toString());
                        }
                    }

                    if(rank == 1) {
                        if(this.game == null) {
                            // The host builds the Table once, and InitHost messages from later
                            // connections reuse it.
                            this.game = new Table(GameSettings.contractCount, GameSettings.scoringType);

                            for(int index = 0; index < this.game.getPlayers().length; ++index) {
                                // Names stay blank for seats that no connection takes, and
                                // isHumanSeat treats a blank name as not human.
                                this.game.getPlayers()[index].setName("");
                            }

                            // localSeat 0 marks this side as host. endTurn and onPlayerQuit
                            // check it.
                            GameController.localSeat = 0;
                            this.game.getPlayers()[GameController.localSeat].setName(GameSettings.playerName);
                        }

                        boolean allSeated = true;

                        for(int index = 0; index < this.players.size(); ++index) {
                            NetworkConnection player;
                            if((player = (NetworkConnection)this.players.elementAt(index)) == sender) {
                                // The sender's seat comes from its index in players through
                                // seatOrder.
                                player.setSeat(seatOrder[index]);
                                player.setName(name.equals("")?"Player":name);
                                // Image slots are seat minus one, because slots 0 to 2 hold the
                                // three seats after this device's seat 0.
                                ContractRummyView.replaceCachedImage(player.getSeat() - 1, chara);
                                this.game.getPlayers()[player.getSeat()].setName(player.getName());
                                player.send(this.buildSeatCommand(GameSettings.playerName, player.getSeat()).toString());
                            } else if(player.getSeat() == -1) {
                                allSeated = false;
                            }
                        }

                        // Setup continues only when no connection is left at seat -1, so the
                        // initial state waits for the last InitHost.
                        if(allSeated) {
                            // The stored game is overwritten with null once play starts, and a
                            // restored table held from the constructor then replaces the fresh
                            // one.
                            GameDao.saveGame(this.activity, gameType, null);
                            if(this.savedState != null) {
                                this.game = this.savedState;
                                hasChanges = true;
                                this.savedState = null;
                                this.sendInitialState();
                            } else {
                                this.sendInitialState();
                            }
                        }
                    } else if(rank == 0) {
                        // A client's only connection is the host, which sits at seat 0.
                        NetworkConnection host = (NetworkConnection)this.players.firstElement();
                        // Only the first seat_pos received is used, and a later seat_mapping
                        // overwrites it.
                        if(GameController.localSeat == -1) {
                            GameController.localSeat = message.getInt("seat_pos");
                        }

                        host.setSeat(0);
                    }
                } else {
                    // Any other command must carry a data string; without one getString throws and
                    // the catch below drops the message.
                    String data = message.getString("data");
                    (new ActionRunner(this, sender, command, data)).start();
                }
            } else if(!message.isNull("contractrummygameinfo")) {
                // The first snapshot on a client builds its GameState and view directly, and later
                // ones queue so that each waits for the view to be idle.
                if(this.gameState == null) {
                    this.gameState = ContractRummyHelper.fromJson(unwrapGameInfo(message), GameController.localSeat);
                    this.table = this.activity.createGameView(this);
                    this.table.postRedraw();
                } else {
                    new QueueThread(this, message);
                }
            } else if(!message.isNull("seat_mapping")) {
                JSONObject seatMapping = message.getJSONObject("seat_mapping");
                if(!seatMapping.isNull(ContractRummyActivity.deviceId)) {
                    GameController.localSeat = seatMapping.getInt(ContractRummyActivity.deviceId);
                }
            } else if(!message.isNull("chara_mapping")) {
                JSONArray charas = message.getJSONArray("chara_mapping");
                // Slots 0..2 get the next three seats after the own seat. For example, with
                // localSeat 2 they get entries 3, 0 and 1.
                ContractRummyView.replaceCachedImage(0, charas.getString((GameController.localSeat + 1) % 4));
                ContractRummyView.replaceCachedImage(1, charas.getString((GameController.localSeat + 2) % 4));
                ContractRummyView.replaceCachedImage(2, charas.getString((GameController.localSeat + 3) % 4));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean tryFinish() {
        if(this.game != null) {
            int activePlayer = this.game.getActivePlayer();

            // Returns false while the active seat belongs to a connected player, leaving that turn
            // to them; only other seats reach the base check.
            for(int index = 0; index < this.players.size(); ++index) {
                if(activePlayer == ((NetworkConnection)this.players.elementAt(index)).getSeat()) {
                    return false;
                }
            }

            return super.tryFinish();
        } else {
            return false;
        }
    }

    @Override
    public final boolean isHumanSeat(int seat) {
        // A seat counts as human when it is this device's own seat or has a non-empty name in the
        // received state.
        return seat == GameController.localSeat || !"".equals(this.gameState.players[seat].name);
    }

    @Override
    public final boolean endTurn() {
        this.table.getPrimaryButton().setActive(false);
        // A client only tells the host it is done. The host advances the game, broadcasts the new
        // snapshot and marks each connected seat pending until that seat's Next comes back through
        // ActionRunner.
        if(GameController.localSeat != 0) {
            ((NetworkConnection)this.players.firstElement()).send(buildCommand("Next", null).toString());
            this.table.redraw();
        } else {
            super.endTurn();

            try {
                JSONObject snapshot = ContractRummyHelper.toJson(this.game);

                for(int index = 0; index < this.players.size(); ++index) {
                    NetworkConnection player = (NetworkConnection)this.players.elementAt(index);
                    this.seatDone[player.getSeat()] = false;
                    sendGameInfo(player, snapshot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public final GameState getGameState() {
        return super.getGameState();
    }

    /**
     * For example, after a snapshot to seats 1 and 2, seatDone is {true, false, false, true}, so
     * this returns false until both Next messages arrive.
     */
    public final boolean allSeatsDone() {
        for(int index = 0; index < this.seatDone.length; ++index) {
            if(!this.seatDone[index]) {
                return false;
            }
        }

        return true;
    }
}
