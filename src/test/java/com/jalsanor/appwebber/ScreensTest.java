/*
 * Robolectric tests that start each app screen through the Fixtures start method, passing intent
 * extras as alternating key and value arguments. Each test then checks views, toasts, the next
 * started intent, or the HTTP lines recorded in requests. Replies are put in answers, keyed by
 * method and path, before the screen that fetches them is started. await waits on results that
 * arrive after the test's own step.
 */
package com.jalsanor.appwebber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends Fixtures {
    @Test
    public void fullScreenShowsImageAndOpensItsPage() throws Exception {
        FullScreenDemoActivity activity = start(FullScreenDemoActivity.class,
                "img", "http://localhost:8080/f.png", "title", "Blue", "URL", "https://example.com/");
        assertEquals("Blue", text(activity, R.id.post_title));
        // The image URL points at localhost:8080, so its fetch is recorded in requests; the
        // trailing space ends the path, as in the POST line checked below.
        await(() -> requests.contains("GET /f.png "));
        activity.findViewById(R.id.action_button).performClick();
        // next() yields the intent the click started, and the URL extra must pass through
        // unchanged.
        assertEquals("https://example.com/", next().getStringExtra("URL"));
    }

    @Test
    public void disableAdsSaysNoAdLoaded() {
        start(DisableAdsActivity.class);
        // Checked right after start, with no waiting.
        assertEquals("Failed to load", toast());
    }

    @Test
    public void webViewShowsTitleAndPage() {
        WebViewActivity activity = start(WebViewActivity.class, "URL", "https://example.com/", "title", "Example");
        assertEquals("Example", text(activity, R.id.webTitle));
        // The WebView shadow records the loaded URL without rendering, so that record is what is
        // compared.
        assertEquals("https://example.com/", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void detailTakesPickedThemeAndGoesBack() {
        // commit stores the theme index before start, so the activity sees it while creating;
        // index 1 is expected to give md_red_100.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.prefsName, 0).edit().putInt("arg_theme_color", 1).commit();
        DetailActivity activity = start(DetailActivity.class, "ARG_POSTID", 9);
        TypedValue color = new TypedValue();
        // Passing true resolves references, so data holds the final color rather than a resource
        // id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        assertEquals(activity.getResources().getColor(R.color.md_red_100), color.data);
        Toolbar toolbar = activity.findViewById(R.id.toolbarPost);
        // Both menu actions must return without throwing before the back check runs.
        for (int id : new int[]{R.id.action_comment, R.id.action_share}) toolbar.getMenu().performIdentifierAction(id, 0);
        // Every ImageButton child is clicked, which includes the navigation button, and the
        // activity must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsCommentsWithNoFormOnClosedPost() throws Exception {
        answers.put("GET /wp-json/wp/v2/comments?post=4", json(200, "[{\"author_name\":\"Al\",\"content\":{\"rendered\":\"<p>Great</p>\"}}]"));
        CommentActivity activity = start(CommentActivity.class, "comment_post", 4);
        ViewGroup list = activity.findViewById(R.id.commentList);
        // One row appears only after the reply to the start-up fetch has arrived.
        await(() -> list.getChildCount() == 1);
        // "Al" plus the rendered "<p>Great</p>" must show as "Al: Great", with the tags stripped.
        assertEquals("Al: Great", ((TextView) list.getChildAt(0)).getText().toString());
        // No allow_comments extra is passed here, so the form must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.commentForm).getVisibility());
    }

    @Test
    public void sendsCommentAndShowsRefusal() throws Exception {
        answers.put("POST /wp-json/wp/v2/comments", json(201, "{}"));
        CommentActivity activity = start(CommentActivity.class, "comment_post", 4, "allow_comments", true);
        ((EditText) activity.findViewById(R.id.nameField)).setText("Ann");
        ((EditText) activity.findViewById(R.id.emailField)).setText("a@b.c");
        ((EditText) activity.findViewById(R.id.commentField)).setText("Hi");
        activity.findViewById(R.id.sendButton).performClick();
        // Three requests are expected: the start-up GET, the POST, and a new GET after sending.
        await(() -> toast().equals("Comment sent") && requests.size() == 3);
        // The body is form-encoded in field order, with @ sent as %40.
        assertEquals("POST /wp-json/wp/v2/comments post=4&author_name=Ann&author_email=a%40b.c&content=Hi", requests.get(1));
        assertTrue(requests.get(2).startsWith("GET /wp-json/wp/v2/comments?post=4"));
        // The new 400 answer replaces the 201 one for later POSTs.
        answers.put("POST /wp-json/wp/v2/comments", json(400, "{\"message\":\"Email required.\"}"));
        ((EditText) activity.findViewById(R.id.emailField)).setText("");
        activity.findViewById(R.id.sendButton).performClick();
        // Passes once the toast reads the message from the 400 reply.
        await(() -> toast().equals("Email required."));
    }
}
