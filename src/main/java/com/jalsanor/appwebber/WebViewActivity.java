/*
 * Loads the URL extra into a WebView and shows the title extra above it.
 */
package com.jalsanor.appwebber;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the page at the "URL" extra under its title; links stay inside.
 */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView titleView = findViewById(R.id.webTitle);
        WebView webView = findViewById(R.id.webView);
        titleView.setText(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps tapped links loading in this WebView; with no client set,
        // the first tapped link would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
