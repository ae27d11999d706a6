package com.hk.quaralia.android.games.contractrummyfree.tournament;

import java.io.Serializable;
import java.util.Vector;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;

/**
 * A cup of type 0..5 and the stage being played. It is saved with the game (the table's
 * "tournament_detail" property), so a cup can be continued.
 */
public class Tournament implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public Vector stages = new Vector();
	public int stageIndex;

	public Tournament(int tournamentType) {
		type = tournamentType;
		// stages: contract count, required score, required rank
		switch (tournamentType) {
		case 0:
			stages.add(new Stage(5, -999999, 3));
			stages.add(new Stage(10, -999999, 3));
			stages.add(new Stage(10, -999999, -1));
			break;
		case 1:
			stages.add(new Stage(5, -999999, 3));
			stages.add(new Stage(10, 500, 2));
			stages.add(new Stage(10, -999999, -1));
			break;
		case 2:
			stages.add(new Stage(5, -999999, 3));
			stages.add(new Stage(5, 250, 2));
			stages.add(new Stage(10, 480, 2));
			stages.add(new Stage(10, -999999, -1));
			break;
		case 3:
			stages.add(new Stage(5, 240, 2));
			stages.add(new Stage(5, 220, 2));
			stages.add(new Stage(5, 200, 2));
			stages.add(new Stage(10, 420, 1));
			stages.add(new Stage(10, -999999, -1));
			break;
		case 4:
			stages.add(new Stage(5, 220, 2));
			stages.add(new Stage(5, 200, 2));
			stages.add(new Stage(5, 180, 1));
			stages.add(new Stage(10, 380, 1));
			stages.add(new Stage(15, -999999, -1));
			break;
		case 5:
			stages.add(new Stage(5, 200, 2));
			stages.add(new Stage(5, 180, 2));
			stages.add(new Stage(10, 400, 1));
			stages.add(new Stage(15, -999999, -1));
			break;
		}
	}

	public Stage getCurrentStage() {
		return (Stage) stages.elementAt(stageIndex);
	}

	/** The stage after the current one; null on the final. */
	public Stage getNextStage() {
		return stageIndex + 1 < stages.size() ? (Stage) stages.elementAt(stageIndex + 1) : null;
	}

	public String getName() {
		switch (type) {
		case 0:
			return ContractRummyHelper.localizeTournament("優閒盃");
		case 1:
			return ContractRummyHelper.localizeTournament("初級盃");
		case 2:
			return ContractRummyHelper.localizeTournament("中級盃");
		case 3:
			return ContractRummyHelper.localizeTournament("高級盃");
		case 4:
			return ContractRummyHelper.localizeTournament("大師盃");
		default:
			return ContractRummyHelper.localizeTournament("Rummy盃");
		}
	}

	/** The last stage is the final, the one before it the semi-final, the others numbered matches. */
	public String getStageName(int index) {
		if (index == stages.size() - 1) {
			return ContractRummyHelper.localizeTournament("決賽");
		}
		if (index == stages.size() - 2) {
			return ContractRummyHelper.localizeTournament("準決賽");
		}
		return ContractRummyHelper.localizeTournament("賽") + " " + (index + 1);
	}

	public String getCurrentStageName() {
		return getStageName(stageIndex);
	}
}
