/*
 * Drives DetailActivity against the Fixtures site and checks what the reader sees and what the
 * activity starts. Each test adds any extra answers before starting an activity. It then waits
 * with await and pops started intents with next.
 */
package com.jalsanor.appwebber;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalsanor.appwebber.webview.JsBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

public class PostTest extends Fixtures {
    @Test
    public void opensPostByIdInDarkMode() throws Exception {
        // commit writes the preference at once, before the activity starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.prefsName, 0).edit().putBoolean("dark_mode", true).commit();
        DetailActivity activity = loaded(4);
        assertEquals("First & best", text(activity, R.id.postTitleView));
        assertEquals("Posted on Jan 02, 2024 10:00:00 AM", text(activity, R.id.autorDateView));
        assertEquals("1 comment", text(activity, R.id.commentCountTextView));
        String html = shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
        // The loaded HTML is expected to hold the stylesheet, the script and the dark colour. The
        // outside link should stay a plain href. The second image should become an imageClicked(1)
        // call with its srcset dropped, and the site link a siteUrlClicked call.
        for (String part : new String[]{"defaultstyles.css", "script.js", "#33343B", "<a href=\"https://example.com/\">",
                "<img src=\"http://localhost:8080/b.png\" onclick=\"imageClicked(1)\">",
                "<a href=\"#\" onclick=\"siteUrlClicked('http://localhost:8080/second/')\">"}) assertTrue(part, html.contains(part));
        // The first image, which is also the featured media, is expected nowhere in the body HTML.
        assertFalse(html.contains("f.png"));
        // The featured image is expected to be fetched from the site, and the ad view to show.
        await(() -> requests.contains("GET /f.png ") && activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensPostBySlugElseToastsTheError() throws Exception {
        // The query string follows the built-in _embed, so slug comes second in each key; gone
        // answers an empty list.
        answers.put("GET /wp-json/wp/v2/posts?_embed&slug=first", json(200, "[" + POST + "]"));
        answers.put("GET /wp-json/wp/v2/posts?_embed&slug=gone", json(200, "[]"));
        DetailActivity activity = start(DetailActivity.class, "ARG_SLUG", "first");
        await(() -> text(activity, R.id.postTitleView).equals("First & best"));
        // Open comments are expected to set allow_comments, and the post id to travel as
        // comment_post.
        activity.findViewById(R.id.commentCountTextView).performClick();
        Intent comments = next();
        assertEquals(4, comments.getIntExtra("comment_post", 0));
        assertTrue(comments.getBooleanExtra("allow_comments", false));
        start(DetailActivity.class, "ARG_SLUG", "gone");
        await(() -> toast().equals("Error: Post not found"));
        start(DetailActivity.class, "ARG_POSTID", 9);
        // Post 9 has no answer, so the fallback 404 shows as its code with MockWebServer's reason
        // phrase.
        await(() -> toast().equals("Error: 404 Client Error"));
        site.shutdown();
        start(DetailActivity.class, "ARG_SLUG", "first");
        // With the server down the request fails before any reply, so the failure message is
        // shown.
        await(() -> toast().startsWith("Error: Failed to connect"));
    }

    @Test
    public void savesPostAndOpensItOffline() throws Exception {
        // Post 9 never loads, so saving is expected to refuse.
        shadowOf(start(DetailActivity.class, "ARG_POSTID", 9)).clickMenuItem(R.id.action_save);
        assertEquals("Post not loaded", toast());
        shadowOf(loaded(4)).clickMenuItem(R.id.action_save);
        await(() -> toast().equals("Saved successfully"));
        site.shutdown();
        List<Runnable> tasks = new ArrayList<>();
        // Queuing AsyncTask work instead of running it lets the test see the title and count taken
        // from the extras before the saved post arrives.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        DetailActivity offline = start(DetailActivity.class, "ARG_OFFLINE", true, "ARG_POSTID", 4, "ARG_TITLE", "Saved", "ARG_COMMENT_COUNT", 3);
        assertEquals("Saved", text(offline, R.id.postTitleView));
        // The count of 3 comes from ARG_COMMENT_COUNT, not from the saved post's count of 1.
        assertEquals("3 comments", text(offline, R.id.commentCountTextView));
        // Running the queued task with the server down is expected to bring in the saved post's
        // title.
        tasks.get(0).run();
        await(() -> text(offline, R.id.postTitleView).equals("First & best"));
    }

    @Test
    public void sharesImageWithLinkElseText() throws Exception {
        answers.put("GET /f.png", json(200, "png"));
        shadowOf(loaded(4)).clickMenuItem(R.id.action_share);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent image = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.jalsanor.appwebber.provider/"));
        // The share text keeps the raw rendered title, entity included, followed by the link on
        // its own line.
        assertEquals("First &amp; best\nhttp://localhost:8080/first/", image.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(loaded(5)).clickMenuItem(R.id.action_share);
        // Post 5 has no featured image, so its text share is read straight from the started
        // intent.
        assertEquals("Plain\nhttp://localhost:8080/plain/", next().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speaksTheContent() throws Exception {
        loaded(4).findViewById(R.id.fab).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("Hello reader"));
    }

    @Test
    public void downloadsFileOnceStorageIsGranted() throws Exception {
        DetailActivity activity = loaded(4);
        DownloadListener listener = shadowOf(webView(activity)).getDownloadListener();
        listener.onDownloadStart("http://localhost:8080/notes.txt", "", "", "text/plain", 5);
        // Without the permission, the first download only asks for storage access.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        listener.onDownloadStart("http://localhost:8080/notes.txt", "", "", "text/plain", 5);
        // Once the permission is granted, the repeated download is expected to enqueue exactly one
        // request.
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void postLinksOpenImageSitePostOrPage() throws Exception {
        DetailActivity activity = loaded(4);
        JsBridge bridge = (JsBridge) shadowOf(webView(activity)).getJavascriptInterface("Android");
        bridge.imageClicked(1);
        assertEquals("http://localhost:8080/b.png", next().getStringExtra("img"));
        bridge.siteUrlClicked("http://localhost:8080/second/");
        Intent post = next();
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("second", post.getStringExtra("ARG_SLUG"));
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // f.png is in the image list, so the client opens it full screen even though the body HTML
        // no longer shows it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/f.png"));
        assertEquals("http://localhost:8080/f.png", next().getStringExtra("img"));
        // An outside link is expected to be consumed and to open in WebViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/", page.getStringExtra("URL"));
    }

    @Test
    public void listsRelatedPostsAndOpensOne() throws Exception {
        // The category ids arrive joined as 2, 3, encoded with comma and space, with post 4
        // excluded and 10 posts asked for.
        answers.put("GET /wp-json/wp/v2/posts?categories=2%2C%203&exclude=4&per_page=10", json(200, "[" + PLAIN + "]"));
        ViewGroup frame = loaded(4).findViewById(R.id.relatedPostsFrame);
        // The frame's first child is the fragment's list, and its children are the title rows.
        await(() -> frame.isShown() && ((ViewGroup) frame.getChildAt(0)).getChildCount() == 1);
        TextView title = (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals("Plain", title.getText().toString());
        title.performClick();
        Intent post = next();
        assertEquals(5, post.getIntExtra("ARG_POSTID", 0));
        assertEquals("Plain", post.getStringExtra("ARG_TITLE"));
    }
}
