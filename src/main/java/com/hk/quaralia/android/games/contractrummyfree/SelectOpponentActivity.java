/*
 * Shows a grid of six opponents, chara1 to chara6, built from the stored win counts. An opponent
 * is unlocked if it is the first or if the previous one has any entry in the wins table; unlocked
 * entries get a portrait and a level icon picked from their count, locked ones a locked portrait.
 * onCreate inflates the layout, sets background, title and info button, then fills the grid. Two
 * static helpers map a win count to a bracket and a character id to a level.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.ui.ItemImages;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.OpponentAdapter;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.OpponentEntry;

import java.util.Hashtable;
import java.util.Vector;

public class SelectOpponentActivity extends BaseActivity {
    /**
     * Filled once per character, in id order, by the first populateOpponents call; the adapter
     * reads this same Vector.
     */
    Vector opponents = new Vector();
    private OpponentAdapter adapter;
    private GridView gridView;
    private ImageView infoButton;
    private RelativeLayout rootLayout;

    /**
     * Returns the first bracket strictly above wins: 3 gives 5, 5 gives 10, 34 gives 35, 99 gives
     * 100. Zero, negatives and 100 or more give 0.
     */
    public static int roundToBracket(int wins) {
        int bracket = 0;
        if (wins > 0) {
            if (wins < 5) bracket = 5;
            else if (wins < 10) bracket = 10;
            else if (wins < 20) bracket = 20;
            else if (wins < 35) bracket = 35;
            else if (wins < 50) bracket = 50;
            else if (wins < 70) bracket = 70;
            else if (wins < 100) bracket = 100;
        }
        return bracket;
    }

    // Maps a character id such as "chara3" to its level number.
    static int getDifficulty(String cid) {
        // chara3 and any number outside the switch keep 2. A remainder that is not an integer
        // makes Integer.valueOf throw NumberFormatException, and a null id fails at replace.
        int level = 2;
        switch (Integer.valueOf(cid.replace("chara", ""))) {
            case 1:
                level = 1;
                break;
            case 2:
                level = 3;
                break;
            case 4:
                level = 5;
                break;
            case 5:
                level = 6;
                break;
            case 6:
                level = 7;
                break;
            default:
                break;
        }
        return level;
    }

    private void populateOpponents() {
        // The grid is built only on the first call; later calls just show it again, which also
        // keeps opponents from getting duplicate entries.
        if (gridView == null) {
            gridView = (GridView) rootLayout.findViewById(R.id.items_grid);

            gridView.setOnItemClickListener(new OpponentItemClickListener(this));

            // Maps character ids to Integer win counts; a missing id is treated as 0 below.
            Hashtable charaWins = GameDao.getCharaWins(this);
            // Hidden here and shown again as soon as any opponent turns out to be locked.
            infoButton.setVisibility(View.GONE);
            for (int i = 1; i <= 6; i++) {
                String cid = "chara" + i;
                String oppName = "";
                String oppDescription1 = "";
                switch (i) {
                    case 1:
                        oppName = "Charlotte";
                        oppDescription1 = "Newbie";
                        break;
                    case 2:
                        oppName = "Dominic";
                        oppDescription1 = "Rookie";
                        break;
                    case 3:
                        oppName = "Zhou";
                        oppDescription1 = "Average";
                        break;
                    case 4:
                        oppName = "Rick";
                        oppDescription1 = "Skilled";
                        break;
                    case 5:
                        oppName = "Joyanne";
                        oppDescription1 = "Veteran";
                        break;
                    case 6:
                        oppName = "Arjun";
                        oppDescription1 = "Pro";
                        break;
                }
                // For chara1 this gives chara0, which is never needed because the i == 1 test
                // unlocks it.
                String oppBeforeThis = previousCharaId(cid);
                String oppDescription2 = "";
                Integer wins = (Integer) charaWins.get(cid);
                if (wins == null) wins = Integer.valueOf(0);
                // Only presence of the previous key matters: a stored count of 0 for chara2 still
                // unlocks chara3.
                if ((i == 1 || charaWins.containsKey(oppBeforeThis))) {
                    int score = wins.intValue();
                    // Level icon index 1..8 from the stored count
                    int level;
                    // Uses the same cut points as roundToBracket but gives the icon number: 7 wins
                    // gives level 2, 100 or more gives 8, and 0 gives no icon.
                    if (score > 0) {
                        if (score < 5) level = 1;
                        else if (score < 10) level = 2;
                        else if (score < 20) level = 3;
                        else if (score < 35) level = 4;
                        else if (score < 50) level = 5;
                        else if (score < 70) level = 6;
                        else if (score < 100) level = 7;
                        else if (score >= 100) level = 8;
                        else level = 0;
                    } else {
                        level = 0;
                    }
                    Bitmap levelIcon = null;
                    if (level > 0) {
                        // Loaded only for a positive level, so an opponent with no wins is shown
                        // without a level icon.
                        levelIcon = AssetLoader.loadBitmap(this, "images/level" + level + ".png");
                    }
                    opponents.add(new OpponentEntry(AssetLoader.getPortrait(this, cid), cid, oppName, oppDescription2, oppDescription1, true, wins.intValue(), levelIcon));
                } else {
                    // Locked entries still carry their win count but never a level icon.
                    opponents.add(new OpponentEntry(AssetLoader.getLockedPortrait(this, cid), cid, oppName, oppDescription2, oppDescription1, false, wins.intValue(), null));
                    infoButton.setVisibility(View.VISIBLE);
                }
            }

            adapter = new OpponentAdapter(this, opponents);
            gridView.setAdapter(adapter);
        }
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the id one below, so chara4 gives chara3; if the text after chara is not an integer
     * the exception is swallowed and the empty string is returned.
     */
    private static String previousCharaId(String cid) {
        String number = cid.replace("chara", "");
        String previousCid = "";
        try {
            previousCid = "chara" + (Integer.parseInt(number) - 1);
        } catch (NumberFormatException e) {
        }
        return previousCid;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout wrapperLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_opponent_activity, null);

        ImageView backgroundImage = (ImageView) wrapperLayout.findViewById(R.id.bg);
        backgroundImage.setImageBitmap(AssetLoader.loadBitmap(this, "images/bg.jpg"));

        setContentView(wrapperLayout);
        // The grid and info button live under the wrapper's first child, which populateOpponents
        // searches.
        rootLayout = (RelativeLayout) wrapperLayout.getChildAt(0);

        TextView title = (TextView) wrapperLayout.findViewById(R.id.title);
        title.setText("~ " + ContractRummyHelper.localizeTournament("選擇對手") + " ~");

        infoButton = (ImageView) wrapperLayout.findViewById(R.id.info);
        infoButton.setImageResource(android.R.drawable.ic_dialog_info);
        infoButton.setOnClickListener(new NextOpponentClickListener(this));

        populateOpponents();
    }

    @Override
    public void onDestroy() {
        // Drops the shared item image cache before the activity is torn down.
        ItemImages.clearCache();

        super.onDestroy();
    }
}
