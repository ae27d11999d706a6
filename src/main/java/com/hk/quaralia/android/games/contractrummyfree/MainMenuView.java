package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The main menu of the title screen: one button per action code of
 * ContractRummyActivity.handleAction, in the order of CODES.
 */
final class MainMenuView extends LinearLayout implements View.OnClickListener {
    /** Game mode, settings, statistics, instructions, full version, Facebook like, rate. */
    private static final int[] CODES = { -5, -3, -4, -2, -6, -7, -8 };
    private static final String[] LABELS = { "開始", "設定", "小統計", "遊戲規則", "購買去廣告版", "Facebook", "Rate" };
    private final ContractRummyActivity activity;

    MainMenuView(ContractRummyActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < CODES.length; i++) {
            Button button = new Button(activity);
            button.setText(ContractRummyHelper.localize(LABELS[i]));
            button.setTag(CODES[i]);
            button.setBackgroundResource(R.drawable.menu_button);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseActivity.baseTextSize);
            button.setOnClickListener(this);
            LayoutParams params = new LayoutParams((int) ContractRummyActivity.scale(320), LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) ContractRummyActivity.scale(8);
            addView(button, params);
        }
    }

    public void onClick(View view) {
        activity.handleAction((Integer) view.getTag());
    }

    /** Clears the pressed look, for when a dialog or another screen takes the focus. */
    void release() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
    }
}
