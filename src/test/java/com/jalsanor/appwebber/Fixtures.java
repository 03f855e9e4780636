/*
 * Base for Robolectric tests against a MockWebServer on port 8080. Before each test it registers
 * answers for posts 4 and 5, plus a dispatcher that records each request and answers from the
 * first matching prefix, else a 404 with a message. Tests add answers before starting activities,
 * then await conditions while the main looper advances. After each test the server stops and Glide
 * is torn down.
 */
package com.jalsanor.appwebber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A site on the app's site_url, answering "METHOD /path" prefixes, and the steps the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixtures {
    /**
     * Post 4 has two images, the first also being its featured media and the second carrying a
     * srcset. It has one link to the site and one elsewhere, open comments, categories 2 and 3,
     * and one comment. The HTML, share and related-post expectations rest on these.
     */
    static final String POST = """
            {"id":4,"date":"2024-01-02T10:00:00","link":"http://localhost:8080/first/","title":{"rendered":"First &amp; best"},
            "content":{"rendered":"<p>Hello reader</p><img src='http://localhost:8080/f.png'><img src='http://localhost:8080/b.png' srcset='x 2x'>
            <a href='http://localhost:8080/second/'>s</a><a href='https://example.com/'>e</a>"},"comment_status":"open",
            "categories":[2,3],"comment_count":1,"_embedded":{"wp:featuredmedia":[{"source_url":"http://localhost:8080/f.png"}]}}""";
    /**
     * Post 5 has closed comments, no categories and no _embedded block, so it has no featured
     * image.
     */
    static final String PLAIN = """
            {"id":5,"date":"2024-01-03T10:00:00","link":"http://localhost:8080/plain/","title":{"rendered":"Plain"},
            "content":{"rendered":"<p>Plain</p>"},"comment_status":"closed","comment_count":2}""";
    /**
     * Concurrent collections are used because the server thread reads answers and appends requests
     * while the test thread writes.
     */
    final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final MockWebServer site = new MockWebServer();

    @Before
    public void startSite() throws IOException {
        // The trailing ? matches the _embed query and keeps post 4's key from also matching an id
        // such as 40.
        answers.put("GET /wp-json/wp/v2/posts/4?", json(200, POST));
        answers.put("GET /wp-json/wp/v2/posts/5?", json(200, PLAIN));
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getMethod() + " " + request.getPath();
                // A record is method, path and body joined by spaces, so a bodiless GET of /f.png
                // ends in a space, as PostTest expects.
                requests.add(line + " " + request.getBody().readUtf8());
                // Map iteration order is undefined, so no key should be a prefix of another.
                return answers.entrySet().stream().filter(answer -> line.startsWith(answer.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(json(404, "{\"message\":\"Not found\"}"));
            }
        });
        site.start(8080);
    }

    @After
    public void stopSite() throws IOException {
        site.shutdown();
        Glide.tearDown();
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setBody(body);
    }

    static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Names and values alternate, so ARG_POSTID, 4 is one extra; values pass through the
        // Serializable overload.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** DetailActivity with that post loaded from the site. */
    static DetailActivity loaded(int postId) throws InterruptedException {
        DetailActivity activity = start(DetailActivity.class, "ARG_POSTID", postId);
        // Waits until loadingView is GONE, the state these tests treat as loaded.
        await(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    /** Lets the main looper and its clock run until done holds, for at most 10 s of posted time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The real sleep lets OkHttp threads deliver replies, and idleFor runs what they posted,
        // so 200 rounds also cap real waiting near 4 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.postWebView);
    }

    static String toast() {
        // valueOf turns a missing toast into the text null rather than a null reference.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static Intent next() {
        // Removes one recorded start, so consecutive calls see consecutive starts; null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
