/*
 * Starts the activity named by the screen property with extras parsed from the extras property. It
 * lets the activity run for about four seconds. It then prints the visible texts, the WebView HTML
 * or URL, the latest toast and the next started intent. It does not extend Fixtures, so no mock
 * site runs and requests go to the site_url resource.
 */
package com.jalsanor.appwebber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts a screen: mvn -q test -Dtest=Launch -Dscreen=DetailActivity -Dextras=ARG_POSTID=4 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Class<? extends Activity> screen = Class.forName("com.jalsanor.appwebber." + System.getProperty("screen")).asSubclass(Activity.class);
        List<Object> extras = new ArrayList<>();
        // A pair is split at its first =, so a value may contain = but no comma; a pair without =
        // is skipped, and an empty property gives no extras.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] extra = pair.split("=", 2);
            if (extra.length < 2) continue;
            extras.add(extra[0]);
            // Digits become Integer, true or false becomes Boolean, and anything else stays
            // String, so ARG_POSTID=4 puts the Integer 4.
            if (extra[1].matches("\\d+")) extras.add(Integer.parseInt(extra[1]));
            else if (extra[1].matches("true|false")) extras.add(Boolean.parseBoolean(extra[1]));
            else extras.add(extra[1]);
        }
        Activity activity = Fixtures.start(screen, extras.toArray());
        // Forty rounds of 100 ms real sleep and 100 ms looper time give replies about four
        // seconds.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.getWindow().getDecorView());
        System.out.println("toast: " + Fixtures.toast());
        Intent next = Fixtures.next();
        if (next != null) System.out.println("started: " + next.getComponent().getShortClassName() + " " + next.getExtras());
    }

    private static void print(View view) {
        // A view that is not visible stops the walk, so nothing beneath it prints.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("text: " + ((TextView) view).getText());
        // HTML given through loadDataWithBaseURL is printed in preference to a loaded URL.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
            System.out.println("html: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        else if (view instanceof WebView) System.out.println("url: " + shadowOf((WebView) view).getLastLoadedUrl());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
