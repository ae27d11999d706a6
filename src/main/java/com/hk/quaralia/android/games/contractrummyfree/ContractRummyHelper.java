/*
 * Turns a card Table into a compact JSON snapshot and reads that snapshot back into one shared
 * static GameState, then renders HTML fragments and localized labels. restoreGame is the entry
 * point that chains toJson and fromJson and keeps the produced JSON in lastJson. The HTML builders
 * finalResultsHtml and scoreTableHtml take a GameState such as the one fromJson fills, and rotate
 * every column so the viewing seat comes first. JSON keys found in keyNames are written as their
 * list index, and both directions go through keyIndex so writer and reader agree. Every label
 * passes through localize or localizeTournament, whose output depends on the static
 * GameSettings.language code; unmatched text comes back unchanged.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.core.Card;
import app.cards.core.CardUtils;
import app.cards.state.Player;
import app.cards.tally.Tally;
import app.save.Table;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.util.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Every member is static, so all callers share the one gameState and lastJson rather than owning
 * separate copies.
 */
public final class ContractRummyHelper {

	/**
	 * A key's position in this list is the key written to JSON. Inserting or reordering entries
	 * renumbers every later key, so JSON produced before the change would be read under the wrong
	 * names. New names therefore belong at the end.
	 */
	private static final Vector keyNames = new Vector();

	static {
		keyNames.add("currentRound");
		keyNames.add("isGameOver");
		keyNames.add("isActive");
		keyNames.add("name");
		keyNames.add("cardText");
		keyNames.add("isPassed");
		keyNames.add("matchesWon");
		keyNames.add("totalPoints");
		keyNames.add("roundPoints");
		keyNames.add("playerInfo");
		keyNames.add("discardPile");
		keyNames.add("stockCount");
		keyNames.add("deadwood");
		keyNames.add("arrangedCardText");
		keyNames.add("isBanCard");
		keyNames.add("deadwoodCardText");
		keyNames.add("laidOffCardText");
		keyNames.add("firstCardText");
		keyNames.add("laidOffPoints");
		keyNames.add("isFreshGame");
		keyNames.add("lastBoughtCards");
		keyNames.add("contractCount");
		keyNames.add("scoringType");
	}

	// known keys are shortened to their index in keyNames
	private static String keyIndex(String key) {
		// Vector.indexOf compares with equals and returns the first match. For example,
		// "currentRound" gives "0", "stockCount" gives "11" and "scoringType" gives "22".
		int index = keyNames.indexOf(key);

		if (index != -1) {
			return String.valueOf(index);
		} else {
			// Keys missing from keyNames pass through unchanged. "canGet", "contracts",
			// "roundScore" and "activePlayer" are among them, so one JSON object mixes numeric and
			// literal keys.
			return key;
		}
	}

	/**
	 * fromJson fills this shared instance in place. Its card Vectors are cleared and refilled
	 * rather than replaced, so references held elsewhere see the new contents. rounds and
	 * roundScores are the exception: they are replaced by freshly decoded Vectors.
	 */
	public static GameState gameState = new GameState();

	/**
	 * Reads the table through its getters and writes one flat object, with a playerInfo array,
	 * under the single top-level key "contractrummygameinfo". fromJson expects exactly that shape.
	 * Any JSONException from put propagates to the caller.
	 */
	public static JSONObject toJson(Table table) throws JSONException {
		JSONArray ja;

		// store table info

		JSONObject tableJson = new JSONObject();
		// fromJson reads these two values back into roundIndex and roundOver. The isGameOver slot
		// holds table.isRoundOver().
		tableJson.put(keyIndex("currentRound"), table.getRound());
		tableJson.put(keyIndex("isGameOver"), table.isRoundOver());
		// Card texts are joined with ".". On the way back splitInto drops any token that is empty
		// or longer than three characters, so only card texts of one to three characters survive
		// the round trip.
		tableJson.put(keyIndex("discardPile"),
				CardUtils.formatCards(table.getDiscards(), "."));
		// Only the stock's size is kept, not its cards. fromJson restores it as a plain count.
		tableJson.put(keyIndex("stockCount"), table.getStock().size());

		// fromJson reads this with optBoolean, so a snapshot that lacks the key restores freshGame
		// as false instead of throwing.
		tableJson.put(keyIndex("isFreshGame"), table.isCalling());
		tableJson.put(keyIndex("lastBoughtCards"),
				CardUtils.formatCards(table.getLastPlayed(), "."));

		// These two values come back as contractCount and variant. variant selects the scoring
		// branches in finalResultsHtml and scoreTableHtml, where 2 and 1 are treated specially.
		tableJson.put(keyIndex("contractCount"), table.getLevel());
		tableJson.put(keyIndex("scoringType"), table.getSeat());

		// Contracts are written only while gameState.rounds is still null. After the first restore
		// has filled rounds, later snapshots omit this key, and fromJson's isNull check then
		// leaves the Vector decoded earlier in place.
		if (gameState.rounds == null)
			tableJson.put(keyIndex("contracts"), ByteCodec.transform(AssetLoader.writeObject(table.getContracts())));

		// Round scores are re-sent when none have been decoded yet or when the round is over.
		// Mid-round snapshots leave the key out, and fromJson keeps the previous roundScores.
		if (gameState.roundScores == null || table.isRoundOver()) {
			tableJson.put(keyIndex("roundScore"),
					ByteCodec
							.transform(AssetLoader.writeObject(table.getScores())));
		}

		// store player-specific info
		Player[] players = table.getPlayers();
		// This holds the index of the last player whose isReady or isConcealed is true. If no
		// player qualifies it stays 0.
		int activePlayer = 0;

		ja = new JSONArray();
		// The array index is the seat. fromJson writes entry i into gameState.players[i], so this
		// order must be kept.
		for (int i = 0; i < players.length; i++) {
			JSONObject po = new JSONObject();
			// These literal keys come back under other names: isReady becomes canDraw, isConcealed
			// becomes canDiscard, isFinished becomes canBuy and score becomes buyQuota.
			po.put(keyIndex("canGet"), players[i].isReady());
			po.put(keyIndex("canDiscard"), players[i].isConcealed());
			po.put(keyIndex("canBuy"), players[i].isFinished());
			po.put(keyIndex("buyQuota"), players[i].score);
			po.put(keyIndex("name"), players[i].getName());
			// The same "."-joined text is later both digested into handDigest and split into hand.
			po.put(keyIndex("cardText"), players[i].getHandState().formatHand("."));

			// fromJson splits this text on "-" into groups and each group on "." into cards. The
			// format returned by describeGroups has to follow that layout for melds to rebuild.
			po.put(keyIndex("cardSetText"), players[i].getHandState().describeGroups("."));
			// The HandState's complete flag is restored as the player's canAcceptAdd.
			po.put(keyIndex("canAcceptAdd"), players[i].getHandState().complete);

			// The key is written only when a card is selected. When it is absent, optString in
			// fromJson yields "".
			if (players[i].getHandState().selected != null) {
				po.put(keyIndex("lastCard"), players[i]
						.getHandState().selected.getText());
			}

			// A later qualifying player overwrites an earlier one, so with players 1 and 3 both
			// ready the stored value is 3.
			if (players[i].isReady() || players[i].isConcealed()) {
				activePlayer = i;
			}
			ja.put(po);
		}
		// This is written only after the loop, once every player has been checked.
		tableJson.put(keyIndex("activePlayer"), activePlayer);

		// box into main object
		JSONObject top = new JSONObject();

		// The player array is attached only after all players have been built, and only then is
		// the table object boxed under the top-level key.
		tableJson.put(keyIndex("playerInfo"), ja);
		top.put("contractrummygameinfo", tableJson);

		return top;
	}

	/**
	 * restoreGame overwrites this on every call. It keeps the JSON even when fromJson then fails
	 * partway.
	 */
	public static JSONObject lastJson;

	/**
	 * Locked on the class, so only one restore runs at a time. A JSONException is printed and
	 * swallowed, and the returned gameState may then be only partly updated. seat becomes
	 * currentPlayer, the viewpoint the HTML builders rotate around.
	 */
	public static synchronized GameState restoreGame(int seat, Table table) {
		try {
			lastJson = toJson(table);
			// fromJson mutates gameState while its monitor is held. Any code that also
			// synchronizes on gameState therefore never reads a half-filled state.
			synchronized (gameState) {
				fromJson(lastJson, seat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gameState;
	}

	/**
	 * Required fields are read with get* and throw JSONException when missing. isFreshGame and
	 * lastCard use opt* defaults, and contracts and roundScore are skipped when absent.
	 * gameState.players must have at least as many entries as playerInfo.
	 */
	public static GameState fromJson(JSONObject topJson, int seat)
			throws JSONException {

		JSONObject tableJson = topJson.getJSONObject("contractrummygameinfo");
		// The seat comes from the caller, not from the JSON. The same snapshot can therefore be
		// shown from any seat's point of view.
		gameState.currentPlayer = seat;

		gameState.roundIndex = tableJson.getInt(keyIndex("currentRound"));
		gameState.roundOver = tableJson.getBoolean(keyIndex("isGameOver"));

		// splitInto clears discardPile before refilling it, so no cards from the previous state
		// remain.
		splitInto(tableJson.getString(keyIndex("discardPile")), gameState.discardPile);

		gameState.stockCount = tableJson.getInt(keyIndex("stockCount"));
		// Written by toJson under a literal key, because "activePlayer" is not in keyNames.
		gameState.activePlayer = tableJson.getInt(keyIndex("activePlayer"));

		gameState.freshGame = tableJson.optBoolean(keyIndex("isFreshGame"));
		splitInto(tableJson.getString(keyIndex("lastBoughtCards")), gameState.lastBoughtCards);

		gameState.contractCount = tableJson.getInt(keyIndex("contractCount"));
		gameState.variant = tableJson.getInt(keyIndex("scoringType"));

		// isNull is true both for a missing key and for JSON null. A snapshot in which toJson
		// skipped contracts therefore keeps the rounds Vector decoded earlier.
		if (!tableJson.isNull(keyIndex("contracts"))) {
			try {
				// The decoded object is cast to Vector. If decoding throws
				// UnsupportedEncodingException, the exception is swallowed and rounds keeps its
				// earlier value.
				gameState.rounds = (Vector) AssetLoader.readObject(
						ByteCodec.transform(tableJson.getString(keyIndex("contracts"))));
			} catch (UnsupportedEncodingException e) {
			}
		}
		// Same pattern as contracts. roundScores is replaced only when the snapshot carries the
		// key and decoding succeeds.
		if (!tableJson.isNull(keyIndex("roundScore"))) {
			try {
				gameState.roundScores = (Vector) AssetLoader
						.readObject(ByteCodec.transform(tableJson.getString(keyIndex("roundScore"))));
			} catch (UnsupportedEncodingException e) {
			}
		}

		JSONArray playersJson = tableJson.getJSONArray(keyIndex("playerInfo"));

		// The player count comes from the JSON array, not from gameState.players. Entries beyond
		// the array's length are left as they were.
		for (int i = 0; i < playersJson.length(); i++) {
			JSONObject po = playersJson.getJSONObject(i);

			// Flags restored under different names than the ones written: canGet becomes canDraw,
			// and buyQuota comes from the player's score.
			gameState.players[i].canDraw = po.getBoolean(keyIndex("canGet"));
			gameState.players[i].canDiscard = po.getBoolean(keyIndex("canDiscard"));
			gameState.players[i].canBuy = po.getBoolean(keyIndex("canBuy"));

			gameState.players[i].buyQuota = po.getInt(keyIndex("buyQuota"));
			gameState.players[i].name = po.getString(keyIndex("name"));

			// The same text feeds both the digest and the hand, so the two describe the same
			// cards.
			String cardText = po.getString(keyIndex("cardText"));

			try {
				// If this throws, handDigest keeps its old value, but hand is still refilled from
				// the same text below.
				gameState.players[i].handDigest = AssetLoader.encode(cardText);
			} catch (UnsupportedEncodingException e) {
			}
			// splitInto empties hand before adding tokens, and drops empty tokens and tokens
			// longer than three characters.
			splitInto(cardText, gameState.players[i].hand);

			cardText = po.getString(keyIndex("cardSetText"));
			// melds is emptied and rebuilt from new Vectors of card texts. For example,
			// "AS.2S--KD" splits on "-" into "AS.2S", "" and "KD". The empty piece is skipped,
			// giving two groups: [AS, 2S] and [KD].
			Vector cardSets = gameState.players[i].melds;

			String[] csa = split(cardText, "-");

			cardSets.removeAllElements();

			for (int j = 0; j < csa.length; j++) {
				if (csa[j].length() > 0) {
					Vector v = new Vector();
					splitInto(csa[j], v);
					cardSets.add(v);
				}
			}

			// Read with getBoolean, so a snapshot without this key fails the whole restore.
			gameState.players[i].canAcceptAdd = po.getBoolean(keyIndex("canAcceptAdd"));

			// optString returns "" when toJson wrote no lastCard because nothing was selected.
			gameState.players[i].lastCard = po.optString(keyIndex("lastCard"));
		}

		try {
			// The digest covers the whole table object, player info included, as its toString
			// produces it. On failure the trace is printed and the previous digest stays.
			gameState.snapshotDigest = AssetLoader.encode(tableJson.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return gameState;
	}

	/**
	 * Gives a suffix for the current language code. The default branch covers code 1 and every
	 * code other than 2 to 5, so all of those give "".
	 */
	public static String localeSuffix() {
		String localeSuffix = "";
		switch (GameSettings.language) {
		default:
			localeSuffix = "";
			break;
		case 2:
			localeSuffix = "_big5";
			break;
		case 3:
			localeSuffix = "_gb";
			break;
		case 4:
			localeSuffix = "_jp";
			break;
		case 5:
			localeSuffix = "_fr";
			break;
		}
		return localeSuffix;
	}

	/**
	 * Results pass through localize, so they follow the current language. Under a code with no
	 * branch there, such as 2, the text is returned unchanged.
	 */
	private static String seatName(int tableSeat, int rotSeat) {
		// Assumes four seats numbered 0 to 3 and gives rotSeat's position relative to tableSeat.
		// For example, with tableSeat 3 and rotSeat 0, (3 + 1) % 4 = 0 gives "上家". Any other
		// value gives "".
		if (tableSeat == rotSeat)
			return localize("你");
		if ((tableSeat + 1) % 4 == rotSeat)
			return localize("上家");
		if ((tableSeat + 2) % 4 == rotSeat)
			return localize("對家");
		if ((tableSeat + 3) % 4 == rotSeat)
			return localize("下家");
		return "";
	}

	/**
	 * Only the heading goes through localize. The bonus lines are fixed English text, appended in
	 * this order when their flags are set.
	 */
	public static String bonusHtml(Tally tally) {
		StringBuilder html = new StringBuilder();

		html.append("<font color='#404040'>");
		html.append("<table width='100%'>");
		html.append("<tr><td align='center'><b>" + localize("Bonus")
				+ "!</b></td></tr>");

		// Depends only on dirty and is independent of the two flags below.
		if (tally.dirty) {
			html.append("<tr align='center'><td>* Going out w/o discard. (25 pts)</td></tr>");
		}

		// flagged is consulted only inside this branch. A tally with flagged set but locked clear
		// adds no line.
		if (tally.locked) {
			html.append("<tr align='center'><td>* Going out blind. (25 pts)</td></tr>");

			if (tally.flagged) {
				html.append("<tr align='center'><td>* Going out blind without using wild cards. (25 pts)</td></tr>");
			}
		}

		html.append("</table></font>");

		return html.toString();
	}

	/**
	 * The heading shows the round count and passes it, with filter, to GameDao.getTopScores. Rows
	 * follow the order of the returned Vector. currentName must not be null, because equals is
	 * called on it.
	 */
	public static String scoreboardHtml(Context ctx, int rounds, int filter,
			String currentName) {
		StringBuilder html = new StringBuilder();

		html.append("<font color='#404040'><table width='100%'><tr><td colspan='3' align='center'>"
				+ localize("績分榜"));
		html.append(" (" + rounds + " " + localize("局") + ")");
		html.append("</td></tr>");

		Vector recs = GameDao.getTopScores(ctx, rounds, filter);
		// One Calendar is reused. setTime reloads it for each record before the fields are read.
		Calendar cal = Calendar.getInstance();

		for (int i = 0; i < recs.size(); i++) {
			SavedGame sg = (SavedGame) recs.elementAt(i);
			cal.setTime(sg.savedAt);

			// Calendar.MONTH counts from zero, hence the +1. There is no zero padding, so
			// one-digit months and days print as one digit. The trailing number is the record's
			// stored rank.
			String line = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
					+ "-" + cal.get(Calendar.DATE) + ": #" + sg.rank;

			// A record whose name equals currentName gets its whole row bold and coloured. Every
			// other row is plain.
			if (currentName.equals(sg.name)) {
				html.append("<tr><td><b><font color='#800000'>"
						+ (i + 1)
						+ ".</font></b></td><td align='center'><b><font color='#800000'>"
						+ line + "</font></b></td>");
				html.append("<td align='right'><b><font color='#800000'>" + sg.score
						+ "</font></b></td></tr>");
			} else {
				// The first cell is the position in the list (i + 1), which is not necessarily the
				// record's rank.
				html.append("<tr><td>" + (i + 1) + ".</td><td align='center'>" + line
						+ "</td>");
				html.append("<td align='right'>" + sg.score + "</td></tr>");
			}
		}

		html.append("</table></font>");

		return html.toString();
	}

	/**
	 * Sums per-seat scores over every recorded round, ranks the four seats, and lists them from
	 * the current player's seat outward. state.roundScores must be non-null, and currentPlayer
	 * must be in 0 to 3.
	 */
	public static String finalResultsHtml(GameState state) {
		StringBuilder html = new StringBuilder();

		html.append("<font color='#404040'>");
		html.append("<table width='100%'><tr><td align='center'>"
				+ localize("游戲結束") + "</td></tr></table>");

		html.append("<div style='padding:3px; border-style: dotted;border-width: 3px; border-color: navy;'>");
		html.append("<table width='100%'>");

		Vector scores = state.roundScores;
		// Four seats are assumed throughout. totals[k] accumulates seat k's score, and later swaps
		// keep seats[k] naming the seat whose total sits at k.
		float[] totals = new float[4];
		int[] seats = new int[4];
		// These four writes leave seats[k] == k for every k, whichever seat is current. From then
		// on the array tracks which seat each total belongs to as the sort reorders them.
		seats[state.currentPlayer] = state.currentPlayer;
		seats[(state.currentPlayer + 1) % 4] = (state.currentPlayer + 1) % 4;
		seats[(state.currentPlayer + 2) % 4] = (state.currentPlayer + 2) % 4;
		seats[(state.currentPlayer + 3) % 4] = (state.currentPlayer + 3) % 4;

		// counting

		for (int i = 0; i < scores.size(); i++) {
			// Each element must be a Tally. A different type would throw ClassCastException.
			Tally tally = (Tally) scores.elementAt(i);
			for (int j = 0; j < totals.length; j++) {
				// Variant 2 sums the extras array and every other variant sums counts. The Tally
				// arrays need at least four entries.
				totals[j] += state.variant == 2 ? tally.extras[j]
						: tally.counts[j];
			}
		}

		// Variant 2 totals start from a base of 100 per seat, the same base scoreTableHtml uses.
		if (state.variant == 2) {
			for (int i = 0; i < totals.length; i++) {
				totals[i] += 100;
			}
		}

		// player gets edge only when tie
		totals[state.currentPlayer] += (state.variant == 2) ? .1f
				: -.1f;

		// sort descending, ascending for scoring type 1

		for (int i = 0; i < totals.length - 1; i++) {
			for (int j = i + 1; j < totals.length; j++) {
				float t1, t2;

				// Variant 1 swaps when totals[j] < totals[i], giving ascending order; every other
				// variant sorts descending. For example, with variant 1, totals [30, 30, 50, 10]
				// and currentPlayer 0, the -0.1 makes seat 0's total 29.9, and the order becomes
				// seats 3, 0, 1, 2.
				if (state.variant == 1) {
					t1 = totals[j];
					t2 = totals[i];
				} else {
					t1 = totals[i];
					t2 = totals[j];
				}

				// Totals and seats are swapped together so each total stays paired with its seat.
				if (t1 < t2) {
					float temp;
					int i2;

					temp = totals[j];
					totals[j] = totals[i];
					totals[i] = temp;

					i2 = seats[j];
					seats[j] = seats[i];
					seats[i] = i2;
				}
			}
		}

		// output to html
		for (int i = 0; i < totals.length; i++) {
			// The current player's row shows seatName's label rather than a stored name, and is
			// drawn bold and coloured.
			if (seats[i] == state.currentPlayer) {
				html.append("<tr><td><b><font color='#800000'>"
						+ seatName(state.currentPlayer, seats[i])
						+ "</font></b></td>");
				html.append("<td align='right'><b><font color='#800000'>"
						+ Math.round(totals[i])
						+ "</font></b></td></tr>");
			} else {
				html.append("<tr><td>");
				// An empty stored name falls back to the seat label relative to the current
				// player.
				html.append(("".equals(state.players[seats[i]].name) ? seatName(
						state.currentPlayer, seats[i])
						: state.players[seats[i]].name)
						+ "</td>");
				// Math.round removes the 0.1 tie offset, so 29.9 prints as 30.
				html.append("<td align='right'>" + Math.round(totals[i])
						+ "</td></tr>");
			}
		}

		html.append("</table></div></font>");

		return html.toString();
	}

	/**
	 * Looks up text in the branch for the current language code and returns the translation. Text
	 * with no entry, and any code other than 1, 3, 4 or 5, falls through to the final return and
	 * comes back unchanged.
	 */
	public static String localize(String text) {
		// Each branch is a chain of equality checks, and the first matching check returns. The
		// order of entries decides the result when a branch checks the same text more than once.
		if (GameSettings.language == 1) {
			if (text.equals("打牌"))
				return "Discard";
			if (text.equals("勝"))
				return "W";
			if (text.equals("局"))
				return "Rounds";
			if (text.equals("場"))
				return "Matches";
			if (text.equals("繼續"))
				return "Next";
			if (text.equals("詳情"))
				return "Details";
			if (text.equals("取消"))
				return "Cancel";
			// In this branch two source texts map to the same result, so either spelling gives one
			// label.
			if (text.equals("是") || text.equals("好！"))
				return "Yes";
			if (text.equals("否"))
				return "No";
			if (text.equals("好"))
				return "OK";
			if (text.equals("抓圖"))
				return "Capture";
			if (text.equals("關閉"))
				return "Close";
			if (text.equals("分享"))
				return "Share";
			if (text.equals("你"))
				return "You";
			if (text.equals("上家"))
				return "Left";
			if (text.equals("對家"))
				return "Opposite";
			if (text.equals("下家"))
				return "Right";
			if (text.equals("結算"))
				return "Scoring";
			if (text.equals("連線中斷，遊戲結束"))
				return "Connection lost!";
			if (text.equals("繼續遊戲？"))
				return "Restore saved game?";
			if (text.equals("績分榜"))
				return "Score";
			if (text.equals("沒有記錄"))
				return "No record";
			if (text.equals("本局"))
				return "Round";
			if (text.equals("游戲結束"))
				return "Final Results";
			if (text.equals("玩家名字"))
				return "Player's Name";
			if (text.equals("音效"))
				return "Sound Effect";
			if (text.equals("頭像"))
				return "Character";
			if (text.equals("畫面顯示方向"))
				return "Screen Orientation";
			if (text.equals("語言"))
				return "Language";
			if (text.equals("繼續遊戲"))
				return "Continue game";
			if (text.equals("開始新遊戲"))
				return "Start new game";
			if (text.equals("離開遊戲"))
				return "Quit game";
			if (text.equals("返回主畫面"))
				return "Back to title screen";
			if (text.equals("規則"))
				return "Rules";
			if (text.equals("關於"))
				return "About";
			if (text.equals("開始"))
				return "Play";
			if (text.equals("小統計"))
				return "Statistics";
			if (text.equals("設定"))
				return "Settings";
			if (text.equals("遊戲規則"))
				return "How to play";
			if (text.equals("版本"))
				return "Version";
			if (text.equals("網路模式"))
				return "Network mode";
			if (text.equals("裝置清單"))
				return "Device List";
			if (text.equals("未能啟動藍牙裝置"))
				return "Unable to initiate Bluetooth device";
			if (text.equals("裝置目前已在可被偵測狀態"))
				return "Device is already discoverable.";
			if (text.equals("等待其他裝置連線"))
				return "Waiting for incomming connection";
			if (text.equals("停止等候"))
				return "Stop hosting";
			if (text.equals("等候狀態中不能主動連接其他裝置"))
				return "Unable to connect while waiting for incomming connection.";
			if (text.equals("偵測狀能中不能連線"))
				return "Unable to connect while scanning.";
			if (text.equals("連接到"))
				return "Connect with";
			if (text.equals("已配對的裝置"))
				return "Paired devices";
			if (text.equals("連線失敗"))
				return "Unable to establish connection.";
			if (text.equals("已取消"))
				return "Aborted.";
			if (text.equals("偵測中"))
				return "Scanning";
			if (text.equals("停止偵測"))
				return "Stop scanning";
			if (text.equals("主持"))
				return "Host";
			if (text.equals("賓客"))
				return "Guest";
			if (text.equals("開始"))
				return "Start";
			if (text.equals("離開"))
				return "Quit";
			if (text.equals("取消連線"))
				return "Drop connection";
			if (text.equals("使裝置可被偵測"))
				return "Make device discoverable";
			if (text.equals("偵測新裝置"))
				return "Scan for new devices";
			if (text.equals("已配對的裝置"))
				return "Paired devices";
			if (text.equals("沒有已配對的裝置"))
				return "No paired device";
			if (text.equals("沒有其他新裝置"))
				return "No new device";
			if (text.equals("主持遊戲"))
				return "Host a game";
			if (text.equals("新裝置"))
				return "New devices";
			if (text.equals("連接伺服器"))
				return "Connect to server";
			if (text.equals("連線"))
				return "Connect";
			if (text.equals("連線已中斷"))
				return "Disconnected";
			if (text.equals("已連線的玩家"))
				return "Connected players";
			if (text.equals("請輸入Game Key"))
				return "Please enter the Game Key";
			if (text.equals("設立遊戲密碼(可留空)"))
				return "Password for joining your game. (Optional)";
			if (text.equals("密碼"))
				return "Password";
			if (text.equals("密碼已傳送至剪貼簿"))
				return "Password copied to clipboard.";
			if (text.equals("Game Key已傳至剪貼簿"))
				return "Game Key copied to clipboard.";
			if (text.equals("遊戲密碼(如有)"))
				return "Host password (If any)";
			if (text.equals("設定IP地址"))
				return "Setup IP address";
			if (text.equals("錯誤的IP地址"))
				return "Invalid IP address";
			if (text.equals("沒有可用連線"))
				return "No connection";
			if (text.equals("IP地址"))
				return "IP Address";
			if (text.equals("伺服器"))
				return "Server";
			if (text.equals("遊戲模式"))
				return "Game mode";
			if (text.equals("本機遊戲"))
				return "Local game";
			if (text.equals("連線: 藍牙"))
				return "Network: Bluetooth";
			if (text.equals("連線: 網路"))
				return "Network: LAN/TCP";
			if (text.equals("連線: 伺服器"))
				return "Network: Server";
			if (text.equals("分享截圖"))
				return "Share screen-shot";
			if (text.equals("截圖失敗"))
				return "Capture failed";
			if (text.equals("太多檔案"))
				return "Too many files";
			if (text.equals("截圖已儲存至"))
				return "Captured to";
			if (text.equals("廣告支持版"))
				return "Ad-supported";
			if (text.equals("幫助"))
				return "Help";
			if (text.equals("升級了"))
				return "Level Up";
			if (text.equals("小統計只限本機遊戲"))
				return "Local game statistics";
			if (text.equals("此功能需要Android 2.1或以上"))
				return "This feature requires Android 2.1 or later";
			if (text.equals("購買去廣告版"))
				return "Buy ad-free version";
			if (text.equals("積分模式"))
				return "Endless Mode";
			if (text.equals("以全屏幕進行游戲"))
				return "Full Screen Mode";
			if (text.equals("清除游戲記錄"))
				return "Erase Game Records";
			if (text.equals("記錄清除後將不能復原，你是否要確定"))
				return "This action cannot be undone, proceed";
			if (text.equals("記錄已清除"))
				return "Record erased";
			if (text.equals("確定刪除"))
				return "Confirm delete";
			if (text.equals("設定連線"))
				return "Edit connection";
			if (text.equals("別名"))
				return "Alias";
			if (text.equals("儲存及離開"))
				return "Save and Quit";
			if (text
					.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				return "Give us a \"Like\" on Facebook?\n(Please click the \"Like\" button on our Facebook page to complete action.)";
			if (text.equals("背景"))
				return "Wallpaper";
			if (text
					.equals("發表評分，送你多個新背景！現在就為 Contract Rummy 評分嗎？"))
				return "Submit your rating and get extra wallpapers! Proceed?";
			if (text.equals("遊戲資訊"))
				return "Game info";
			if (text.equals("難易度"))
				return "Difficulty";
			if (text.equals("自動排列"))
				return "Auto re-arrange cards";
			if (text.equals("按組合自動排列"))
				return "based on valid combinations";
			if (text.equals("成就"))
				return "Achievements";
			if (text.equals("成就解封"))
				return "Achievement unlocked";
			if (text.equals("稍後"))
				return "Later";
			if (text.equals("永不"))
				return "Never";
			if (text.equals("計分方式"))
				return "Scoring";
			if (text.equals("標準計分"))
				return "Standard scoring";
			if (text.equals("亞洲式計分"))
				return "Asian scoring";
			if (text.equals("合約"))
				return "Contracts";
			if (text.equals("分數記錄表"))
				return "Score Card";
		} else if (GameSettings.language == 3) {
			// Branch for code 3. Most entries map to another script form of the key; some return
			// the key itself.
			if (text.equals("打牌"))
				return "打牌";
			if (text.equals("勝"))
				return "胜";
			if (text.equals("局"))
				return "局";
			if (text.equals("場"))
				return "场";
			if (text.equals("繼續"))
				return "继续";
			if (text.equals("詳情"))
				return "详情";
			if (text.equals("取消"))
				return "取消";
			if (text.equals("是"))
				return "是";
			if (text.equals("否"))
				return "否";
			if (text.equals("好"))
				return "好";
			if (text.equals("抓圖"))
				return "抓图";
			if (text.equals("關閉"))
				return "关闭";
			if (text.equals("分享"))
				return "分享";
			if (text.equals("你"))
				return "你";
			if (text.equals("上家"))
				return "上家";
			if (text.equals("對家"))
				return "对家";
			if (text.equals("下家"))
				return "下家";
			if (text.equals("結算"))
				return "结算";
			if (text.equals("連線中斷，遊戲結束"))
				return "连线中断，游戏结束";
			// This key has an entry only in this branch. Other languages return it unchanged.
			if (text.equals("(不計花牌番數)"))
				return "(不计花牌番数)";
			if (text.equals("繼續遊戲？"))
				return "继续游戏？";
			if (text.equals("績分榜"))
				return "绩分榜";
			if (text.equals("沒有記錄"))
				return "没有記录";
			if (text.equals("本局"))
				return "本局";
			if (text.equals("游戲結束"))
				return "游戏结束";
			if (text.equals("玩家名字"))
				return "玩家名字";
			if (text.equals("音效"))
				return "音效";
			if (text.equals("頭像"))
				return "头像";
			if (text.equals("畫面顯示方向"))
				return "画面显示方向";
			if (text.equals("語言"))
				return "语言";
			if (text.equals("繼續遊戲"))
				return "继续游戏";
			if (text.equals("開始新遊戲"))
				return "开始新游戏";
			if (text.equals("離開遊戲"))
				return "离开游戏";
			if (text.equals("返回主畫面"))
				return "返回主画面";
			if (text.equals("規則"))
				return "规则";
			if (text.equals("關於"))
				return "关於";
			if (text.equals("開始"))
				return "开始";
			if (text.equals("小統計"))
				return "小统计";
			if (text.equals("設定"))
				return "设定";
			if (text.equals("遊戲規則"))
				return "游戏规则";
			if (text.equals("版本"))
				return "版本";
			if (text.equals("網路模式"))
				return "网路模式";
			if (text.equals("裝置清單"))
				return "装置清单";
			if (text.equals("未能啟動藍牙裝置"))
				return "未能启动蓝牙装置";
			if (text.equals("裝置目前已在可被偵測狀態"))
				return "装置目前已在可被侦测状态";
			if (text.equals("等待其他裝置連線"))
				return "等待其他装置连线";
			if (text.equals("停止等候"))
				return "停止等候";
			if (text.equals("等候狀態中不能主動連接其他裝置"))
				return "等候状态中不能主动连接其他装置";
			if (text.equals("偵測狀能中不能連線"))
				return "侦测状能中不能连线";
			if (text.equals("連接到"))
				return "连接到";
			if (text.equals("已配對的裝置"))
				return "已配对的装置";
			if (text.equals("連線失敗"))
				return "连线失败";
			if (text.equals("已取消"))
				return "已取消";
			if (text.equals("偵測中"))
				return "侦测中";
			if (text.equals("停止偵測"))
				return "停止侦测";
			if (text.equals("主持"))
				return "主持";
			if (text.equals("賓客"))
				return "宾客";
			if (text.equals("開始"))
				return "开始";
			if (text.equals("離開"))
				return "离开";
			if (text.equals("取消連線"))
				return "取消连线";
			if (text.equals("使裝置可被偵測"))
				return "使装置可被侦测";
			if (text.equals("偵測新裝置"))
				return "侦测新装置";
			if (text.equals("已配對的裝置"))
				return "已配对的装置";
			if (text.equals("沒有已配對的裝置"))
				return "没有已配对的装置";
			if (text.equals("沒有其他新裝置"))
				return "没有其他新装置";
			if (text.equals("主持遊戲"))
				return "主持游戏";
			if (text.equals("新裝置"))
				return "新装置";
			if (text.equals("連接伺服器"))
				return "连接伺服器";
			if (text.equals("連線"))
				return "连线";
			if (text.equals("連線已中斷"))
				return "连线已中断";
			if (text.equals("已連線的玩家"))
				return "已连线的玩家";
			if (text.equals("請輸入Game Key"))
				return "请输入Game Key";
			if (text.equals("設立遊戲密碼(可留空)"))
				return "设立游戏密码(可留空)";
			if (text.equals("密碼"))
				return "密码";
			if (text.equals("密碼已傳送至剪貼簿"))
				return "密码已传送至剪贴簿";
			if (text.equals("Game Key已傳至剪貼簿"))
				return "Game Key已传送至剪贴簿";
			if (text.equals("遊戲密碼(如有)"))
				return "游戏密码(如有)";
			if (text.equals("設定IP地址"))
				return "设定IP地址";
			if (text.equals("錯誤的IP地址"))
				return "错误的IP地址";
			if (text.equals("沒有可用連線"))
				return "没有可用连线";
			if (text.equals("IP地址"))
				return "IP地址";
			if (text.equals("伺服器"))
				return "服务器";
			if (text.equals("遊戲模式"))
				return "游戏模式";
			if (text.equals("本機遊戲"))
				return "本机游戏";
			if (text.equals("連線: 藍牙"))
				return "连线: 蓝牙";
			if (text.equals("連線: 網路"))
				return "连线: 网路";
			if (text.equals("連線: 伺服器"))
				return "连线: 服务器";
			if (text.equals("分享截圖"))
				return "分享截图";
			if (text.equals("截圖失敗"))
				return "截图失败";
			if (text.equals("太多檔案"))
				return "太多档案";
			if (text.equals("截圖已儲存至"))
				return "截图已储存至";
			if (text.equals("廣告支持版"))
				return "广告支持版";
			if (text.equals("幫助"))
				return "帮助";
			if (text.equals("小統計只限本機遊戲"))
				return "小统计只限本机游戏";
			if (text.equals("此功能需要Android 2.1或以上"))
				return "此功能需要Android 2.1或以上";
			if (text.equals("購買去廣告版"))
				return "购买完全版";
			if (text.equals("積分模式"))
				return "积分模式";
			if (text.equals("以全屏幕進行游戲"))
				return "以全屏幕进行游戏";
			if (text.equals("清除游戲記錄"))
				return "清除游戏记录";
			if (text.equals("記錄清除後將不能復原，你是否要確定"))
				return "记录清除後将不能复原，你是否要确定";
			if (text.equals("記錄已清除"))
				return "记录已清除";
			if (text.equals("確定刪除"))
				return "确认删除";
			if (text.equals("設定連線"))
				return "设定连线";
			if (text.equals("別名"))
				return "别名";
			if (text.equals("儲存及離開"))
				return "储存及离开";
			if (text
					.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				return "给我们一个 Facebook\"赞\"？\n(网页开启后请按一下页上的\"赞\"按钮方为完成)";
			if (text.equals("背景"))
				return "背景";
			if (text
					.equals("發表評分，送你多個新背景！現在就為 Contract Rummy 評分嗎？"))
				return "发表评分，送你多个新背景！现在就为 Contract Rummy 评分吗？";
			if (text.equals("遊戲資訊"))
				return "游戏资讯";
			if (text.equals("難易度"))
				return "难易度";
			if (text.equals("自動排列"))
				return "自动排列";
			if (text.equals("按組合自動排列"))
				return "按组合自动排列";
			if (text.equals("成就"))
				return "成就";
			if (text.equals("成就解封"))
				return "成就解封";
			if (text.equals("稍後"))
				return "稍后";
			if (text.equals("永不"))
				return "永不";
			if (text.equals("計分方式"))
				return "计分方式";
			if (text.equals("標準計分"))
				return "标准计分";
			if (text.equals("亞洲式計分"))
				return "亚洲式计分";
			if (text.equals("合約"))
				return "合约";
			if (text.equals("分數記錄表"))
				return "分数记录表";
		} else if (GameSettings.language == 4) {
			// Branch for code 4. Entries are written mostly as Unicode escapes. Several return
			// English text, and keys missing here fall through unchanged.
			if (text.equals("打牌"))
				return "Discard";
			if (text.equals("勝"))
				return "\u52dd";
			if (text.equals("局"))
				return "\u5c40";
			if (text.equals("場"))
				return "\u5834";
			if (text.equals("繼續"))
				return "\u6b21\u3078";
			if (text.equals("詳情"))
				return "\u8a73\u7d30";
			if (text.equals("取消"))
				return "\u53d6\u6d88";
			// This key exists only in this branch. Other codes return it as given.
			if (text.equals("略過"))
				return "\u30b9\u30ad\u30c3\u30d7";
			if (text.equals("是"))
				return "\u306f\u3044";
			if (text.equals("否"))
				return "\u3044\u3044\u3048";
			if (text.equals("好"))
				return "OK";
			if (text.equals("抓圖"))
				return "\u30ad\u30e3\u30d7";
			if (text.equals("關閉"))
				return "\u9589\u3058\u308b";
			if (text.equals("分享"))
				return "\u5171\u6709\u3059\u308b";
			if (text.equals("你"))
				return "\u3042\u306a\u305f";
			if (text.equals("上家"))
				return "\u4e0a\u5bb6";
			if (text.equals("對家"))
				return "\u5bfe\u5bb6";
			if (text.equals("下家"))
				return "\u4e0b\u5bb6";
			if (text.equals("結算"))
				return "\u5f97\u70b9";
			if (text.equals("連線中斷，遊戲結束"))
				return "\u63a5\u7d9a\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002";
			if (text.equals("繼續遊戲？"))
				return "\u30b2\u30fc\u30e0\u3092\u7d9a\u3051\u307e\u3059\u304b\uff1f";
			if (text.equals("績分榜"))
				return "\u30b9\u30b3\u30a2";
			if (text.equals("沒有記錄"))
				return "\u8a18\u9332\u304c\u3042\u308a\u307e\u305b\u3093";
			if (text.equals("本局"))
				return "\u5c40";
			if (text.equals("場"))
				return "\u5834";
			if (text.equals("游戲結束"))
				return "\u7d50\u679c";
			if (text.equals("玩家名字"))
				return "\u30d7\u30ec\u30a4\u30e4\u30fc\u306e\u540d\u524d";
			if (text.equals("音效"))
				return "\u30b5\u30a6\u30f3\u30c9\u30a8\u30d5\u30a7\u30af\u30c8";
			if (text.equals("頭像"))
				return "\u30ad\u30e3\u30e9\u30af\u30bf\u30fc";
			if (text.equals("畫面顯示方向"))
				return "\u753b\u9762\u306e\u65b9\u5411";
			if (text.equals("語言"))
				return "\u8a00\u8a9e";
			if (text.equals("繼續遊戲"))
				return "\u30b2\u30fc\u30e0\u3092\u7d9a\u3051\u308b";
			if (text.equals("開始新遊戲"))
				return "\u65b0\u3057\u3044\u30b2\u30fc\u30e0\u3092\u958b\u59cb";
			if (text.equals("離開遊戲"))
				return "\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059\u304b";
			if (text.equals("返回主畫面"))
				return "\u30bf\u30a4\u30c8\u30eb\u753b\u9762\u306b\u623b\u308b";
			if (text.equals("規則"))
				return "\u30eb\u30fc\u30eb";
			if (text.equals("關於"))
				return "About";
			if (text.equals("開始"))
				return "\u30b9\u30bf\u30fc\u30c8";
			if (text.equals("小統計"))
				return "\u30c7\u30fc\u30bf";
			if (text.equals("設定"))
				return "\u8a2d\u5b9a";
			if (text.equals("遊戲規則"))
				return "\u904a\u3073\u65b9";
			if (text.equals("版本"))
				return "\u30d0\u30fc\u30b8\u30e7\u30f3";
			if (text.equals("網路模式"))
				return "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u30e2\u30fc\u30c9";
			if (text.equals("裝置清單"))
				return "\u30c7\u30d0\u30a4\u30b9\u30ea\u30b9\u30c8";
			if (text.equals("未能啟動藍牙裝置"))
				return "Bluetooth\u30c7\u30d0\u30a4\u30b9\u3092\u8d77\u52d5\u3067\u304d\u307e\u305b\u3093";
			if (text.equals("裝置目前已在可被偵測狀態"))
				return "\u30c7\u30d0\u30a4\u30b9\u306f\u3059\u3067\u306b\u767a\u898b\u53ef\u80fd\u3067\u3059";
			if (text.equals("等待其他裝置連線"))
				return "\u63a5\u7d9a\u3092\u5f85\u3063\u3066\u3044\u307e\u3059";
			if (text.equals("停止等候"))
				return "\u5f85\u6a5f\u3092\u4e2d\u6b62\u3059\u308b";
			if (text.equals("等候狀態中不能主動連接其他裝置"))
				return "\u63a5\u7d9a\u5f85\u6a5f\u4e2d\u306e\u305f\u3081\u4ed6\u306e\u30c7\u30d0\u30a4\u30b9\u306f\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093";
			if (text.equals("偵測狀能中不能連線"))
				return "\u30b9\u30ad\u30e3\u30f3\u4e2d\u306f\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093";
			if (text.equals("連接到"))
				return "XX \u306b\u63a5\u7d9a\u3067\u3059\u304b";
			if (text.equals("已配對的裝置"))
				return "\u30da\u30a2\u30ea\u30f3\u30b0\u3057\u305f\u30c7\u30d0\u30a4\u30b9";
			if (text.equals("連線失敗"))
				return "\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093";
			if (text.equals("已取消"))
				return "\u4e2d\u6b62\u3057\u307e\u3057\u305f";
			if (text.equals("偵測中"))
				return "\u691c\u7d22\u4e2d";
			if (text.equals("停止偵測"))
				return "\u691c\u7d22\u3092\u4e2d\u6b62";
			if (text.equals("主持"))
				return "\u30db\u30b9\u30c8";
			if (text.equals("賓客"))
				return "\u30b2\u30b9\u30c8";
			if (text.equals("開始"))
				return "\u30b9\u30bf\u30fc\u30c8";
			if (text.equals("離開"))
				return "\u7d42\u4e86";
			if (text.equals("取消連線"))
				return "\u63a5\u7d9a\u3092\u53d6\u308a\u6d88\u3059";
			if (text.equals("使裝置可被偵測"))
				return "\u30c7\u30d0\u30a4\u30b9\u3092\u767a\u898b\u53ef\u80fd\u306b\u3059\u308b";
			if (text.equals("偵測新裝置"))
				return "\u65b0\u3057\u3044\u30c7\u30d0\u30a4\u30b9\u3092\u691c\u7d22";
			if (text.equals("已配對的裝置"))
				return "\u30da\u30a2\u30ea\u30f3\u30b0\u3057\u305f\u30c7\u30d0\u30a4\u30b9";
			if (text.equals("沒有已配對的裝置"))
				return "\u30da\u30a2\u30ea\u30f3\u30b0\u3057\u305f\u30c7\u30d0\u30a4\u30b9\u304c\u3042\u308a\u307e\u305b\u3093";
			if (text.equals("沒有其他新裝置"))
				return "\u65b0\u3057\u3044\u30c7\u30d0\u30a4\u30b9\u306f\u3042\u308a\u307e\u305b\u3093";
			if (text.equals("主持遊戲"))
				return "\u30b2\u30fc\u30e0\u3092\u4e3b\u50ac\u3059\u308b";
			if (text.equals("新裝置"))
				return "\u65b0\u3057\u3044\u30c7\u30d0\u30a4\u30b9";
			if (text.equals("連接伺服器"))
				return "\u30b5\u30fc\u30d0\u30fc\u306b\u63a5\u7d9a";
			if (text.equals("連線"))
				return "\u63a5\u7d9a";
			if (text.equals("連線已中斷"))
				return "\u63a5\u7d9a\u3092\u4e2d\u65ad\u3057\u307e\u3057\u305f";
			if (text.equals("已連線的玩家"))
				return "\u30d7\u30ec\u30a4\u30e4\u30fc\u306b\u63a5\u7d9a\u3057\u307e\u3057\u305f";
			if (text.equals("請輸入Game Key"))
				return "\u30b2\u30fc\u30e0\u306eKey\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044";
			if (text.equals("設立遊戲密碼(可留空)"))
				return "\u30b2\u30fc\u30e0\u306b\u53c2\u52a0\u3059\u308b\u305f\u3081\u306e\u30d1\u30b9\u30ef\u30fc\u30c9\uff08\u7701\u7565\u53ef\uff09";
			if (text.equals("密碼"))
				return "\u30d1\u30b9\u30ef\u30fc\u30c9";
			if (text.equals("密碼已傳送至剪貼簿"))
				return "Password copied to clipboard.";
			if (text.equals("Game Key已傳至剪貼簿"))
				return "Game Key copied to clipboard.";
			if (text.equals("遊戲密碼(如有)"))
				return "\u30db\u30b9\u30c8\u306e\u30d1\u30b9\u30ef\u30fc\u30c9\uff08\u8a2d\u5b9a\u3057\u305f\u5834\u5408\uff09";
			if (text.equals("設定IP地址"))
				return "IP\u30a2\u30c9\u30ec\u30b9\u3092\u8a2d\u5b9a";
			if (text.equals("錯誤的IP地址"))
				return "IP\u30a2\u30c9\u30ec\u30b9\u304c\u7121\u52b9\u3067\u3059";
			if (text.equals("沒有可用連線"))
				return "\u63a5\u7d9a\u5148\u304c\u3042\u308a\u307e\u305b\u3093";
			if (text.equals("IP地址"))
				return "IP\u30a2\u30c9\u30ec\u30b9";
			if (text.equals("伺服器"))
				return "\u30b5\u30fc\u30d0\u30fc";
			if (text.equals("遊戲模式"))
				return "\u30b2\u30fc\u30e0\u30e2\u30fc\u30c9";
			if (text.equals("本機遊戲"))
				return "\u30aa\u30d5\u30e9\u30a4\u30f3\u30b2\u30fc\u30e0";
			if (text.equals("連線: 藍牙"))
				return "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af: Bluetooth";
			if (text.equals("連線: 網路"))
				return "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af: LAN/TCP";
			if (text.equals("連線: 伺服器"))
				return "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af: \u30b5\u30fc\u30d0\u30fc";
			if (text.equals("分享截圖"))
				return "\u30b9\u30af\u30ea\u30fc\u30f3\u30b7\u30e7\u30c3\u30c8\u3092\u5171\u6709";
			if (text.equals("截圖失敗"))
				return "\u30ad\u30e3\u30d7\u30c1\u30e3\u30fc\u306b\u5931\u6557\u3057\u307e\u3057\u305f";
			if (text.equals("太多檔案"))
				return "\u30d5\u30a1\u30a4\u30eb\u304c\u591a\u3059\u304e\u307e\u3059";
			if (text.equals("截圖已儲存至"))
				return "XX \u306b\u4fdd\u5b58\u3057\u307e\u3057\u305f";
			if (text.equals("廣告支持版"))
				return "Ad-supported";
			if (text.equals("幫助"))
				return "\u30d8\u30eb\u30d7";
			if (text.equals("小統計只限本機遊戲"))
				return "\u30aa\u30d5\u30e9\u30a4\u30f3\u30b2\u30fc\u30e0\u306e\u30c7\u30fc\u30bf";
			if (text.equals("此功能需要Android 2.1或以上"))
				return "\u3053\u306e\u6a5f\u80fd\u306bはAndroid2.1\u4ee5\u4e0a\u304c\u5fc5\u8981\u3067\u3059";
			if (text.equals("購買去廣告版"))
				return "\u30d5\u30eb\u30d0\u30fc\u30b8\u30e7\u30f3を購入";
			if (text.equals("積分模式"))
				return "\u30a8\u30f3\u30c9\u30ec\u30b9\u30e2\u30fc\u30c9";
			if (text.equals("以全屏幕進行游戲"))
				return "\u30d5\u30eb\u30b9\u30af\u30ea\u30fc\u30f3\u30e2\u30fc\u30c9";
			if (text.equals("清除游戲記錄"))
				return "\u30b2\u30fc\u30e0\u306e\u8a18\u9332を消去";
			if (text.equals("記錄清除後將不能復原，你是否要確定"))
				return "\u30b2\u30fc\u30e0\u306e\u8a18\u9332を消去\u3059\u308b\u3068\u5143\u306b\u623b\u305b\u307e\u305b\u3093\u3002\u6d88去\u3057\u307e\u3059\u304b";
			if (text.equals("記錄已清除"))
				return "\u6d88去しました";
			if (text.equals("確定刪除"))
				return "\u6d88去を\u78ba\u5b9a\u3057\u307e\u3059\u304b";
			if (text.equals("設定連線"))
				return "\u63a5\u7d9a\u3092\u8a2d\u5b9a\u3059\u308b";
			if (text.equals("別名"))
				return "別名";
			if (text.equals("儲存及離開"))
				return "\u4fdd\u5b58\u3057\u3066\u7d42\u4e86";
			if (text
					.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				return "Facebook\u3067\u201c\u3044\u3044\u306d\uff01\u201dと\u7d39\u4ecb\u3057\u3066\u304f\u3060\u3055\u3044\uff01\n\uff08Facebookの Contract Rummy のページで\u201c\u3044\u3044\u306d\uff01\u201dを\u30af\u30ea\u30c3\u30af\u3057\u3066\u304f\u3060\u3055\u3044\uff09";
			if (text.equals("背景"))
				return "\u58c1\u7d19";
			if (text
					.equals("發表評分，送你多個新背景！現在就為 Contract Rummy 評分嗎？"))
				return "Submit your rating and get extra wallpapers! Proceed?";
			if (text.equals("遊戲資訊"))
				return "Info";
			if (text.equals("難易度"))
				return "Difficulty";
			if (text.equals("自動排列"))
				return "Auto re-arrange cards";
			if (text.equals("按組合自動排列"))
				return "based on valid combinations";
			if (text.equals("成就"))
				return "Achievement";
			if (text.equals("成就解封"))
				return "Achievement unlocked";
			if (text.equals("稍後"))
				return "Later";
			if (text.equals("永不"))
				return "Never";
			if (text.equals("計分方式"))
				return "Scoring";
			if (text.equals("標準計分"))
				return "Standard scoring";
			if (text.equals("亞洲式計分"))
				return "Asian scoring";
			if (text.equals("合約"))
				return "Contracts";
			if (text.equals("分數記錄表"))
				return "Score Card";

		} else if (GameSettings.language == 5) {
			// Branch for code 5. Entries are French or English text, and keys missing here fall
			// through unchanged.
			if (text.equals("打牌"))
				return "Jeter";
			if (text.equals("勝"))
				return "W";
			if (text.equals("局"))
				return "Rounds";
			if (text.equals("場"))
				return "Matches";
			if (text.equals("繼續"))
				return "Suivant";
			if (text.equals("詳情"))
				return "Détails";
			if (text.equals("取消"))
				return "Annuler";
			if (text.equals("是"))
				return "Oui";
			if (text.equals("否"))
				return "Non";
			if (text.equals("好"))
				return "Ok";
			if (text.equals("抓圖"))
				return "Capture";
			if (text.equals("關閉"))
				return "Fermer";
			if (text.equals("分享"))
				return "Partager";
			if (text.equals("你"))
				return "Vous";
			if (text.equals("上家"))
				return "Gauche";
			if (text.equals("對家"))
				return "En face";
			if (text.equals("下家"))
				return "Droite";
			if (text.equals("結算"))
				return "Score";
			if (text.equals("連線中斷，遊戲結束"))
				return "Connexion perdue !";
			if (text.equals("繼續遊戲？"))
				return "Reprendre le jeu sauvegarde ?";
			if (text.equals("績分榜"))
				return "Score";
			if (text.equals("沒有記錄"))
				return "Aucun enregistrement";
			if (text.equals("本局"))
				return "Round";
			if (text.equals("游戲結束"))
				return "Résultat final";
			if (text.equals("玩家名字"))
				return "Nom du joueur";
			if (text.equals("音效"))
				return "Effets sonores";
			if (text.equals("頭像"))
				return "Personnage";
			if (text.equals("畫面顯示方向"))
				return "Orientation de l'écran";
			if (text.equals("語言"))
				return "Langue";
			if (text.equals("繼續遊戲"))
				return "Reprendre le jeu";
			if (text.equals("開始新遊戲"))
				return "Nouveau le jeu";
			if (text.equals("離開遊戲"))
				return "Quitter le jeu";
			if (text.equals("返回主畫面"))
				return "Retour à l'accueil";
			if (text.equals("規則"))
				return "Règles du jeu";
			if (text.equals("關於"))
				return "A propos de ...";
			if (text.equals("開始"))
				return "Jouer";
			if (text.equals("小統計"))
				return "Statistiques";
			if (text.equals("設定"))
				return "Paramètres";
			if (text.equals("遊戲規則"))
				return "Comment jouer";
			if (text.equals("版本"))
				return "Version";
			if (text.equals("網路模式"))
				return "Mode réseau";
			if (text.equals("裝置清單"))
				return "Liste des appareils";
			if (text.equals("未能啟動藍牙裝置"))
				return "Impossible d'initialiser le périphérique Bluetooth";
			if (text.equals("裝置目前已在可被偵測狀態"))
				return "L'appareil est déjà Identifiable";
			if (text.equals("等待其他裝置連線"))
				return "Attente de connexion";
			if (text.equals("停止等候"))
				return "Arrêter l'hébergement";
			if (text.equals("等候狀態中不能主動連接其他裝置"))
				return "Connexion impossible lors de l'attente de connexion";
			if (text.equals("偵測狀能中不能連線"))
				return "Connexion impossible lors du balayage";
			if (text.equals("連接到"))
				return "Connexion avec";
			if (text.equals("已配對的裝置"))
				return "Appareils appairés";
			if (text.equals("連線失敗"))
				return "Impossible d'établir une connexion";
			if (text.equals("已取消"))
				return "Annulé";
			if (text.equals("偵測中"))
				return "Balayage";
			if (text.equals("停止偵測"))
				return "Arrêter le balayage";
			if (text.equals("主持"))
				return "Hôte";
			if (text.equals("賓客"))
				return "Invité";
			if (text.equals("開始"))
				return "Démarrer";
			if (text.equals("離開"))
				return "Quitter";
			if (text.equals("取消連線"))
				return "Annuler la connexion";
			if (text.equals("使裝置可被偵測"))
				return "Rendre l'appareil Identifiable";
			if (text.equals("偵測新裝置"))
				return "Recherche d'appareils";
			if (text.equals("已配對的裝置"))
				return "Appareils appairés";
			if (text.equals("沒有已配對的裝置"))
				return "Pas d'appareils appairés";
			if (text.equals("沒有其他新裝置"))
				return "Pas de nouveaux appareils";
			if (text.equals("主持遊戲"))
				return "Héberger un jeu";
			if (text.equals("新裝置"))
				return "Nouveaux appareils";
			if (text.equals("連接伺服器"))
				return "Connexion au serveur";
			if (text.equals("連線"))
				return "Se Connecter";
			if (text.equals("連線已中斷"))
				return "Se Déconnecter";
			if (text.equals("已連線的玩家"))
				return "Joueurs connectés";
			if (text.equals("請輸入Game Key"))
				return "Please enter the Game Key";
			if (text.equals("設立遊戲密碼(可留空)"))
				return "Mot de passe pour rejoindre le jeu (optionnel)";
			if (text.equals("密碼"))
				return "Mot de passe";
			if (text.equals("密碼已傳送至剪貼簿"))
				return "Password copied to clipboard.";
			if (text.equals("Game Key已傳至剪貼簿"))
				return "Game Key copied to clipboard.";
			if (text.equals("遊戲密碼(如有)"))
				return "Mot de passe de l'hôte (si applicable)";
			if (text.equals("設定IP地址"))
				return "Saisir l'adresse IP";
			if (text.equals("錯誤的IP地址"))
				return "Adresse IP invalide";
			if (text.equals("沒有可用連線"))
				return "Pas de connexion";
			if (text.equals("IP地址"))
				return "Adresse IP";
			if (text.equals("伺服器"))
				return "Serveur";
			if (text.equals("遊戲模式"))
				return "Mode de jeu";
			if (text.equals("本機遊戲"))
				return "Seul contre l'ordinateur";
			if (text.equals("連線: 藍牙"))
				return "Réseau Bluetooth";
			if (text.equals("連線: 網路"))
				return "Réseau TCP";
			if (text.equals("連線: 伺服器"))
				return "Réseau Serveur";
			if (text.equals("分享截圖"))
				return "Partager la capture d'écran";
			if (text.equals("截圖失敗"))
				return "Echec lors de la capture";
			if (text.equals("太多檔案"))
				return "Trop de fichiers";
			if (text.equals("截圖已儲存至"))
				return "Capturé en tant que";
			if (text.equals("廣告支持版"))
				return "Ad-supported";
			if (text.equals("幫助"))
				return "Aide";
			if (text.equals("小統計只限本機遊戲"))
				return "Statistiques du jeu en local";
			if (text.equals("此功能需要Android 2.1或以上"))
				return "Cette fonctionnalité requiert Android 2.1 ou mieux";
			if (text.equals("購買去廣告版"))
				return "Acheter la version complète";

			// These two keys, and the quick-start key below, have entries only in this branch.
			if (text.equals("Free版只記錄至一星級"))
				return "(Les informations sont limités au premier niveau dans la version gratuite)";
			if (text.equals("Free Version"))
				return "Version gratuite";

			if (text.equals("積分模式"))
				return "Mode infini";
			if (text.equals("以全屏幕進行游戲"))
				return "Mode plein écran";
			if (text.equals("清除游戲記錄"))
				return "Effacer les données de jeu";
			if (text.equals("記錄清除後將不能復原，你是否要確定"))
				return "Cette action ne peut pas être annulée, confirmer ";
			if (text.equals("記錄已清除"))
				return "Données effacées";
			if (text.equals("確定刪除"))
				return "Confirmer l'effacement ";
			if (text.equals("設定連線"))
				return "Modifier la connexion";
			if (text.equals("別名"))
				return "Alias";
			if (text.equals("儲存及離開"))
				return "Sauver et Quitter";
			if (text
					.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				return "Donnez nous un \"J'aime\" sur Facebook ?\n(Cliquez \"Oui\" puis merci de cliquer le bouton \"J'aime\" sur notre page Facebook)";
			if (text.equals("快速指南"))
				return "Démarrage rapide";
			if (text.equals("背景"))
				return "Fond d'écran";
			if (text
					.equals("發表評分，送你多個新背景！現在就為 Contract Rummy 評分嗎？"))
				return "Submit your rating and get extra wallpapers! Proceed?";
			if (text.equals("遊戲資訊"))
				return "Game info";
			if (text.equals("難易度"))
				return "Difficulty";
			if (text.equals("自動排列"))
				return "Auto re-arrange cards";
			if (text.equals("按組合自動排列"))
				return "based on valid combinations";
			if (text.equals("成就"))
				return "Achievement";
			if (text.equals("成就解封"))
				return "Achievement unlocked";
			if (text.equals("稍後"))
				return "Later";
			if (text.equals("永不"))
				return "Never";
			if (text.equals("計分方式"))
				return "Scoring";
			if (text.equals("標準計分"))
				return "Standard scoring";
			if (text.equals("亞洲式計分"))
				return "Asian scoring";
			if (text.equals("合約"))
				return "Contracts";
			if (text.equals("分數記錄表"))
				return "Score Card";
		}
		// Reached when no branch matches or no entry in the branch matches. The input itself is
		// returned, so unknown keys show in their source text.
		return text;
	}

	// splits text with "." delimiters
	private static void splitInto(String text, Vector v) {
		// split drops an empty or newline-only trailing piece but keeps empty inner pieces. The
		// length check below discards those. For example, "AS.10H..KD" fills v with AS, 10H and
		// KD.
		String[] sa = split(text, ".");
		// The target Vector is emptied first, so earlier contents never mix with the new tokens.
		v.removeAllElements();
		for (int i = 0; i < sa.length; i++) {
			// Tokens longer than three characters are silently skipped, which bounds the length of
			// every stored card text.
			if ((sa[i].length() > 0) && (sa[i].length() <= 3))
				v.addElement(sa[i]);
		}
	}

	/**
	 * names is cleared, then filled with getText of each element in order. Every element of cards
	 * must be a Card, or the cast throws.
	 */
	public static void copyNames(Vector cards, Vector names) {
		names.clear();
		for (int i = 0; i < cards.size(); i++) {
			names.add(((Card) cards.elementAt(i)).getText());
		}
	}

	/**
	 * Same as copyNames for an array. A null element would throw when getText is called on it.
	 */
	public static void copyNamesArray(Card[] cards, Vector names) {
		names.clear();
		for (int i = 0; i < cards.length; i++) {
			names.add(cards[i].getText());
		}
	}

	/**
	 * Splits on every occurrence of the literal splitter, not on a pattern. An empty input gives
	 * an empty array.
	 */
	public static String[] split(String whole_str, String splitter) {

		int pos = 0, end;
		int splitsz = splitter.length();
		Vector strs = new Vector();
		String[] result;
		while (true) {
			// indexOf searches from pos, and pos then moves past the whole splitter, so
			// multi-character splitters are consumed in one step.
			end = whole_str.indexOf(splitter, pos);
			if (end == -1) {
				String temp = whole_str.substring(pos);
				// Only the final piece is filtered: it is kept unless it is "" or "\n". For
				// example, "a.b." gives [a, b], while "a..b" gives [a, "", b].
				if (!temp.equals("") && !temp.equals("\n")) strs.addElement(temp);

				result = new String[strs.size()];
				for (int i = 0; i < result.length; i++)
					result[i] = (String) strs.elementAt(i);
				return result;
			}
			// Inner pieces are kept even when empty. Callers such as splitInto and the meld loop
			// in fromJson skip them.
			strs.addElement(whole_str.substring(pos, end));
			pos = end + splitsz;
		}
	}

	/**
	 * Always returns the empty string.
	 */
	public static String blankText() {
		return "";
	}

	/**
	 * Builds a six-column table: round number, a divider, then one column per seat starting with
	 * the current player and going round. It shows per-round scores, totals, and ranks from the
	 * second round on. state.roundScores must be non-null.
	 */
	public static String scoreTableHtml(GameState state) {
		StringBuilder html = new StringBuilder();

		html.append("<font color='#505050'>");

		html.append("<table width='100%' cellpadding='1' cellspacing='0'>");

		html.append("<tr><td colspan='6' align='center'>"
				+ "<div style='padding:2px 2px 4px 2px;'>"
				+ "- "
				+ localize("分數記錄表")
				+ " " + "-");
		html.append("</div>" + "</td></tr>");

		// With no recorded rounds, the else branch draws a single no-record line instead of the
		// table.
		if (state.roundScores.size() > 0) {
			html.append("<tr align='center'>"
					+ "<td colspan='6' bgcolor='#c0c0c0'>");
			html.append("<div style='height:'2px;background-color:#a0a0a0;'></div>");
			html.append("</td></tr>");
			// Seat headers come from seatName, rotated so the current player is always the first
			// score column.
			html.append("<tr bgcolor='#A8F584'>"
					+ "<td align='center' width='20%'><div style='padding:2px 2px 2px 2px;'>C/T</div></td>"
					+ "</td><td bgcolor='#c0c0c0' width='1'></td>"
					+ "<td align='center' width='20%'>"
					+ ContractRummyHelper.seatName(state.currentPlayer,
							state.currentPlayer)
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ ContractRummyHelper.seatName(state.currentPlayer,
							(state.currentPlayer + 1) % 4)
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ ContractRummyHelper.seatName(state.currentPlayer,
							(state.currentPlayer + 2) % 4)
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ ContractRummyHelper.seatName(state.currentPlayer,
							(state.currentPlayer + 3) % 4)
					+ "</td>" + "</tr>");
			html.append("<tr align='center'>" + "<td colspan='6' bgcolor='#c0c0c0'>");
			html.append("<div style='height:'2px;background-color:#a0a0a0;'></div>");
			html.append("</td></tr>");

			int round = 1;
			int[] scores;
			int[] totals;

			// Variant 2 totals start at 100 per seat, matching finalResultsHtml. Other variants
			// start from zero.
			if (state.variant == 2) {
				totals = new int[] { 100, 100, 100, 100 };
			} else {
				totals = new int[4];
			}

			// Variant 2 reads the extras array and other variants read counts. Each Tally array
			// must hold at least four entries.
			for (int i = 0; i < state.roundScores.size(); i++) {
				if (state.variant == 2) {
					scores = ((Tally) state.roundScores.elementAt(i)).extras;
				} else {
					scores = ((Tally) state.roundScores.elementAt(i)).counts;
				}

				// Totals are accumulated before the row is drawn, so the totals row covers every
				// round listed.
				for (int j = 0; j < scores.length; j++) {
					totals[j] += scores[j];
				}

				// winning is the highest of the four scores. It decides which cell gets the bold
				// green highlight.
				int winning = Math.max(scores[0],
						Math.max(scores[1], Math.max(scores[2], scores[3])));

				// A round whose highest score is 0 sets winning to -1, and every cell of that
				// round then shows "-". Under variant 1 a nonzero high score is replaced by 0, so
				// the seats that scored 0 are highlighted.
				if (winning != 0) {
					if (state.variant == 1) {
						winning = 0;
					}
				} else {
					winning = -1;
				}

				// Rows alternate shades by the parity of i. For example, in a variant-1 round with
				// counts [0, 15, 30, 5] and current player 0, seat 0's cell shows a bold green 0
				// and the others show 15, 30 and 5.
				html.append("<tr bgcolor='"
						+ ((i % 2 == 1) ? "#e0e0e0" : "#f0f0f0") + "'>"
						+ "<td align='center'>" + (round++) + "</td>"
						+ "<td bgcolor='#c0c0c0'></td>"
						+ "<td align='center' bgcolor='" + ((i % 2 == 1)?"#FFB030":"#FAC673") + "'>"
						+ (scores[state.currentPlayer] == winning ? ("<b><font color='#008000'>" + (winning) + "</font></b>")
								: ((winning != -1) ? scores[state.currentPlayer] : "-"))
						+ "</td>" + "<td align='center'>"
						+ (scores[(state.currentPlayer + 1) % 4] == winning ? ("<b><font color='#008000'>" + (winning) + "</font></b>")
								: ((winning != -1) ? scores[((state.currentPlayer + 1) % 4)]
										: "-"))
						+ "</td>" + "<td align='center'>"
						+ (scores[(state.currentPlayer + 2) % 4] == winning ? ("<b><font color='#008000'>" + (winning) + "</font></b>")
								: ((winning != -1) ? scores[((state.currentPlayer + 2) % 4)]
										: "-"))
						+ "</td>" + "<td align='center'>"
						+ (scores[(state.currentPlayer + 3) % 4] == winning ? ("<b><font color='#008000'>" + (winning) + "</font></b>")
								: ((winning != -1) ? scores[((state.currentPlayer + 3) % 4)]
										: "-"))
						+ "</td>" + "</tr>");
			}

			html.append("<tr align='center'>"
					+ "<td colspan='6' bgcolor='#c0c0c0'>");
			html.append("<div style='height:'2px;background-color:#a0a0a0;'></div>");
			html.append("</td></tr>");
			// Totals are shown in the same rotated seat order as the headers.
			html.append("<tr>"
					+ "<td align='center' width='20%'><div style='padding:2px 2px 2px 2px;'>Total</div></td>"
					+ "</td><td bgcolor='#c0c0c0' width='1'></td>"
					+ "<td align='center' width='20%'>"
					+ totals[state.currentPlayer]
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ totals[(state.currentPlayer + 1) % 4]
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ totals[(state.currentPlayer + 2) % 4]
					+ "</td>"
					+ "<td align='center' width='20%'>"
					+ totals[(state.currentPlayer + 3) % 4]
					+ "</td>"
					+ "</tr>");
			html.append("<tr align='center'>"
					+ "<td colspan='6' bgcolor='#c0c0c0'>");
			html.append("<div style='height:'2px;background-color:#a0a0a0;'></div>");
			html.append("</td></tr>");

			// Rank table if > round 1

			if (state.roundIndex > 1) {
				// The rank row appears only when roundIndex is above 1. The totals are boxed into
				// a Vector so indexOf can find each seat's position after sorting.
				Vector totals2 = new Vector();

				for (int i = 0; i < totals.length; i++) {
					totals2.add(Integer.valueOf(totals[i]));
				}

				// bubble sort

				for (int i = 0; i < totals2.size() - 1; i++) {
					// Variant 1 swaps when the earlier total is larger, giving ascending order;
					// every other variant sorts descending.
					for (int j = i + 1; j < totals2.size(); j++) {
						int t1, t2;

						if (state.variant == 1) {
							t1 = (Integer) totals2.elementAt(i);
							t2 = (Integer) totals2.elementAt(j);
						} else {
							t1 = (Integer) totals2.elementAt(j);
							t2 = (Integer) totals2.elementAt(i);
						}

						if (t1 > t2) {
							// Swap by remove and insert. Because i < j, removing j and inserting
							// the old i value there leaves index i unchanged, so the second remove
							// and insert complete the exchange.
							int t3 = (Integer) totals2.elementAt(j);
							totals2.remove(j);
							totals2.insertElementAt((Integer) totals2.elementAt(i), j);
							totals2.remove(i);
							totals2.insertElementAt(t3, i);
						}
					}
				}

				// indexOf returns the first matching position, so tied totals share the better
				// rank. For example, descending totals [40, 40, 10, 5] give ranks 1, 1, 3, 4.
				html.append("<tr>"
						+ "<td align='center' width='20%'><div style='padding:2px 2px 2px 2px;'>Rank</div></td>"
						+ "</td><td bgcolor='#c0c0c0' width='1'></td>"
						+ "<td align='center' width='20%'>"
						+ (totals2
								.indexOf(Integer.valueOf(totals[state.currentPlayer])) + 1)
						+ "</td>"
						+ "<td align='center' width='20%'>"
						+ (totals2
								.indexOf(Integer.valueOf(totals[(state.currentPlayer + 1) % 4])) + 1)
						+ "</td>"
						+ "<td align='center' width='20%'>"
						+ (totals2
								.indexOf(Integer.valueOf(totals[(state.currentPlayer + 2) % 4])) + 1)
						+ "</td>"
						+ "<td align='center' width='20%'>"
						+ (totals2
								.indexOf(Integer.valueOf(totals[(state.currentPlayer + 3) % 4])) + 1)
						+ "</td>" + "</tr>");
				html.append("<tr align='center'>"
						+ "<td colspan='6' bgcolor='#c0c0c0'>");
				html.append("<div style='height:'2px;background-color:#a0a0a0;'></div>");
				html.append("</td></tr>");
			}
		} else {
			// Shown when roundScores is empty: a thin divider and the localized no-record text.
			html.append("<tr align='center'>" + "<td colspan='6'>");
			html.append("<div style='height:1px;background-color:#a0a0a0;'></div>");
			html.append("</td></tr>");
			html.append("<tr align='center'>"
					+ "<td valign='middle' colspan='6' height='50'>");
			html.append("(" + localize("沒有記錄") + ")");
			html.append("</td></tr>");
		}
		html.append("</table></font>");

		return html.toString();
	}

	/**
	 * Same lookup scheme as localize for tournament labels, with branches for codes 1, 3, 4 and 5.
	 * Unmatched text, or any other code, comes back unchanged.
	 */
	public static String localizeTournament(String text) {
		// Code 1 maps every key to English.
		if (GameSettings.language == 1) {
			if (text.equals("本階段成積"))
				return "Stage Results";
			if (text.equals("挑戰賽"))
				return "Tournament";
			if (text.equals("用2張遊戲劵挑戰這比賽"))
				return "Play this for 2 tickets";
			if (text.equals("需要2張遊戲劵"))
				return "You need 2 tickets to play this";
			if (text.equals("合約數"))
				return "Contracts";
			if (text.equals("最低晉級排名"))
				return "Qualifying rank";
			if (text.equals("晉級分數要求"))
				return "Qualifying score";
			if (text.equals("或以上"))
				return "or above";
			if (text.equals("或以下"))
				return "or lower";
			if (text.equals("物品"))
				return "Items";
			if (text.equals("得到物品"))
				return "Item obtained";
			if (text.equals("排名"))
				return "Rank";
			if (text.equals("完成"))
				return "Finished";
			if (text.equals("挑戰失敗"))
				return "Game Over";
			if (text.equals("用1張遊戲劵再挑戰"))
				return "Continue for 1 ticket";
			if (text.equals("剩餘遊戲劵"))
				return "Tickets left";
			if (text.equals("下一關"))
				return "Next stage";
			if (text.equals("成功晉級"))
				return "Stage Cleared";
			if (text.equals("賽"))
				return "Match";
			if (text.equals("決賽"))
				return "Final";
			if (text.equals("準決賽"))
				return "Semi-final";
			if (text.equals("季軍賽"))
				return "3rd Place";
			if (text.equals("優閒盃"))
				return "Casual Cup";
			if (text.equals("初級盃"))
				return "Elementary Cup";
			if (text.equals("中級盃"))
				return "Intermediate Cup";
			if (text.equals("高級盃"))
				return "Advanced Cup";
			if (text.equals("大師盃"))
				return "Master Cup";
			if (text.equals("Rummy盃"))
				return "Rummy Cup";
			if (text.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
				return "Unlock next level by getting 1st place in previous level.";
			if (text.equals("每24小時自動補充10張遊戲劵。"))
				return "10 new tickets given daily.";
			if (text.equals("此比賽不許重新挑戰或續關。"))
				return "Ticket continue or restart is not allowed for this competition.";
			if (text.equals("用2張遊戲劵重新挑戰此階段"))
				return "Restart current match for 2 tickets";
			if (text.equals("重新挑戰"))
				return "Restart match";
			if (text.equals("場數"))
				return "Match";
			if (text.equals("未能晉級決賽"))
				return "You lose";
			if (text.equals("對手等級"))
				return "Opponent skill";
			if (text.equals("你的分數"))
				return "Your score";
			if (text.equals("你的排名"))
				return "Your rank";
			if (text.equals("戰勝當前對手後，才可挑戰下一個對手。"))
				return "Unlock next player by defeating the previous player.";
			if (text.equals("選擇對手"))
				return "Choose Opponent";
			if (text.equals("恭喜你以第一名完成"))
				return "Cup winner! Congratulations";
			if (text
					.equals("你喜歡 Contract Rummy 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！"))
				return "Do you like Contract Rummy? Would you like to support us by rating this game in Google Play Store? Thank you :)";
		} else if (GameSettings.language == 3) {
			// Code 3 maps most keys to another script form. A few, such as the final two, return
			// English.
			if (text.equals("本階段成積"))
				return "本阶段成积";
			if (text.equals("挑戰賽"))
				return "挑战赛";
			if (text.equals("用2張遊戲劵挑戰這比賽"))
				return "用2张游戏劵挑战这比赛";
			if (text.equals("需要2張遊戲劵"))
				return "需要2张游戏劵";
			if (text.equals("合約數"))
				return "合约数";
			if (text.equals("最低晉級排名"))
				return "最低晋级排名";
			if (text.equals("晉級分數要求"))
				return "晋级分数要求";
			if (text.equals("或以上"))
				return "或以上";
			if (text.equals("或以下"))
				return "或以下";
			if (text.equals("物品"))
				return "物品";
			if (text.equals("得到物品"))
				return "得到物品";
			if (text.equals("排名"))
				return "排名";
			if (text.equals("完成"))
				return "完成";
			if (text.equals("挑戰失敗"))
				return "挑战失败";
			if (text.equals("用1張遊戲劵再挑戰"))
				return "用1张游戏劵再挑战";
			if (text.equals("剩餘遊戲劵"))
				return "剩余游戏劵";
			if (text.equals("下一關"))
				return "下一关";
			if (text.equals("成功晉級"))
				return "成功晋级";
			if (text.equals("賽"))
				return "赛";
			if (text.equals("決賽"))
				return "决赛";
			if (text.equals("準決賽"))
				return "准决赛";
			if (text.equals("季軍賽"))
				return "季軍赛";
			if (text.equals("優閒盃"))
				return "优闲杯";
			if (text.equals("初級盃"))
				return "初级杯";
			if (text.equals("中級盃"))
				return "中级杯";
			if (text.equals("高級盃"))
				return "高级杯";
			if (text.equals("大師盃"))
				return "大师杯";
			if (text.equals("Rummy盃"))
				return "Rummy盃";
			if (text.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
				return "以第一名完成赛事后、才可挑战更高水平赛事。";
			if (text.equals("此比賽不許重新挑戰或續關。"))
				return "此比赛不许重新挑战或续关。";
			if (text.equals("每24小時自動補充10張遊戲劵。"))
				return "每24小时自动补充10张游戏劵。";
			if (text.equals("用2張遊戲劵重新挑戰此階段"))
				return "用2张游戏劵重新挑战此阶段";
			if (text.equals("重新挑戰"))
				return "重新挑战";
			if (text.equals("場數"))
				return "场数";
			if (text.equals("未能晉級決賽"))
				return "未能晋级决赛";
			if (text.equals("對手等級"))
				return "对手等级";
			if (text.equals("你的分數"))
				return "你的分数";
			if (text.equals("你的排名"))
				return "你的排名";
			if (text.equals("戰勝當前對手後，才可挑戰下一個對手。"))
				return "战胜当前对手後，才可挑战下一个对手。";
			if (text.equals("選擇對手"))
				return "选择对手";
			if (text.equals("恭喜你以第一名完成"))
				return "Cup winner! Congratulations";
			if (text
					.equals("你喜歡 Contract Rummy 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！"))
				return "Do you like Contract Rummy? Would you like to support us by rating this game in Google Play Store? Thank you :)";
		} else if (GameSettings.language == 4) {
			// Code 4 mixes escaped entries with plain English ones.
			if (text.equals("本階段成積"))
				return "\u30b9\u30c6\u30fc\u30b8\u306e\u7d50\u679c";
			if (text.equals("挑戰賽"))
				return "\u30c8\u30fc\u30ca\u30e1\u30f3\u30c8";
			if (text.equals("用2張遊戲劵挑戰這比賽"))
				return "Play this for 2 tickets";
			if (text.equals("需要2張遊戲劵"))
				return "You need 2 tickets to play this";
			if (text.equals("合約數"))
				return "\u5951\u7d04\u6570";
			if (text.equals("最低晉級排名"))
				return "\u4e88\u9078\u9806\u4f4d";
			if (text.equals("晉級分數要求"))
				return "\u4e88\u9078\u30dd\u30a4\u30f3\u30c8";
			if (text.equals("或以上"))
				return "or above";
			if (text.equals("或以下"))
				return "or lower";
			if (text.equals("物品"))
				return "\u30a2\u30a4\u30c6\u30e0";
			if (text.equals("得到物品"))
				return "\u30a2\u30a4\u30c6\u30e0\u3092\u5f97\u305f";
			if (text.equals("排名"))
				return "\u9806\u4f4d";
			if (text.equals("完成"))
				return "\u5b8c\u6210\u3057\u305f";
			if (text.equals("挑戰失敗"))
				return "\u30b2\u30fc\u30e0\u30aa\u30fc\u30d0\u30fc";
			if (text.equals("用1張遊戲劵再挑戰"))
				return "Continue for 1 ticket";
			if (text.equals("剩餘遊戲劵"))
				return "\u6b8b\u308a\u306e\u30c1\u30b1\u30c3\u30c8";
			if (text.equals("下一關"))
				return "\u6b21\u306e\u30b9\u30c6\u30fc\u30b8";
			if (text.equals("成功晉級"))
				return "\u30b9\u30c6\u30fc\u30b8\u30af\u30ea\u30a2";
			if (text.equals("賽"))
				return "\u8a66\u5408";
			if (text.equals("決賽"))
				return "\u30d5\u30a1\u30a4\u30ca\u30eb";
			if (text.equals("準決賽"))
				return "\u6e96\u6c7a\u52dd";
			if (text.equals("季軍賽"))
				return "\u4e09\u4f4d";
			if (text.equals("優閒盃"))
				return "\u30ab\u30b8\u30e5\u30a2\u30eb\u30ab\u30c3\u30d7";
			if (text.equals("初級盃"))
				return "\u521d\u7d1a\u30ab\u30c3\u30d7";
			if (text.equals("中級盃"))
				return "\u4e2d\u7d1a\u30ab\u30c3\u30d7";
			if (text.equals("高級盃"))
				return "\u9ad8\u7d1a\u30ab\u30c3\u30d7";
			if (text.equals("大師盃"))
				return "\u30de\u30b9\u30bf\u30fc\u30ab\u30c3\u30d7";
			if (text.equals("Rummy盃"))
				return "Rummy\u30ab\u30c3\u30d7";
			if (text.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
				return "Unlock next level by getting 1st place in previous level.";
			if (text.equals("此比賽不許重新挑戰或續關。"))
				return "Ticket continue or restart is not allowed for this competition.";
			if (text.equals("每24小時自動補充10張遊戲劵。"))
				return "10 new tickets given daily.";
			if (text.equals("用2張遊戲劵重新挑戰此階段"))
				return "Restart current match for 2 tickets";
			if (text.equals("重新挑戰"))
				return "\u8a66\u5408\u3092\u518d\u8d77\u52d5";
			if (text.equals("場數"))
				return "Match";
			if (text.equals("未能晉級決賽"))
				return "You lose";
			if (text.equals("對手等級"))
				return "Opponent skill";
			if (text.equals("你的分數"))
				return "Your score";
			if (text.equals("你的排名"))
				return "Your rank";
			if (text.equals("戰勝當前對手後，才可挑戰下一個對手。"))
				return "Unlock next player by defeating the previous player.";
			if (text.equals("選擇對手"))
				return "Choose Opponent";
			if (text.equals("恭喜你以第一名完成"))
				return "Cup winner! Congratulations";
			if (text
					.equals("你喜歡 Contract Rummy 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！"))
				return "Do you like Contract Rummy? Would you like to support us by rating this game in Google Play Store? Thank you :)";
		} else if (GameSettings.language == 5) {
			// Code 5 returns English text for every key in this branch.
			if (text.equals("本階段成積"))
				return "Stage Results";
			if (text.equals("挑戰賽"))
				return "Tournament";
			if (text.equals("用2張遊戲劵挑戰這比賽"))
				return "Play this for 2 tickets";
			if (text.equals("需要2張遊戲劵"))
				return "You need 2 tickets to play this";
			if (text.equals("合約數"))
				return "Contracts";
			if (text.equals("最低晉級排名"))
				return "Qualifying rank";
			if (text.equals("晉級分數要求"))
				return "Qualifying score";
			if (text.equals("或以上"))
				return "or above";
			if (text.equals("或以下"))
				return "or lower";
			if (text.equals("物品"))
				return "Item";
			if (text.equals("得到物品"))
				return "Item obtained";
			if (text.equals("排名"))
				return "Rank";
			if (text.equals("完成"))
				return "Finished";
			if (text.equals("挑戰失敗"))
				return "Game Over";
			if (text.equals("用1張遊戲劵再挑戰"))
				return "Continue for 1 ticket";
			if (text.equals("剩餘遊戲劵"))
				return "Tickets left";
			if (text.equals("下一關"))
				return "Next stage";
			if (text.equals("成功晉級"))
				return "Stage Cleared";
			if (text.equals("賽"))
				return "Match";
			if (text.equals("決賽"))
				return "Final";
			if (text.equals("準決賽"))
				return "Semi-final";
			if (text.equals("季軍賽"))
				return "3rd Place";
			if (text.equals("優閒盃"))
				return "Casual Cup";
			if (text.equals("初級盃"))
				return "Elementary Cup";
			if (text.equals("中級盃"))
				return "Intermediate Cup";
			if (text.equals("高級盃"))
				return "Advanced Cup";
			if (text.equals("大師盃"))
				return "Master Cup";
			if (text.equals("Rummy盃"))
				return "Rummy Cup";
			if (text.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
				return "Unlock next level by getting 1st place in previous level.";
			if (text.equals("此比賽不許重新挑戰或續關。"))
				return "Ticket continue or restart is not allowed for this competition.";
			if (text.equals("每24小時自動補充10張遊戲劵。"))
				return "10 new tickets given daily.";
			if (text.equals("用2張遊戲劵重新挑戰此階段"))
				return "Restart current match for 2 tickets";
			if (text.equals("重新挑戰"))
				return "Restart match";
			if (text.equals("場數"))
				return "Match";
			if (text.equals("未能晉級決賽"))
				return "You lose";
			if (text.equals("對手等級"))
				return "Opponent skill";
			if (text.equals("你的分數"))
				return "Your score";
			if (text.equals("你的排名"))
				return "Your rank";
			if (text.equals("戰勝當前對手後，才可挑戰下一個對手。"))
				return "Unlock next player by defeating the previous player.";
			if (text.equals("選擇對手"))
				return "Choose Opponent";
			if (text.equals("恭喜你以第一名完成"))
				return "Cup winner! Congratulations";
			if (text
					.equals("你喜歡 Contract Rummy 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！"))
				return "Do you like Contract Rummy? Would you like to support us by rating this game in Google Play Store? Thank you :)";
		}
		// Reached when nothing matched. The given text is returned unchanged.
		return text;
	}

	/**
	 * Always returns the empty string, like blankText.
	 */
	public static String blankLabel() {
		return "";
	}
}
