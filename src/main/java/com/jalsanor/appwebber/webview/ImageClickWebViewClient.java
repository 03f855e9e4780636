/*
 * Intercepts every link the post's WebView would follow. A URL in the post's image list goes to
 * JsBridge.imageClicked with its list index. Any other link starts WebViewActivity in a new task.
 */
package com.jalsanor.appwebber.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsanor.appwebber.WebViewActivity;

import java.util.List;

/**
 * Opens a link to one of the post's images full screen, and any other link in WebViewActivity.
 */
public class ImageClickWebViewClient extends WebViewClient {
    private final Context context;
    private final List<String> imageUrls;

    public ImageClickWebViewClient(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only an exact URL match counts, and the index is that of the first equal entry.
        if (imageUrls.contains(url)) {
            new JsBridge(context, view, imageUrls).imageClicked(imageUrls.indexOf(url));
        } else {
            context.startActivity(new Intent(context, WebViewActivity.class)
                    .putExtra("URL", url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Returning true means the WebView never loads the link itself.
        return true;
    }
}
