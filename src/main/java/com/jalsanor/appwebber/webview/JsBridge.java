/*
 * Page script can reach these methods only because they carry JavascriptInterface. Both start
 * activities with FLAG_ACTIVITY_NEW_TASK, so the starts also work when context is not an activity.
 */
package com.jalsanor.appwebber.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalsanor.appwebber.DetailActivity;
import com.jalsanor.appwebber.FullScreenDemoActivity;

import java.util.List;

/**
 * The "Android" interface that a post's script.js calls.
 */
public class JsBridge {
    private final Context context;
    private final List<String> imageUrls;

    public JsBridge(Context context, WebView webView, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    /** Shows the post's image at that index full screen. */
    @JavascriptInterface
    public void imageClicked(int index) {
        // An index outside imageUrls throws IndexOutOfBoundsException from List.get.
        context.startActivity(new Intent(context, FullScreenDemoActivity.class)
                .putExtra("img", imageUrls.get(index))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the site's post at that url by its slug. */
    @JavascriptInterface
    public void siteUrlClicked(String url) {
        // The slug is the last path segment, which ignores a trailing slash, so a link ending in
        // /second/ gives second.
        context.startActivity(new Intent(context, DetailActivity.class)
                .putExtra("ARG_SLUG", Uri.parse(url).getLastPathSegment())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
