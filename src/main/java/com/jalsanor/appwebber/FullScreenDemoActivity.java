/*
 * Full-screen screen that shows an image and a title taken from intent extras, with a button that
 * opens WebViewActivity at the URL extra. The title bar and status bar are hidden, and each view
 * is filled only when its extra is present.
 */
package com.jalsanor.appwebber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullScreenDemoActivity extends AppCompatActivity {

    String url;
    String title;
    String imageUrl;
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes are made before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_demo);
        // Extras missing from the intent stay null.
        if(getIntent() != null){
            imageUrl = getIntent().getStringExtra("img");
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("URL");
        }
        TextView titleView = findViewById(R.id.post_title);
        ImageView imageView = findViewById(R.id.full_screen_image);
        Button button = findViewById(R.id.action_button);
        // Without an image extra, the image view keeps whatever the layout provides.
        if(imageUrl != null){
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .into(imageView);
        }
        if(title != null){
            titleView.setText(title);
        }
        // The URL and title are passed on as received, including null when an extra was absent.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }
}
