/*
 * Runs a multi-stage tournament through a sequence of HTML dialogs shown by the attached
 * ContractRummyView controller. When a round ends, onDialogEvent checks the player's rank and
 * total score against the current Stage and builds the result text. Later button events act on
 * that result: advance to the next stage, retry by spending tickets, or save and close the
 * activity. On the last stage it grants a random card and a medal item, or refunds tickets. The
 * ticket balance lives in the static ContractRummyActivity.ticketCount and is mirrored in item 0
 * through GameDao, so both are always changed together.
 */
package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.GameSettings;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import com.hk.quaralia.android.games.contractrummyfree.tournament.Stage;
import com.hk.quaralia.android.games.contractrummyfree.tournament.Tournament;
import com.hk.quaralia.android.games.contractrummyfree.ui.ItemImages;

/**
 * Final dialog handler for tournament play; the controller must be set through setController
 * before onDialogEvent runs, because every branch calls it.
 */
public final class TournamentDialogHandler extends BaseDialogHandler implements DialogHandler {
	/**
	 * The tournament being played; its stageIndex is the only stage progress kept here and is
	 * advanced only after a passed stage's result button is pressed.
	 */
	private Tournament tournament;
	
	/**
	 * Starts a new tournament of the given type and charges its two-ticket entry fee at once.
	 */
	public TournamentDialogHandler(ContractRummyViewActivity activity, int tournamentType) {
		super(activity);
		if (tournament == null) {
			tournament = new Tournament(tournamentType);
		}
		// The static counter and the persisted item 0 count are both lowered by two so the
		// in-memory and stored balances stay equal.
		ContractRummyActivity.ticketCount -= 2;
		GameDao.addItem(this.activity, 0, -2);
	}	
	
	/**
	 * Resumes an existing tournament object and charges no tickets.
	 */
	public TournamentDialogHandler(ContractRummyViewActivity activity, Tournament tournament) {
		super(activity);
		this.tournament = tournament;
	}

	/**
	 * Draws a reward card id whose range depends on the tournament type, with better ranks drawing
	 * from a wider range, and tries to avoid cards the player already owns.
	 */
	private int pickRandomCard(int rank) {		
		int cardId = 0;
		int c = 0;
		
		do {		
			int n = 0;
			
			switch (tournament.type) {
			case 0:
				// Types 0 to 3 share widths of 11, 9 or 7 for ranks 1, 2 and 3 and differ only in
				// offset; for example, type 0 at rank 2 gives ids 3 to 11.
				n = rank == 1 ? 11 : rank == 2 ? 9 : 7;
				cardId = (int) (Math.random() * n) + 3;
				break;
			case 1:
				n = rank == 1 ? 11 : rank == 2 ? 9 : 7;
				cardId = (int) (Math.random() * n) + 16;
				break;
			case 2:
				n = rank == 1 ? 11 : rank == 2 ? 9 : 7;
				cardId = (int) (Math.random() * n) + 29;
				break;
			case 3:
				n = rank == 1 ? 11 : rank == 2 ? 9 : 7;
				cardId = (int) (Math.random() * n) + 42;
				break;
			case 4:
				// Draws from two ids in each block of 13. For example, a draw of 5 gives (5/2)*13
				// + (5%2+1) = 26 + 2 = 28, and the possible ids at rank 1 are 1, 2, 14, 15, 27,
				// 28, 40 and 41.
				n = rank == 1 ? 8 : rank == 2 ? 7 : 6;
				cardId= (int) (Math.random() * n);				
				cardId=(cardId/2)*13+(cardId%2+1);
				break;
			case 5:
				// Rank 1 draws ids 53 to 70, rank 2 draws 53 to 64 and rank 3 draws 53 to 59.
				n = rank == 1 ? 18 : rank == 2 ? 12 : 7;
				cardId = (int) (Math.random() * n) + 53;				
				break;
			}
			
			// The first two draws are redrawn if GameDao already holds that card; the third draw
			// is always accepted, so the loop makes at most three draws.
			c++;
			if (c < 3) {
				int count = GameDao.getItemCount(activity, cardId);
				if (count > 0) {
					// re-select card
					continue;
				}
			}
			break;
		} while (true);
		
		return cardId;
	}

	/**
	 * Persists the game for the model's game type with a null payload and turns off auto-save so
	 * later activity teardown does not save over it.
	 */
	private void saveAndExit() {
		GameDao.saveGame(activity, controller.getGameModel().getGameType(), null);
		activity.disableAutoSave();
	}
	
	/**
	 * Central event dispatcher. Event 0 handles the primary button, event 2 opens the stage
	 * briefing, event 3 supplies dialog body HTML, event 5 handles dialog buttons and event 4
	 * plays a dialog's sound; the base handler then runs for every event.
	 */
	@Override
	public final void onDialogEvent(int eventId, Bundle eventData) {
		// Shared bundle for dialogs opened from this method, used for the stage briefing and the
		// rating prompt.
		Bundle imageParams = new Bundle();
		switch (eventId) {
		case 0:
			// Builds the result dialog only after a round is over; otherwise the button just ends
			// the turn.
			if (controller.isRoundOver()) {
				controller.getPrimaryButton().setEnabled(false);

				Bundle irpsData = new Bundle();
				irpsData.putInt("view_type", 3);
				GameState currentGame = controller.getCurrentGame();
				Stage currentGoal = tournament.getCurrentStage();
				boolean passed = false;
				int r = currentGame.rank();
				int s = currentGame.totalScore();
				// A stage is passed when the rank meets requiredRank and the score meets
				// requiredScore in the variant's direction: at least the target for variant 2, at
				// most the target for variant 1. A requiredScore of -999999 skips the score test.
				// For example, with rank limit 2 and target 50 under variant 1, rank 2 with 40
				// points passes.
				if (r <= currentGoal.requiredRank && (currentGame.variant == 2 && s >= currentGoal.requiredScore || currentGame.variant == 1 && s <= currentGoal.requiredScore || currentGoal.requiredScore == -999999)) {
					passed = true;
				}				
				// No next stage means this was the final stage, which always ends the tournament
				// with a reward, whether or not the stage was passed.
				if (tournament.getNextStage() == null) {										
					String itemImage = null;
					int itemCode = -1;
					int itemId = 0;					
					
					// Ranks 1 to 3 get a random card plus a medal item. Otherwise, two tickets are
					// returned.
					if (r <= 3) {
						itemId = pickRandomCard(r);
						GameDao.addItem(activity, itemId, 1);						
						// The item code works out to 100000 + 3*type + rank; for example, type 2
						// at rank 1 gives 100007.
						switch (tournament.type) {
						case 0:
							itemCode = 100000 + r;
							break;
						case 1:
							itemCode = 100003 + r;
							break;
						case 2:
							itemCode = 100006 + r;
							break;
						case 3:
							itemCode = 100009 + r;
							break;
						case 4:
							itemCode = 100012 + r;
							break;
						case 5:
							itemCode = 100015 + r;
							break;
						}						
						if (itemCode != -1) {
							GameDao.addItem(activity, itemCode, 1);
						}						
					}
					else {						
						// Returns two tickets to both the static counter and item 0, as the
						// constructor does when charging.
						ContractRummyActivity.ticketCount += 2;
						GameDao.addItem(activity, 0, 2);
					}
					// After a refund, itemId is still 0, so the image shown is for item 0.
					itemImage = ItemImages.getItemHtml(activity, itemId, controller.getWebView().getScale());
					
					// display end result content
					ItemImages.reset();
					// Final summary: the tournament name, a medal image for ranks 1 to 3 or the
					// plain rank number, and the reward image with an x2 suffix only when the rank
					// is exactly 4.
					irpsData.putString(
							"content",
								"<center><font color='#101010'>" +
								"<div style='padding-top:5px;'>" + tournament.getName() + " - " + ContractRummyHelper.localizeTournament("完成") + "!</div></font>" +
								"<font color='#505050'>" +
									"<hr>" +
									"<table>" +
									"<tr valign='middle'>" +
									"<td><font color='#505050'>" + ContractRummyHelper.localizeTournament("排名") + ": </font></td>" +
									"<td>" + (r <= 3 ? AssetLoader.loadImage(activity, "images/medal" + r + ".png", controller.getWebView().getScale()) :
										"<font color='#101010'>" + r + "</font>") + "</td>" +
									"</tr>" +
									"</table>" +
									"<table>" +
									"<tr valign='middle'>" +
									"<td align='center'><font color='#505050'>" + ContractRummyHelper.localizeTournament("得到物品") + "</font></td>" +
									"</tr>" +
									"<tr valign='middle'>" + 
									"<td align='center'>" + itemImage + (r == 4 ? "x2" : "") + "</td>" +	
									"</tr>" +	
									"</table>" +
								"</font>" + 
								"<center>");
					irpsData.putInt("snd", ContractRummyView.gameHelper.winSound);
					// The game is saved here, so the later button press on this dialog only has to
					// decide between the rating prompt and finishing.
					saveAndExit();					
				} else {
					// Passing a non-final stage previews the next stage. The star images are
					// preloaded, and stageIndex is still unchanged at this point.
					if (passed) {						
						AssetLoader.loadImage(activity, "images/star_on.png", controller.getWebView().getScale());
						AssetLoader.loadImage(activity, "images/star_off.png", controller.getWebView().getScale());
						
						Stage nextGoal = tournament.getNextStage();
						StringBuilder contentBuilder = new StringBuilder();
						contentBuilder.append("<center><font color='#101010'>" +
								"<div style='padding-top:5px;text-align:center'>" +
								ContractRummyHelper.localizeTournament("成功晉級") + "!</div></font>" + 
								"<hr>");
						contentBuilder.append("<font color='#505050'>");
						// stageIndex + 1 names the upcoming stage, because the index is only
						// incremented when the player confirms this dialog.
						contentBuilder.append(ContractRummyHelper.localizeTournament("下一關") + ": " + tournament.getStageName(tournament.stageIndex + 1) + "<br>");
						contentBuilder.append(ContractRummyHelper.localizeTournament("合約數") + ": " + nextGoal.contracts + "<br>");
						if (nextGoal.requiredRank != -1) {
							contentBuilder.append(ContractRummyHelper.localizeTournament("最低晉級排名") + ": " + nextGoal.requiredRank + "<br>");
						}
						// Like the briefing, a score target of -999999 is not shown, and the
						// direction label follows the scoring type.
						if (nextGoal.requiredScore != -999999) {														
							int p = controller.getGameModel().getScoringType();							
							contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + nextGoal.requiredScore);
							contentBuilder.append(" " + (p == 1 ? ContractRummyHelper.localizeTournament("或以下") : ContractRummyHelper.localizeTournament("或以上")));
							contentBuilder.append("<br>"); 
						}
						contentBuilder.append("</font></center>");
						irpsData.putString("content", contentBuilder.toString());
						irpsData.putInt("snd", ContractRummyView.gameHelper.winSound);
					} else {						
						// No retry is offered in type 5 tournaments or when no tickets remain.
						// View type 3 is kept, so its button ends the tournament.
						if (tournament.type == 5 || ContractRummyActivity.ticketCount <= 0) {
							int rc = currentGame.rank();							
							StringBuilder contentBuilder = new StringBuilder();
							contentBuilder.append("<table width='100%' style='padding-top:5px;'>" + 
									"<tr align='center' valign='middle'>" + 
									"<td>" +
									"<font color='#101010'>" +
									ContractRummyHelper.localizeTournament("挑戰失敗"));
							contentBuilder.append("!</font>");
							// A rank shortfall is reported first. The score is explained only when
							// the rank was good enough and a score target exists.
							if (rc > tournament.getCurrentStage().requiredRank) {
								contentBuilder.append("<font color='#505050'>");
								contentBuilder.append("<hr>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("最低晉級排名") + ": " + tournament.getCurrentStage().requiredRank + "<br>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("你的排名") + ": " + rc);
								contentBuilder.append("</font>");
							} else if (tournament.getCurrentStage().requiredScore != -999999) {
								contentBuilder.append("<font color='#505050'>");
								contentBuilder.append("<hr>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("你的分數") + ": " + controller.getCurrentGame().totalScore());
								contentBuilder.append("<br>");														
								int p = controller.getGameModel().getScoringType();
								int tgs = currentGame.totalScore();
								// The label used for scoring type 1 is shown only when the score
								// is above the target under that scoring type; every other case
								// shows the other direction label.
								if (p == 1 && tgs > tournament.getCurrentStage().requiredScore) {
									contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + tournament.getCurrentStage().requiredScore + " " + ContractRummyHelper.localizeTournament("或以下"));
								} else {									
									contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + tournament.getCurrentStage().requiredScore + " " + ContractRummyHelper.localizeTournament("或以上"));
								}
								contentBuilder.append("</font>");
							}							
							contentBuilder.append("</td></tr>" +									  
									  "</table>");
							irpsData.putString("content", contentBuilder.toString());
							irpsData.putInt("snd", ContractRummyView.gameHelper.loseSound);
						} else {							
							// View type 2 marks a retryable failure, and its button handler uses
							// it to offer one ticket for another attempt.
							irpsData.putInt("view_type", 2);
							int rc = currentGame.rank();							
							StringBuilder contentBuilder = new StringBuilder();
							contentBuilder.append("<center><font color='#101010'>");
							contentBuilder.append("<div style='padding-top:5px;text-align:center'>" +
									ContractRummyHelper.localizeTournament("挑戰失敗"));
							contentBuilder.append("!");
							if (rc > tournament.getCurrentStage().requiredRank) {
								contentBuilder.append("<font color='#505050'>");
								contentBuilder.append("<hr>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("最低晉級排名") + ": " + tournament.getCurrentStage().requiredRank + "<br>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("你的排名") + ": " + rc);
								contentBuilder.append("</font>");
							} else if (tournament.getCurrentStage().requiredScore != -999999) {
								contentBuilder.append("<font color='#505050'>");
								contentBuilder.append("<hr>");
								contentBuilder.append(ContractRummyHelper.localizeTournament("你的分數") + ": " + controller.getCurrentGame().totalScore());
								contentBuilder.append("<br>");														
								int p = controller.getGameModel().getScoringType();
								int tgs = currentGame.totalScore();
								if (p == 1 && tgs > tournament.getCurrentStage().requiredScore) {
									contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + tournament.getCurrentStage().requiredScore + " " + ContractRummyHelper.localizeTournament("或以下"));
								} else {									
									contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + tournament.getCurrentStage().requiredScore + " " + ContractRummyHelper.localizeTournament("或以上"));
								}
								contentBuilder.append("</font>");
							}
							contentBuilder.append("</div>" +
									"</font></center>" +
									"<hr>" + 
									"<font color='#505050'>" + 
									ContractRummyHelper.localizeTournament("用1張遊戲劵再挑戰") + "?" + 
									"<br>" + ContractRummyHelper.localizeTournament("剩餘遊戲劵") + ": " + ContractRummyActivity.ticketCount);
							contentBuilder.append("</font>");
							irpsData.putString("content", contentBuilder.toString());
							irpsData.putInt("snd", ContractRummyView.gameHelper.loseSound);
						}
					}
				}				
				// All three outcomes are shown as dialog type 4 and carry view_type, content and
				// snd for the later body, sound and button events.
				irpsData.putInt("dialog_type", 4);
				controller.showDialog(irpsData);
			} else {
				// a round confirmed: deal the next one
				controller.getGameModel().endTurn();
				controller.refreshPlayers();
			}
			break;
		case 2:
			// Requests the stage briefing, whose body is built in event 3.
			imageParams.putInt("dialog_type", 3);
			controller.showDialog(imageParams);
			break;
		case 3:			
			// Clears any script left by a previous dialog before this dialog's body is chosen.
			bodyScript = "void(0);";
			int dialogType = eventData.getInt("dialog_type");

			switch (dialogType) {
			case 3:
				// Preloads the star images before the briefing, matching the pass preview.
				AssetLoader.loadImage(activity, "images/star_on.png", controller.getWebView().getScale());
				AssetLoader.loadImage(activity, "images/star_off.png", controller.getWebView().getScale());
				
				StringBuilder contentBuilder = new StringBuilder();				
				Stage currentGoal = tournament.getCurrentStage();
				contentBuilder.append("<center><font color='#101010'>" +
						"<div style='padding-top:5px;text-align:center'>" + 
						tournament.getName() + " - " + tournament.getCurrentStageName() + "</div>" +
						"</font>");
				contentBuilder.append("<hr>");
				contentBuilder.append("<font color='#505050'>");
				contentBuilder.append(ContractRummyHelper.localizeTournament("合約數") + ": " + currentGoal.contracts + "<br>");
				// A requiredRank of -1 leaves out the rank line, and a requiredScore of -999999
				// leaves out the score line.
				if (currentGoal.requiredRank != -1) {
					contentBuilder.append(ContractRummyHelper.localizeTournament("最低晉級排名") + ": " + currentGoal.requiredRank + "<br>");
				}
				if (currentGoal.requiredScore != -999999) {
					int p = controller.getGameModel().getScoringType();
					contentBuilder.append(ContractRummyHelper.localizeTournament("晉級分數要求") + ": " + currentGoal.requiredScore);
					contentBuilder.append(" ");
					contentBuilder.append(p == 1 ? ContractRummyHelper.localizeTournament("或以下") : ContractRummyHelper.localizeTournament("或以上"));
					contentBuilder.append("<br>");
				}
				contentBuilder.append("</font></center>");				
				bodyHtml = contentBuilder.toString();
				break;
			case 4:
			case 8:
				// Result and rating dialogs show the HTML already prepared when they were
				// requested.
				bodyHtml = eventData.getString("content");
				break;
			case 11:
				// Body for the two-ticket stage restart confirmation, showing the current ticket
				// balance.
				String desc1 = ContractRummyHelper.localizeTournament("用2張遊戲劵重新挑戰此階段") + "?";
				String desc2 = "<br>" + ContractRummyHelper.localizeTournament("剩餘遊戲劵") + ": " + ContractRummyActivity.ticketCount;
				bodyHtml = "<div style='padding-top:5px;'>" +
						"<font color='#101010'>" + desc1 + "</font>" +
						"<font color='#505050'>" + desc2 + "</font>" +
						"</div>";
				break;
			}
			break;
		case 5:			
			switch (eventData.getInt("dialog_type")) {
			case 3:
				// Returns to the initial layout only if there is no game yet or its round is over,
				// and the primary button is hidden. A table not yet holding the stage's contracts
				// (a new cup) is dealt them first; a continued cup keeps its game.
				if ((controller.getCurrentGame() == null || controller.getCurrentGame().roundOver) && !controller.getPrimaryButton().isActive()) {
					if (tournament.getNextStage() == null) {
						// last stage
						controller.showTourBackground(false);						
					}
					// Contracts are rebuilt only when the table's count differs from the stage's,
					// so a continued game keeps its dealt contracts.
					if (controller.getGameModel().getGame().getContracts().size() != tournament.getCurrentStage().contracts) {
						controller.getGameModel().buildContracts(tournament.getCurrentStage().contracts);
					}
					controller.refreshPlayers();
				}
				break;
			case 4:
				// Reads rank and score from the model's game state to repeat the pass test from
				// the result dialog.
				GameState currentGame = controller.getGameModel().getGameState();
				SavedGame savedGame = new SavedGame();
				savedGame.score = currentGame.totalScore();
				savedGame.rank = currentGame.rank();
				super.buildResultText();
				int viewType = eventData.getInt("view_type");
				
				if (viewType == 2) {
					// Button 3 on a retryable failure spends one ticket and re-deals the same
					// stage.
					if (eventData.getInt("button_id") == 3) {
						// spend a ticket to retry the stage
						ContractRummyActivity.ticketCount--;
						GameDao.addItem(activity, 0, -1);
						controller.setBackground(GameSettings.wallpaper);
						controller.pickCard(tournament.getCurrentStage().contracts);
						// This break leaves only the dialog-type switch, so the base handler still
						// runs, and no save or finish happens.
						break;
					}
					// Any other button gives up: the game is saved and the activity closes.
					saveAndExit();
					activity.finish();
				} else if (viewType == 3) {
					boolean passed = false;
					Stage currentGoal = tournament.getCurrentStage();
					// The same pass rule as in event 0, applied to the game state's rank and
					// score.
					if (savedGame.rank <= currentGoal.requiredRank && (currentGame.variant == 2 && savedGame.score >= currentGoal.requiredScore || currentGame.variant == 1 && savedGame.score <= currentGoal.requiredScore || currentGoal.requiredScore == -999999)) {
						passed = true;
					}
					
					if (tournament.getNextStage() == null) {
						String isRated = GameDao.getLookup(activity, "is_rated", "N");
						int rank = savedGame.rank;
						// The rating prompt appears only for a first-place finish while is_rated
						// is still N. Otherwise the activity just closes, since the game was
						// already saved.
						if ("N".equals(isRated) && rank == 1) {
							imageParams.putInt("view_type", 4);
							imageParams.putString("content", 
									"<center><font color='#101010'>" +
									"<div style='padding-top:5px;text-align:center'>" +
									ContractRummyHelper.localizeTournament("恭喜你以第一名完成") + "!</div></font></center>" +
									"<hr>" +
									"<font color='#505050'>" +
									ContractRummyHelper.localizeTournament("你喜歡 Contract Rummy 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！") +
									"</font>");
							imageParams.putInt("snd", ContractRummyView.gameHelper.winSound);
							imageParams.putInt("dialog_type", 8);
							controller.showDialog(imageParams);
						} else {
							activity.finish();
						}
					} else {
						if (passed) {													
							// Advance first so pickCard uses the new stage's contract count.
							tournament.stageIndex++;
							controller.pickCard(tournament.getCurrentStage().contracts);
							
							// win during tournament, next stage														
							if (tournament.getNextStage() == null) {
								controller.showTourBackground(true);
							} else {
								controller.setBackground(GameSettings.wallpaper);
								ContractRummyView.shuffleCharaSlots();
							}							
						} else {																				
							// lost the stage, finish game 
							saveAndExit();
							activity.finish();
						}
					}
				}
				break;
			case 8:
				// Button 6 closes without marking the prompt as answered. Any other button sets
				// is_rated so the prompt does not appear again.
				if (eventData.getInt("button_id") != 6) {	
					GameDao.setLookup(activity, "is_rated", "Y");
					if (eventData.getInt("button_id") == 3) {
						// Button 3 also unlocks the wallpaper, both persistently and in the static
						// flag, and opens the app's market page.
						GameDao.setLookup(activity, "is_wallpaper_unlocked", "Y");
						ContractRummyActivity.isWallpaperUnlocked = true;
						Intent marketIntent = new Intent();
					    marketIntent.setAction(Intent.ACTION_VIEW);
					    marketIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
					    // A missing market app is caught, so the activity still closes below.
					    try {
					    	activity.startActivity(marketIntent);
					    } catch (ActivityNotFoundException e) {
					    	e.printStackTrace();
					    }
					}
				}
				// The rating dialog always ends the tournament activity, whatever button was
				// pressed.
				activity.finish();
				break;
			case 11:
				// Confirming a restart charges two tickets, again in both places, and re-deals the
				// current stage. Other buttons leave the dialog with no effect here.
				if (eventData.getInt("button_id") == 3) {
					ContractRummyActivity.ticketCount -= 2;
					GameDao.addItem(activity, 0, -2);					
					controller.pickCard(tournament.getCurrentStage().contracts);
				}
				break;
			}
			break;
			
		case 4:
			switch (eventData.getInt("dialog_type")) {
			case 4:
			case 8:
				// Plays the sound stored under snd by the result or rating builders; dialogs
				// without that key stay silent.
				if (eventData.containsKey("snd")) {					
					ContractRummyView.gameHelper.playSound(eventData.getInt("snd"));
				}
				break;
			}
			break;
		}

		// Runs for every event, including after activity.finish() and after the early break in the
		// retry branch.
		super.onDialogEvent(eventId, eventData);
	}

	@Override
	public final void setController(ContractRummyView controller) {
		this.controller = controller;
	}

	/**
	 * Returns the live tournament, including its current stageIndex.
	 */
	public final Tournament getTournament() {
		return tournament;
	}
}
