/*
 * Web view client for the statistics page. It scrolls back to the top whenever a page finishes
 * loading and keeps the default link handling.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class StatisticsWebViewClient extends WebViewClient {
   final StatisticsActivity outer;

   StatisticsWebViewClient(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onPageFinished(WebView view, String url) {
      // Each loaded page starts at the top instead of keeping the previous scroll offset.
      view.scrollTo(0, 0);
   }

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
