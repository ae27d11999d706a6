/*
 * Shows three tabs in one content area: a high-score table rendered in a WebView, an achievements
 * list and an items grid, switched by toggle buttons. onCreate records the layout's WebView's
 * layout params and fading edge, builds the score table as HTML from GameDao contract counts and
 * top scores, and shows it. showHtml swaps in a fresh WebView made with those recorded settings,
 * while showAchievements and showItems destroy the WebView and build their block lazily on first
 * use. Each path hides the other blocks, so one content is visible at a time.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.ui.ItemImages;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.ItemAdapter;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.ItemEntry;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class StatisticsActivity extends BaseActivity {

    ItemAdapter itemAdapter;
    ToggleButton allTimeToggle, achievementToggle, itemToggle;
    Vector itemEntries = new Vector();
    /**
     * First holds the localized tab label, then the generated score table once onCreate finishes.
     */
    String html;
    RelativeLayout contentLayout;
    WebView webView;
    private Vector recordEntries = new Vector();
    /**
     * Copied from the layout's WebView so each replacement WebView is placed and faded the same
     * way.
     */
    private android.widget.RelativeLayout.LayoutParams webLayoutParams;
    private int fadeEdgeLength;
    GridView itemsGrid;
    LinearLayout achievementBlock, itemsBlock;
    ListView achievementList;

    /**
     * Static access to the private showHtml for other classes in this package.
     */
    static void displayHtml(StatisticsActivity activity, String html) {
        activity.showHtml(html);
    }

    private void showHtml(String html) {
        // hide other blocks
        if (itemsGrid != null) itemsBlock.setVisibility(View.GONE);
        if (achievementList != null) achievementBlock.setVisibility(View.GONE);

        // A new WebView is created on every call instead of reloading the old one, which is
        // cleared, destroyed and removed only after the new one is configured.
        WebView newWebView = new WebView(this);
        newWebView.setLayoutParams(webLayoutParams);
        newWebView.setFadingEdgeLength(fadeEdgeLength);
        newWebView.setVerticalFadingEdgeEnabled(true);

        // setLayerType exists only from API 11 (Honeycomb), hence the version check.
        newWebView.setBackgroundColor(Color.TRANSPARENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            newWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // Fixes the starting zoom at 100 percent of the page.
        newWebView.setInitialScale(100);
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.setWebViewClient(new StatisticsWebViewClient(this));

        if (webView != null) {
            webView.clearView();
            webView.destroy();
            contentLayout.removeView(webView);
        }

        // swap in the new one
        webView = newWebView;
        // Added as the last child of contentLayout, using the params recorded in onCreate.
        contentLayout.addView(webView);

        // Wraps the fragment in an XHTML document declared as UTF-8; "/" serves as both base URL
        // and history URL.
        webView.loadDataWithBaseURL("/", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                "\"DTD/xhtml1-transitional.dtd\"><html><head><META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" /></head>" +
                "<body marginwidth=\"1\" marginheight=\"1\" leftmargin=\"1\" topmargin=\"1\">" + html + "</body></html>", "text/html", "UTF-8", "/");

    }

    static void showAchievements(StatisticsActivity activity) {
        // Setting webView to null keeps a later showHtml or onDestroy from destroying it a second
        // time.
        if (activity.webView != null) {
            activity.webView.clearView();
            activity.webView.destroy();
            activity.contentLayout.removeView(activity.webView);
            activity.webView = null;
        }
        if (activity.itemsGrid != null) activity.itemsBlock.setVisibility(View.GONE);
        // The list, block and info button are looked up only on the first call; later calls just
        // show the block.
        if (activity.achievementList == null) {
            AssetLoader.loadBitmap(activity, "images/medal.png");
            AssetLoader.loadBitmap(activity, "images/medal.png");
            activity.achievementList = (ListView) activity.contentLayout.findViewById(R.id.achievement_list);
            activity.achievementBlock = (LinearLayout) activity.contentLayout.findViewById(R.id.achievement_list_block);
            ImageView infoButton = (ImageView) activity.contentLayout.findViewById(R.id.achievement_info);
            infoButton.setImageResource(android.R.drawable.ic_menu_info_details);
            infoButton.setOnClickListener(new AchievementInfoClickListener(activity));
        }
        activity.achievementBlock.setVisibility(View.VISIBLE);
    }

    static void showItems(StatisticsActivity activity) {
        if (activity.webView != null) {
            activity.webView.clearView();
            activity.webView.destroy();
            activity.contentLayout.removeView(activity.webView);
            activity.webView = null;
        }
        if (activity.achievementList != null) activity.achievementBlock.setVisibility(View.GONE);
        // Built only on the first call, so the counts are read from GameDao once per activity.
        if (activity.itemsGrid == null) {
            activity.itemsGrid = (GridView) activity.contentLayout.findViewById(R.id.items_grid);
            activity.itemsBlock = (LinearLayout) activity.contentLayout.findViewById(R.id.items_grid_block);
            ImageView infoButton = (ImageView) activity.contentLayout.findViewById(R.id.items_info);
            infoButton.setImageResource(android.R.drawable.ic_menu_info_details);
            infoButton.setOnClickListener(new ItemsInfoClickListener(activity));
            Hashtable itemCounts = GameDao.getItemCounts(activity);
            // One entry per id 1 to 70, so the grid always has 70 cells whatever is owned. A count
            // of 3 shows " x 3", a count of 1 shows a blank label, and a missing or non-positive
            // count uses image id 99999.
            for (int i = 1; i <= 70; i++) {
                if (itemCounts.containsKey(i) && ((Integer) itemCounts.get(i)).intValue() > 0) {
                    activity.itemEntries.add(new ItemEntry(ItemImages.getItemImage(activity, i),
                            ((Integer) itemCounts.get(Integer.valueOf(i))).intValue() > 1
                            ? " x " + itemCounts.get(Integer.valueOf(i)) : " ", "", i));
                } else {
                    // items not owned show the placeholder image
                    activity.itemEntries.add(new ItemEntry(ItemImages.getItemImage(activity, 99999), " ", "", i));
                }
            }
            // The adapter is given the same itemEntries Vector filled above.
            activity.itemAdapter = new ItemAdapter(activity, activity.itemEntries);
            activity.itemsGrid.setAdapter(activity.itemAdapter);
        }
        activity.itemsBlock.setVisibility(View.VISIBLE);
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

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout wrapperLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.statistics_activity, null);

        // This inflated WebView is only a template: showHtml at the end of onCreate destroys it
        // and puts a new one in its place.
        webView = (WebView) wrapperLayout.findViewById(R.id.web_view);
        webLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        fadeEdgeLength = webView.getVerticalFadingEdgeLength();
        // The WebView's parent is the shared content area where the other blocks are also found.
        contentLayout = (RelativeLayout) webView.getParent();

        ImageView backgroundImage = (ImageView) wrapperLayout.findViewById(R.id.bg);
        backgroundImage.setImageBitmap(ItemImages.getBackground(this));

        setContentView(wrapperLayout);

        allTimeToggle = (ToggleButton) findViewById(R.id.btn_all_time);
        html = ContractRummyHelper.localize("績分榜");
        allTimeToggle.setText(html);
        allTimeToggle.setTextOn(html);
        allTimeToggle.setTextOff(html);
        allTimeToggle.setOnClickListener(new ShowAllTimeTabListener(this));

        achievementToggle = (ToggleButton) findViewById(R.id.btn_achievement);
        String achievementLabel = ContractRummyHelper.localize("成就");
        achievementToggle.setText(achievementLabel);
        achievementToggle.setTextOn(achievementLabel);
        achievementToggle.setTextOff(achievementLabel);
        achievementToggle.setOnClickListener(new ShowAchievementsTabListener(this));

        itemToggle = (ToggleButton) findViewById(R.id.btn_item);
        String itemLabel = ContractRummyHelper.localizeTournament("物品");
        itemToggle.setText(itemLabel);
        itemToggle.setTextOn(itemLabel);
        itemToggle.setTextOff(itemLabel);
        itemToggle.setOnClickListener(new ShowItemsTabListener(this));

        StringBuilder output = new StringBuilder();

        // Holds a single variation, so the loop builds one table section, passing the variation to
        // each GameDao query.
        int[] variations = new int[]{1};
        
        // Text is sized two pixels above the activity's base text size.
        output.append("<font color='#404040' style='font-size:" + (ContractRummyActivity.baseTextSize + 2) + "px'><table width='100%' style='text-align:center; padding:3px; border-style: dotted;border-width: 3px; border-color: teal;'>");
        for (int k = 0; k < variations.length; k++) {
            Vector contractLevels = GameDao.getContractCounts(this, variations[k]);

            // No contract counts yields one localized message row in place of any scores.
            if (contractLevels.size() == 0) {
                output.append("<tr><td colspan='3' align='center'>");
                output.append(ContractRummyHelper.localize("沒有記錄"));
                output.append("</td></tr>");
            } else {
                for (int j = 0; j < contractLevels.size(); j++) {
                    // One header row per contract count, followed by that count's top scores.
                    Vector savedGames = GameDao.getTopScores(this, ((Integer) contractLevels.elementAt(j)).intValue(), variations[k]);

                    output.append("<tr><td colspan='3' align='center'>");
                    output.append(" (" + contractLevels.elementAt(j) + " " + ContractRummyHelper.localize("合約") + ")");
                    output.append("</td></tr>");

                    for (int i = 0; i < savedGames.size(); i++) {
                        SavedGame sg = (SavedGame) savedGames.elementAt(i);
                        Calendar c = Calendar.getInstance();
                        c.setTime(sg.savedAt);
                        // Calendar.MONTH counts from zero, hence the + 1; fields are not
                        // zero-padded, so month index 2 prints as 3. Each row shows position from
                        // 1, the date, the rank after # and the score aligned right.
                        output.append("<tr><td align='center'>" + (i + 1) + ".</td><td>" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + ": #" + sg.rank + "</td>");
                        output.append("<td align='right'>" + sg.score + "</td></tr>");
                    }
                }
            }
        }
        output.append("</table></font>");

        html = output.toString();

        showHtml(html);

        // Marks the score tab as selected; setChecked does not fire the tab's click listener.
        allTimeToggle.setChecked(true);
    }

    @Override
    public void onDestroy() {
        // Clears the shared item image cache and destroys the current WebView, if any, before the
        // activity goes.
        ItemImages.clearCache();
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }
}
