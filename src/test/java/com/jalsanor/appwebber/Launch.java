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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts a screen: mvn -q test -Dtest=Launch -Dscreen=DetailActivity -Dextras=ARG_POSTID=4 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Class<? extends Activity> screen = Class.forName("com.jalsanor.appwebber." + System.getProperty("screen")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] extra = pair.split("=", 2);
            if (extra.length < 2) continue;
            if (extra[1].matches("\\d+")) intent.putExtra(extra[0], Integer.parseInt(extra[1]));
            else if (extra[1].matches("true|false")) intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
            else intent.putExtra(extra[0], extra[1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) System.out.println("started: " + next.getComponent().getShortClassName() + " " + next.getExtras());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
            System.out.println("html: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        else if (view instanceof WebView) System.out.println("url: " + shadowOf((WebView) view).getLastLoadedUrl());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
