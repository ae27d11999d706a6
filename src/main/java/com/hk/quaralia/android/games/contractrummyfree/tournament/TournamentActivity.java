package com.hk.quaralia.android.games.contractrummyfree.tournament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.save.Table;

import com.hk.quaralia.android.games.contractrummyfree.BaseActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.GameSettings;
import com.hk.quaralia.android.games.contractrummyfree.R;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

/**
 * The tournament screen: lists the six cups with their stages, the tickets left and the entry
 * cost, and returns the chosen cup as "tournament_type" (with "is_restore" to continue the cup
 * saved in slot 4). The entry tickets are charged by TournamentDialogHandler when the cup starts.
 */
public class TournamentActivity extends BaseActivity implements View.OnClickListener {
    /** Tickets a cup costs to enter. */
    static final int ENTRY_COST = 2;
    /** The cup saved in slot 4, or null. */
    private Tournament saved;
    /** Tickets given for each full period since the last top-up. */
    private static final int TICKETS_PER_PERIOD = 10;
    private static final long PERIOD = 24L * 60 * 60 * 1000;

    /**
     * The daily top-up: 10 tickets for each full 24 hours since lastTicketUpdate, which moves on
     * by the periods counted, so the part of a period already waited is kept.
     */
    public static void initialize(Context context) {
        long periods = (System.currentTimeMillis() - lastTicketUpdate) / PERIOD;
        if (periods > 0) {
            GameDao.addItem(context, 0, (int) (periods * TICKETS_PER_PERIOD));
            ticketCount = GameDao.getItemCount(context, 0);
            lastTicketUpdate += periods * PERIOD;
            GameDao.setLookup(context, "last_ticket_update", String.valueOf(lastTicketUpdate));
        }
    }

    /** A cup is open when it is the first or the previous cup was finished first (its item 100000 + 3 * type + 1). */
    static boolean isUnlocked(Context context, int type) {
        return type == 0 || GameDao.getItemCount(context, 100000 + 3 * (type - 1) + 1) > 0;
    }

    private String describe(int type) {
        Tournament tournament = new Tournament(type);
        StringBuilder text = new StringBuilder(tournament.getName());
        for (int i = 0; i < tournament.stages.size(); i++) {
            Stage stage = (Stage) tournament.stages.elementAt(i);
            text.append("\n").append(tournament.getStageName(i)).append(": ")
                    .append(ContractRummyHelper.localizeTournament("合約數")).append(" ").append(stage.contracts);
            if (stage.requiredRank != -1) {
                text.append(", ").append(ContractRummyHelper.localizeTournament("最低晉級排名")).append(" ").append(stage.requiredRank);
            }
            if (stage.requiredScore != -999999) {
                text.append(", ").append(ContractRummyHelper.localizeTournament("晉級分數要求")).append(" ").append(stage.requiredScore).append(" ")
                        .append(ContractRummyHelper.localizeTournament(GameSettings.scoringType == 1 ? "或以下" : "或以上"));
            }
        }
        if (type == 5) {
            text.append("\n").append(ContractRummyHelper.localizeTournament("此比賽不許重新挑戰或續關。"));
        }
        text.append("\n");
        if (!isUnlocked(this, type)) {
            text.append(ContractRummyHelper.localizeTournament("以第一名完成賽事後，才可挑戰更高水平賽事。"));
        } else if (ticketCount < ENTRY_COST) {
            text.append(ContractRummyHelper.localizeTournament("需要2張遊戲劵"));
        } else {
            text.append(ContractRummyHelper.localizeTournament("用2張遊戲劵挑戰這比賽"));
        }
        return text.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tournament_activity);
        initialize(this);

        ((TextView) findViewById(R.id.title)).setText("~ " + ContractRummyHelper.localizeTournament("挑戰賽") + " ~");
        ((TextView) findViewById(R.id.tickets)).setText(ContractRummyHelper.localizeTournament("剩餘遊戲劵") + ": " + ticketCount
                + "\n" + ContractRummyHelper.localizeTournament("每24小時自動補充10張遊戲劵。"));

        Object game = GameDao.loadSavedGame(this, 4);
        if (game instanceof Table) {
            saved = (Tournament) ((Table) game).properties.get("tournament_detail");
        }
        Button continueButton = (Button) findViewById(R.id.continue_button);
        if (saved != null) {
            continueButton.setText(ContractRummyHelper.localize("繼續遊戲") + ": " + saved.getName() + " - " + saved.getCurrentStageName());
            continueButton.setOnClickListener(this);
        } else {
            continueButton.setVisibility(View.GONE);
        }

        LinearLayout cups = (LinearLayout) findViewById(R.id.cup_list);
        for (int type = 0; type <= 5; type++) {
            TextView row = new TextView(this);
            row.setText(describe(type));
            row.setPadding(20, 15, 20, 15);
            boolean open = isUnlocked(this, type) && ticketCount >= ENTRY_COST;
            row.setTextColor(open ? Color.WHITE : Color.GRAY);
            row.setTag(Integer.valueOf(type));
            row.setOnClickListener(this);
            cups.addView(row);
        }
    }

    /** A locked cup, or one the tickets don't cover, is not started. */
    public void onClick(View view) {
        Intent result = new Intent();
        if (view.getId() == R.id.continue_button) {
            result.putExtra("tournament_type", saved.type);
            result.putExtra("is_restore", true);
        } else {
            int type = ((Integer) view.getTag()).intValue();
            if (!isUnlocked(this, type) || ticketCount < ENTRY_COST) {
                return;
            }
            result.putExtra("tournament_type", type);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
