/*
 * Sizes the message box body to the screen and fills it with either a picker list (dialog type 9)
 * or an HTML page in the controller's WebView. Subclasses supply the controller through
 * setController before any event arrives. They handle an event first and then call onDialogEvent
 * here, so a bodyHtml or bodyScript they set is read when the page is built. buildResultText
 * totals the round scores and ranks the current player before storing the result.
 */
package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.cards.core.CardSnapshot;
import app.cards.core.CardUtils;
import app.cards.tally.Tally;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.picker.PickerAdapter;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.picker.PickerItem;

import java.util.Vector;

public abstract class BaseDialogHandler implements DialogHandler {

	/**
	 * HTML placed inside the page body. Set by the dialog type switch or by a subclass; when
	 * neither sets it, the previous dialog's value is reused.
	 */
	protected String bodyHtml;
	protected ContractRummyViewActivity activity;
	protected ContractRummyView controller;
	protected String bodyScript;
	protected Display display;
	/**
	 * Last dialog_type read from an event bundle. Event 6 re-lays out using the type stored by the
	 * latest event 3 or 5.
	 */
	private int dialogType;

	public BaseDialogHandler(ContractRummyViewActivity activity){
		dialogType = 0;
		this.activity = activity;
		display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * Sets margins on msgbox_body from the screen size and dialogType. It then pads top and bottom
	 * equally so the remaining height is at most f1 times the layout width.
	 */
	private void layoutDialog(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)controller.getOverlayLayout().findViewById(R.id.msgbox_body).getLayoutParams();
		float f1 = 2.0F;
		Point point = new Point();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			display.getSize(point);
		}else{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		// Portrait only. These types get a quarter of the screen height split evenly between top
		// and bottom; for 1920 that is 480, or 240 each. Type 6 uses height/3.5 instead, giving
		// 548, or 274 each. In landscape neither branch runs and the margins keep their earlier
		// values.
		if(((this.dialogType == 4) || (this.dialogType == 3) || (this.dialogType == 2) || (this.dialogType == 5) || (this.dialogType == 6) || (this.dialogType == 8) || (this.dialogType == 12) || (this.dialogType == 11)) && (point.y > point.x)){
			int j = point.y / 4;
			if(this.dialogType == 6){
				j = (int)(point.y / 3.5F);
			}
			layoutParams.topMargin = (j / 2);
			layoutParams.bottomMargin = (j / 2);
		}else if(((this.dialogType == 9) || (this.dialogType == 7) || (this.dialogType == 1) || (this.dialogType == 10)) && (point.y > point.x)){
			int i = (int)ContractRummyActivity.scale(10.0F);
			layoutParams.topMargin = i;
			layoutParams.leftMargin = i;
			layoutParams.rightMargin = i;
			// The bottom margin leaves room for the cached "2D" bitmap plus 30 scaled units. Types
			// 1 and 9 allow the body to be 2.5 times its width.
			layoutParams.bottomMargin = ((int)ContractRummyActivity.scale(30.0F) + ((Bitmap)ContractRummyView.bitmapCache.get("2D")).getHeight());
			if((this.dialogType == 1) || (this.dialogType == 9)){
				f1 = 2.5F;
			}
		}
		// Example: height 1920, margins 240 and 240, width 600, f1 2.0. k = 1440, which exceeds
		// 1200, so m = 120 and each margin becomes 360, leaving exactly 1200.
		int k = point.y - layoutParams.topMargin - layoutParams.bottomMargin;
		if(k > layoutParams.width * f1){
			int m = (int)((k - f1 * layoutParams.width) / 2.0F);
			layoutParams.topMargin += m;
			layoutParams.bottomMargin += m;
		}
		controller.getOverlayLayout().findViewById(R.id.msgbox_body).setLayoutParams(layoutParams);
	}

	/**
	 * Each seat sums extras for variant 2, starting from 100, and counts otherwise. Rank starts at
	 * 1 and rises once per seat strictly ahead: higher totals lead in variant 2, lower totals
	 * otherwise. Ties never raise it. Example, variant 0, totals {30,10,50,10}, currentPlayer 0:
	 * two seats are lower, so rank 3. The value recordScore returns goes back to the caller, and
	 * GameDialogHandler passes it on as the scoreboard guid.
	 */
	protected final String buildResultText(){
		SavedGame gameResult = new SavedGame();
		GameState gameState = controller.getCurrentGame();
		gameResult.tableId = gameState.contractCount;
		gameResult.variant = gameState.variant;
		int[] totals = new int[4];
		Vector roundScores = gameState.roundScores;
		int scoreIndex = 0;
		while(scoreIndex < roundScores.size()){
			Tally scores = (Tally)roundScores.elementAt(scoreIndex);
			int seat = 0;
			while(seat < totals.length){
				totals[seat] += gameState.variant == 2 ? scores.extras[seat] : scores.counts[seat];
				seat += 1;
			}
			scoreIndex += 1;
		}
		if(gameState.variant == 2){
			int i = 0;
			while(i < totals.length){
				totals[i] += 100;
				i += 1;
			}
		}
		gameResult.score = totals[gameState.currentPlayer];
		gameResult.rank = 1;
		for(int i = 0;i < totals.length;i++){
			if(gameState.variant == 2){
				if(gameResult.score < totals[i]){
					gameResult.rank += 1;
				}
			}else{
				if(gameResult.score > totals[i]){
					gameResult.rank += 1;
				}
			}
		}
		return GameDao.recordScore(activity, gameResult);
	}

	@Override
	public void onDialogEvent(int type, Bundle bundle){
		switch (type){
			case 3:
				dialogType = bundle.getInt("dialog_type");
				if(dialogType == 9){
					ListView listView = controller.getListView();
					Vector items = new Vector(); //picker items
					layoutDialog();
					if(bundle.containsKey("formations")){
						// Each formation in the deserialized Vector becomes one picker row of card
						// text joined with ".". With neither key present the adapter gets an empty
						// list.
						Vector formations = (Vector)AssetLoader.readObject(bundle.getByteArray("formations"));
						for(int i = 0;i < formations.size();i++){
							items.add(new PickerItem(CardUtils.formatCards((Vector)formations.elementAt(i), ".")));
						}
					}else if(bundle.containsKey("swap_infos")){
						Vector infos = (Vector)AssetLoader.readObject(bundle.getByteArray("swap_infos"));
						for(int i = 0;i < infos.size();i++){
							CardSnapshot formatted = (CardSnapshot)infos.elementAt(i);
							String cards = CardUtils.formatCards(formatted.cards, ".");
							if(formatted.melds != null && formatted.melds.size() > 0){
								// A snapshot's melds follow its cards in the same row after a "-."
								// marker.
								cards = new StringBuilder(String.valueOf(cards)).append("-.").append(CardUtils.formatCards(formatted.melds, ".")).toString();
							}
							items.add(new PickerItem(cards));
						}
					}
					// A transparent cache colour hint keeps the list background visible while scrolling.
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setAdapter(new PickerAdapter(activity, items));
				}else{
					WebView webView = controller.getWebView();
					StringBuilder stringBuilder = new StringBuilder();
					layoutDialog();
					switch(dialogType){
						case 1:
							bodyHtml = ContractRummyHelper.scoreTableHtml(controller.getCurrentGame());
							bodyScript = "void(0);";
							break;
						case 2:
							bodyHtml = ContractRummyHelper.scoreboardHtml(activity, controller.getCurrentGame().contractCount, controller.getCurrentGame().variant, bundle.getString("guid"));
							bodyScript = "void(0);";
							break;
						case 6:
							controller.getCurrentGame();
							bodyHtml = ContractRummyHelper.blankText();
							bodyScript = "void(0);";
							break;
						case 7:
							controller.getCurrentGame();
							bodyHtml = ContractRummyHelper.blankLabel();
							bodyScript = "void(0);";
							break;
						case 10:
							bodyHtml = ContractRummyHelper.finalResultsHtml(controller.getCurrentGame());
							bodyScript = "void(0);";
							break;
						case 12:
							// Shows the previous round's Tally, so roundIndex must be at least 1
							// and within roundScores.
							bodyHtml = ContractRummyHelper.bonusHtml((Tally)controller.getCurrentGame().roundScores.elementAt(controller.getCurrentGame().roundIndex - 1));
							bodyScript = "void(0);";
							break;
					}
					// The assembled page loads as UTF-8 HTML. Its body margins are zeroed so the
					// layout margins alone position the content.
					webView.loadDataWithBaseURL(null, 
							stringBuilder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\">")
						 	.append("<html>")
						 	.append("<head>")
						 	.append("<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" />")
						 	.append("</head>")
						 	.append("<body onload=\"").append(bodyScript).append("\" marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" topmargin=\"0\">")
						 	.append(bodyHtml)
						 	.append("</body>")
						 	.append("</html>").toString(),
							 "text/html", "UTF-8", null);
				}
				break;
			case 5:
				dialogType = bundle.getInt("dialog_type");
				if(dialogType == 9){
					// Recycles every picker item, then sets the same adapter back so the list
					// rebinds. The early return skips nothing, since subclasses have already done
					// their own handling.
					ListView list = controller.getListView();
					((PickerAdapter)list.getAdapter()).recycleAll();
					list.setAdapter(((PickerAdapter)list.getAdapter()));
					return;
				}
				break;
			case 6:
				layoutDialog();
				break;
		}
	}
}
