/*
 * Shows the game rules. A locale-specific HTML asset is read and wrapped in a page whose CSS sizes
 * image and font ids from the screen scale and the base text size. The WebView from the inflated
 * layout serves only as a template: a new WebView copies its layout params and fading edge length
 * and takes its place in the same parent. The old view is then destroyed. The background bitmap
 * comes from ItemImages and is released in onDestroy.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.contractrummyfree.ui.ItemImages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstructionActivity extends BaseActivity {
	/**
	 * Replaced in onCreate by a new WebView; after that it refers to the one on screen.
	 */
	WebView webView;
	private RelativeLayout.LayoutParams layoutParams;
	private int fadingEdgeLength;
	private String htmlContent;

	/**
	 * Lines are joined without separators, so the asset's line breaks are dropped. If the asset
	 * cannot be read, this returns an empty string and an empty page is loaded.
	 */
	private String loadRulesHtml(String doc) {
		String result = "";

		try {
			BufferedReader payload = new BufferedReader(new InputStreamReader(
					getAssets().open(
							"docs/" + doc + ContractRummyHelper.localeSuffix()
									+ ".html")));
			StringBuilder source = new StringBuilder();
			String line = null;

			while ((line = payload.readLine()) != null) {
				source.append(line);
			}
			payload.close();

			// Heights scale with the screen: with scale 1.5, tile_img gets height:66px, help_img
			// 390px and stick_img 18px.
			String tile_img = "height:"
					+ (int) (44.0f * ContractRummyActivity.scale)
					+ "px;";
			String help_img = "height:"
					+ (int) (260.0f * ContractRummyActivity.scale)
					+ "px;";
			String stick_img = "height:"
					+ (int) (12.0f * ContractRummyActivity.scale)
					+ "px;";
			// With baseTextSize 14, #myfont gets 15px and the wrapping cell 16px.
			String myfont = "font-size:"
					+ (ContractRummyActivity.baseTextSize + 1) + "px;";
			String fontstart = "<td><font style='font-size:"
					+ (ContractRummyActivity.baseTextSize + 2) + "px'>";
			// The asset text is placed inside an open font tag in a single table cell, so it is
			// expected to be body markup rather than a full page.
			result = "<html><head></head>" + "<style>" + "#tile_img{" + tile_img
					+ "}" + "#help_img{" + help_img + "}" + "#stick_img{"
					+ stick_img + "}" + "#myfont{" + myfont + "}" + "</style>"
					+ "<body><table width=\"100%\"><tr>" + fontstart
					+ source.toString() + "</font></td></tr></table></body></html>";
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout dialog = (LinearLayout) inflater.inflate(
				R.layout.instruction_dialog, null);

		webView = (WebView) dialog.findViewById(R.id.InstructionView);
		layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		fadingEdgeLength = webView.getVerticalFadingEdgeLength();

		setContentView(dialog);
		ImageView imv = (ImageView) dialog.findViewById(R.id.bg);
		imv
				.setImageBitmap(ItemImages
						.loadBackground(this));

		htmlContent = loadRulesHtml("rules");
		final String s = htmlContent;
		final Context ctx = this;
		final RelativeLayout.LayoutParams layout = layoutParams;
		final int vfel = fadingEdgeLength;

		final WebView wv = webView;
		final RelativeLayout parent = (RelativeLayout) wv.getParent();

		// A fresh WebView takes over the layout slot of the inflated one.
		WebView tmpWebView = new WebView(ctx);

		// Allow the new WebView get the layout param from the one to be
		// replaced.
		tmpWebView.setLayoutParams(layout);

		// Apply the same fading edge.
		tmpWebView.setFadingEdgeLength(vfel);
		tmpWebView.setVerticalFadingEdgeEnabled(true);

		// Set background color to transparent. 
		tmpWebView.setBackgroundColor(Color.TRANSPARENT);

		// setLayerType exists only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tmpWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		tmpWebView.setInitialScale(100);
		tmpWebView.getSettings().setJavaScriptEnabled(true);

		wv.post(new ScrollToTopThread(InstructionActivity.this));

		// Remove the old one.
		wv.clearView();
		// The old view is detached and destroyed before the new one is added, so the parent holds
		// a single WebView.
		parent.removeView(wv);
		wv.destroy();

		webView = tmpWebView;

		// Now hook up the new one.
		parent.addView(webView);
		webView.loadDataWithBaseURL("local", s, "text/html", "UTF-8", "");
	}

	@Override
	public void onDestroy() {
		// Pairs with the ItemImages.loadBackground call in onCreate.
		ItemImages.release();
		super.onDestroy();
	}
}
