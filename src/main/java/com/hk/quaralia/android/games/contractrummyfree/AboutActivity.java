/*
 * Shows the About screen. onCreate inflates a WebView layout and loads a localized HTML page from
 * the assets "docs" folder, which loadDocument reads and prefixes with the app version. It then
 * sets the title and the OK button's label, and hands the button's clicks to
 * FinishAboutClickListener.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Display the About Screen.
 */
public class AboutActivity extends Activity {
    /**
     * Loads an HTML document from the assets and puts the app version in front of it.
     * 
     * @param name file name below the docs folder
     * @return the HTML page, or an empty string if the document cannot be read
     */
    private String loadDocument(String name) {
        String file = name;
        BufferedReader input;
        String str;
        StringBuilder builder;
        String version;

        try {
            // If the package lookup fails, the version falls back to "1.0", so the page always
            // shows some version string.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            version = "1.0";
        }

        try {
            input = new BufferedReader(new InputStreamReader(getAssets().open(
                    "docs/" + file)));

            builder = new StringBuilder();
            while ((str = input.readLine()) != null) {
                // readLine strips line terminators, so each line gets CRLF back to keep the
                // asset's line structure in the built markup.
                builder.append(str + "\r\n");
            }
            input.close();

            // The asset text goes in raw inside the span, so the asset file should be an HTML
            // fragment rather than a full document with its own html and body tags.
            str = "<html><head></head><body>"
                    + "<span style='font-size:110%'>"
                    + ContractRummyHelper.localize("版本") + ": " + version
                    + "<br>" + builder.toString() + "</span>" + "</body></html>";

            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On any IOException, such as no asset for the current locale suffix, the result is an
        // empty string, so the WebView shows a blank page instead of the activity failing.
        return "";
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        View view = LayoutInflater.from(this).inflate(R.layout.webview_activity, null);

        // requestWindowFeature must run before setContentView, because the platform rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(view);

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new ManualWebViewClient(this));

        webView.loadDataWithBaseURL("local", loadDocument("about"
                + ContractRummyHelper.localeSuffix() + ".html"), "text/html",
                "UTF-8", "");

        this.setTitle(ContractRummyHelper.localize("Contract Rummy") + " Free");
        ((Button) findViewById(R.id.ok)).setText(ContractRummyHelper
                .localize("好"));
        ((Button) findViewById(R.id.ok))
                .setOnClickListener(new FinishAboutClickListener(this));
        // The left icon can only be set because FEATURE_LEFT_ICON was requested earlier.
        this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_launcher);
    }
}
