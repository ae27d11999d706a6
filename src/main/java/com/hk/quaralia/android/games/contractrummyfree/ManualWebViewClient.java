/*
 * Web view client for manual pages that turns two custom link forms into intents. All other URLs
 * are left to the default WebViewClient handling.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ManualWebViewClient
   extends WebViewClient {
   final Activity outer;

   ManualWebViewClient(Activity manualActivityArg) {
      this.outer = manualActivityArg;
   }

   public final void onPageFinished(WebView webView, String url) {}

   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      boolean result;
      if(url.startsWith("mailto:")) {
         // The text after the scheme, trimmed, becomes the only recipient of the send intent.
         String feedbackEmail = url.replaceFirst("mailto:", "").trim();
         Intent hIntent = new Intent(Intent.ACTION_SEND);
         hIntent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
         this.outer.startActivity(hIntent);
         // Returning true tells the WebView the URL was handled here and must not be loaded.
         result = true;
      } else if(url.startsWith("linkto:") && url.split(":")[1].equals("bluetooth")) {
         Intent intent = new Intent();
         intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
         this.outer.startActivity(intent);
         result = true;
      } else {
         result = super.shouldOverrideUrlLoading(webView, url);
      }

      return result;
   }
}
