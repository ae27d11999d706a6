/*
 * Shows a document named by the doc extra. Its locale-specific HTML asset is read, wrapped in a
 * minimal page and loaded into the layout's WebView. That WebView uses a ManualWebViewClient, and
 * the OK button uses FinishManualClickListener.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ManualActivity extends BaseActivity {
	/**
	 * Unlike the rules loader, this keeps a CRLF after each line; an unreadable asset yields an
	 * empty string.
	 */
	private String loadDocumentHtml(String doc) {
		String result = "";

		try {
			BufferedReader payload = new BufferedReader(new InputStreamReader(
					getAssets().open("docs/" + doc)));
			StringBuilder source = new StringBuilder();
			String line = null;

			while ((line = payload.readLine()) != null) {
				source.append(line + "\r\n");
			}
			payload.close();

			result = "<html><head></head>" + "<body>" + source.toString()
					+ "</body></html>";
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onCreate(Bundle icicle) {
		// requestWindowFeature has to be called before content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);

		View v = LayoutInflater.from(this).inflate(R.layout.webview_activity,
				null);
		setContentView(v);

		WebView webview = (WebView) v.findViewById(R.id.web_view);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWebViewClient(new ManualWebViewClient(this));

		// The caller supplies only the base name; the file read is docs/<doc><locale suffix>.html.
		String manual_name = getIntent().getExtras().getString("doc");
		webview.loadDataWithBaseURL("local", loadDocumentHtml(manual_name
				+ ContractRummyHelper.localeSuffix() + ".html"), "text/html",
				"UTF-8", "");

		// The activity's findViewById finds the button because v is already the content view.
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setText(ContractRummyHelper.localize("好"));
		okButton.setOnClickListener(new FinishManualClickListener(this));
	}
}
