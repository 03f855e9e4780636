/*
 * Shows a single blog post. On create it fills the title, date, comment count and header image
 * from intent extras. It then loads the full post, either from the local posts database when the
 * offline extra is set or from the server through PostLoader. When a post arrives, bindPost
 * overwrites the header fields and renderPost rewrites the post HTML with Jsoup and loads it into
 * the WebView, which in turn starts the related-posts fragment and, two seconds later, the banner
 * ads. The post field stays null until one of those loads finishes, so comments, save, share and
 * read-aloud all check it before acting.
 */
package com.jalsanor.appwebber;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsanor.appwebber.api.PostLoader;
import com.jalsanor.appwebber.api.PostService;
import com.jalsanor.appwebber.api.ServiceLocator;
import com.jalsanor.appwebber.database.PostsDatabase;
import com.jalsanor.appwebber.fragments.RelatedPostsFragment;
import com.jalsanor.appwebber.model.post.Post;
import com.jalsanor.appwebber.webview.ImageClickWebViewClient;
import com.jalsanor.appwebber.webview.JsBridge;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity class to load and display individual posts
 */
public class DetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * The fully loaded post, set by fetchPost or LoadPostTask; null until then, and every menu
     * action and click handler checks it before use.
     */
    private Post post;
    private TextView titleView;
    private TextView authorDateView;
    private WebView webView;
    private ImageView featImageView;
    private ProgressBar progressBar;
    private LinearLayout loadingView;
    private TextToSpeech textToSpeech;

    private AdView topAdView;
    private AdView bottomAdView;
    private AdView middleAdView;
    private com.facebook.ads.AdView facebookAdTop;
    private com.facebook.ads.AdView facebookAdBottom;
    private InterstitialAd interstitialAd;
    private DownloadManager downloadManager;
    public AppBarLayout appBarLayout;
    public FrameLayout relatedPostsFrame;
    public LinearLayout relatedPostsLayout;
    FloatingActionButton fab;
    TextView commentCountView;
    ImageView aboveWebviewImage;
    ImageView belowWebviewImage;
    boolean resumed;
    private String postTitle;
    private String postImageUrl;
    private String postDateString;
    private int commentCount;
    private int postId;
    private String postSlug;
    /**
     * Request code passed to requestPermissions when a WebView download needs storage write
     * permission.
     */
    private static final int RC_HANDLE_STORAGE_PERMISSION = 12443;
    /**
     * Read from the ARG_OFFLINE extra; true makes onCreate load from the local database instead of
     * the server, and also stops loadRelatedPosts from adding related posts and ads.
     */
    private boolean offline = false;
    /**
     * Filled by renderPost in the order images appear in the post; a URL's position here is the
     * index passed to imageClicked, and this same list instance is handed to both
     * ImageClickWebViewClient and JsBridge.
     */
    private List<String> imageUrls = new ArrayList<>();

    /*
    Renders the post content to the webview
     */
    private void renderPost(Post post){
        // The post body is prefixed with a stylesheet and script whose relative paths resolve
        // against the asset base URL used in loadDataWithBaseURL; in dark mode an extra inline
        // style forces a dark background and white text on every element.
        Document jsoupDoc = Jsoup.parse((AppConfig.darkMode ? "<link rel=\"stylesheet\" href=\"defaultstyles.css\" >" +
                "<script src=\"script.js\"></script>" +
                "<style>*{background-color:#33343B;color:#fff!important;}</style>" : "<link rel=\"stylesheet\" href=\"defaultstyles.css\" >" +
                "<script src=\"script.js\"></script>")
                + post.getContent().getRendered());
        Elements imageElements = jsoupDoc.select("img");

        // Each image gets an onclick carrying its index, so for three images the handlers are
        // imageClicked(0), imageClicked(1) and imageClicked(2), and imageUrls gains their src
        // values at those same positions.
        for (int i = 0; i < imageElements.size(); i++) {
            imageUrls.add(imageElements.get(i).attr("src"));
            imageElements.get(i).attr("onclick", "imageClicked(" + (i) + ")");

        }


        // Only links whose href starts with AppConfig.siteUrl are rewritten, into a JavaScript
        // call with href set to "#", so the WebView does not navigate to them itself; an href such
        // as it's becomes it\'s inside the quoted argument, while links to other sites keep normal
        // behaviour.
        for (Element anchorElement : jsoupDoc.select("a[href^=\"" + AppConfig.siteUrl + "\"]")) {
            // escape the url for use inside a JavaScript string literal
            String href = anchorElement.attr("href").replace("\\", "\\\\").replace("'", "\\'");
            anchorElement.attr("onclick", "siteUrlClicked('" + href + "')");
            anchorElement.attr("href", "#");
        }

        //remove srcset so that only the image given in src is used

        for (Element anchorElement : jsoupDoc.select("img[srcset]")){
            anchorElement.removeAttr("srcset");
            Log.e("Tag", "Tag; " + anchorElement.toString());
        }


        /*
        Handle the case where the image featured on the post is already in post content and shows automatically.
         */

        if(post.getFeaturedMedia() != null){
            // Only the first img is compared, and it is dropped only when its src equals the
            // featured media source URL exactly, since the header image already shows it; onclick
            // indexes were assigned earlier, so the remaining images still line up with imageUrls.
            Element anchorElement = jsoupDoc.selectFirst("img");
            if(anchorElement != null) {
                if( anchorElement.attr("src")
                        .equals(post.getFeaturedMedia().getSourceUrl()) ){

                    anchorElement.remove();
                }
            }
        }

        // getDimension returns the size in device pixels, and the cast truncates any fraction
        // before it becomes the WebView default font size.
        float fontSize = getResources().getDimension(R.dimen.default_text_size);
        webView.getSettings().setDefaultFontSize((int) (fontSize));
        // Returning true consumes the long press, so the WebView does not start its own selection
        // or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebViewClient(new ImageClickWebViewClient(getApplicationContext(), imageUrls));
        webView.addJavascriptInterface(new JsBridge(getApplicationContext(), webView, imageUrls), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        /*
        load the post data into the webview
         */
        webView.loadDataWithBaseURL("file:///android_asset/", jsoupDoc.html(), "text/html", "UTF-8", null);
        webView.setVisibility(View.VISIBLE);
        // On API 23 and above without write permission, only the permission request is made and
        // the download is not started; otherwise the file goes straight to DownloadManager.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                    //request permission
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(perms, RC_HANDLE_STORAGE_PERMISSION);

                } else {
                    downloadFile(url, contentDisposition, mimetype);
                }
            }
        });

        // Runs only after rendering, because loadRelatedPosts reads the id and categories from the
        // post field, which is set just before renderPost is called.
        loadRelatedPosts();
    }

    /**
     * guessFileName builds the file name from the URL, the Content-Disposition header and the MIME
     * type; the file is saved in the public Downloads folder, made visible to the media scanner,
     * and transferred by the system service after enqueue returns.
     */
    private void downloadFile(String url, String contentDisposition, String mimetype) {
        Uri source = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(source);
        // Make a notification when downloading is over

        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    private void bindPost(Post post){

        // The rendered title may contain HTML, so Jsoup text() strips tags and decodes entities,
        // turning Tom &amp; Jerry into Tom & Jerry.
        titleView.setText(Jsoup.parse(post.getTitle().getRendered()).text());

        // The server date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as MMM dd,
        // yyyy hh:mm:ss with an AM/PM marker; if parsing fails, the raw string is shown instead.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Date date;
        String formattedDate;
        try {
            date = originalFormat.parse(post.getDate());
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH);
            formattedDate = targetFormat.format(date);
            authorDateView.setText(getString(R.string.posted_on_meta, formattedDate));
        } catch (ParseException e) {
            e.printStackTrace();
            authorDateView.setText(getString(R.string.posted_on_meta, post.getDate()));
        }
        // Only a count of exactly 1 uses the singular string; 0 and larger counts use the plural
        // one.
        if(post.getCommentCount() == 1)
            commentCountView.setText(getString(R.string.comment_count, post.getCommentCount()));
        else
            commentCountView.setText(getString(R.string.comments_count, post.getCommentCount()));

        // The handler reads the activity's post field at click time rather than the parameter;
        // allow_comments is added only when the comment status equals "open", and CommentActivity
        // always receives postId.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DetailActivity.this.post != null) {
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    if (DetailActivity.this.post.getCommentStatus().equals("open")) {
                        intent.putExtra("allow_comments", true);
                    }
                    intent.putExtra("comment_post", postId);
                    startActivity(intent);
                }
            }
        });

        // Without featured media, a plain colour resource is loaded so the header area is not left
        // blank.
        if (post.getFeaturedMedia() != null) {
            Glide.with(getApplicationContext()).load(post.getFeaturedMedia().getImageUrl()).into(featImageView);
            Log.e("ImageView", "Loading image " + post.getFeaturedMedia().getImageUrl());
        } else {
            Glide.with(getApplicationContext()).load(R.color.md_red_100).into(featImageView);
        }
    }
    /**
     * Each of the three banners gets its own request and is made visible; this runs only from the
     * delayed callback in loadRelatedPosts, so the ad fields stay null for offline posts.
     */
    private void loadAds(){
        topAdView = findViewById(R.id.adView);
        bottomAdView = findViewById(R.id.adView2);
        middleAdView = findViewById(R.id.adView3);

        AdRequest middleAdRequest =
                new AdRequest.Builder()
                        .build();
        middleAdView.loadAd(middleAdRequest);
        middleAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        topAdView.loadAd(adRequest);
        topAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest2 =
                new AdRequest.Builder()
                        .build();
        bottomAdView.loadAd(adRequest2);
        bottomAdView.setVisibility(View.VISIBLE);

    }
    /**
     * Fetch the post from the server. Display an error if unsuccessful.
     */
    private void fetchPost(){
        // PostLoader receives both the id and the slug taken from the intent, so a post can be
        // fetched when only one of them was supplied.
        PostService postService = ServiceLocator.getClient().create(PostService.class);
        PostLoader postLoader = new PostLoader(postService, getApplicationContext());
        postLoader.setPostId(postId);
        postLoader.setSlug(postSlug);
        postLoader.setListener(new PostLoader.PostLoadListener() {
            @Override
            public void onPostLoaded(Post post) {
                loadingView.setVisibility(View.GONE);
                DetailActivity.this.post = post;
                // postId is replaced with the server's id, so a post opened by slug with the
                // default id of 0 still passes the right id to comments and related posts.
                postId = post.getId();
                bindPost(post);
                renderPost(post);
            }
            @Override
            public void onError(String errorMsg) {
                // On error only a toast appears; the loading view stays visible and post stays
                // null.
                Toast.makeText(getApplicationContext(), "Error: " + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        postLoader.fetch();
    }

    /**
     * Build up a comma-delimited list of the categories that the loaded post belongs to.
     * It is used to request related posts.
     */
    private String getCategoryIds(){
        // Arrays.toString turns categories [3, 7, 12] into "[3, 7, 12]", and the substring strips
        // the brackets to give "3, 7, 12"; an empty list gives "" and a null list returns null.
        String trimmed = null;
        if(post.getCategories() != null){
            String s = Arrays.toString(post.getCategories().toArray(new Integer[post.getCategories().size()]));
            trimmed = s.substring(1, s.length() - 1);
            Log.e("Categories", "" + trimmed);
        }
        return trimmed;
    }

    private void loadRelatedPosts(){
        if (!offline) {
            // Requests 10 related posts for the current categories, excluding nothing but passing
            // the post id as a string.
            RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(10, getCategoryIds(),"" + post.getId());
            replaceFragment(R.id.relatedPostsFrame, relatedPostsFragment, "relatedPost", null);
            // After 2000 ms the related-posts area is shown and ads are loaded, unless the
            // activity is already finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    relatedPostsLayout.setVisibility(View.VISIBLE);
                    loadAds();
                }
            }, 2000);
        }

    }

    /**
     * Bind the post data passed in the intent.
     */
    private void bindOfflinePost(){
        // Fills the header from intent extras before the full post arrives, touching only the
        // fields that were supplied; bindPost later overwrites them.
        if (postTitle != null) {
            titleView.setText(Jsoup.parse(postTitle).text());
        }
        if (postDateString != null) {
            // The date extra is expected in the pattern EEE, d MMM yyyy; on success it is shown
            // through Date.toString() in the default format, and on failure the raw extra is
            // shown.
            DateFormat originalFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.ENGLISH);
            Date date;
            try {
                date = originalFormat.parse(postDateString);
                authorDateView.setText(getString(R.string.posted_on_meta, date.toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                authorDateView.setText(getString(R.string.posted_on_meta, postDateString));
            }
        }
        // commentCount defaults to 0 when the extra is missing, which selects the plural string.
        if(commentCount == 1)
            commentCountView.setText(getString(R.string.comment_count, commentCount));
        else
            commentCountView.setText(getString(R.string.comments_count, commentCount));

        // Until a post has loaded, post is null and a click does nothing; bindPost later replaces
        // this listener with its own.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post != null) {
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    if (post.getCommentStatus().equals("open")) {
                        intent.putExtra("allow_comments", true);
                    }
                    intent.putExtra("comment_post", postId);
                    startActivity(intent);
                }
            }
        });

        if (postImageUrl != null) {
            Glide.with(getApplicationContext()).load(postImageUrl).into(featImageView);
        }
    }

    /**
     * Save currently loaded post.
     */
    private void savePost() {
        // Saving needs the full post, so nothing is written before a load completes; the database
        // insert runs off the main thread.
        if (post != null)
            new SavePostTask().execute(post);
        else
            Toast.makeText(getApplicationContext(), "Post not loaded", Toast.LENGTH_SHORT).show();
    }

    private void toggleSpeech(){
        // The same button both starts and stops reading; speak with QUEUE_FLUSH drops anything
        // already queued and reads the post body as plain text with its markup stripped.
        if(textToSpeech.isSpeaking()){
            textToSpeech.stop();
        }else{
            if(post != null) {
                textToSpeech.speak(Jsoup.parse(post.getContent().getRendered()).text(), TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(getApplicationContext(), "Initializing the reader...", Toast.LENGTH_SHORT).show();
            }
        }

    }
    private void sharePost(){
        if(post != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The rendered title is sent as is, without the Jsoup stripping that bindPost applies.
            intent.putExtra(Intent.EXTRA_TEXT, post.getTitle().getRendered() + "\n" + post.getLink());
            intent.setType("text/plain");
            startActivity(intent);
        }
    }
    /**
     * Reads a saved post by id on a background thread; when the database has no such post, nothing
     * is updated and the loading view stays visible.
     */
    public class LoadPostTask extends AsyncTask<Integer, Void, Post> {
        @Override
        protected Post doInBackground(Integer... ids) {

            PostsDatabase database = PostsDatabase.getInstance(
                    getApplicationContext());
            Log.e("PostsDao", "Fetching posts");
            // Only the first id passed to execute is used.
            return database.postsDao().getPost(ids[0]);
        }

        @Override
        protected void onPostExecute(Post post) {
            super.onPostExecute(post);
            if (post != null) {
                loadingView.setVisibility(View.GONE);
                DetailActivity.this.post = post;
                bindPost(post);
                renderPost(post);
            }

        }
    }

    /**
     * Inserts only the first post passed to execute, then shows a confirmation toast on the main
     * thread once the background work returns.
     */
    public class SavePostTask extends AsyncTask<Post, Void, Void>{
        @Override
        protected Void doInBackground(Post... posts) {
            if (posts.length > 0) {
                PostsDatabase database = PostsDatabase.getInstance(
                        getApplicationContext());
                database.postsDao().insertPosts(posts[0]);
                Log.e("PostsDao", "Added " + posts.length + " posts");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkFlagOne(){
        if(AppConfig.featureEnabled == true){

        }else{

        }
    }
    private void checkFlagTwo(){
        if(AppConfig.featureEnabled == true){

        }else{

        }
    }
    /**
     * disallowAddToBackStack keeps Back from undoing the replacement, and commitAllowingStateLoss
     * lets the commit go through even after the activity state has been saved, at the cost of that
     * change not being restored.
     */
    protected void replaceFragment(int containerId, Fragment fragment, String fragmentTag, @Nullable String backStackStateName) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }
    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context with Calligraphy lets inflated views use its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * The theme index comes from preferences and defaults to 0, and it must be applied before
     * super.onCreate and setContentView so the inflated layout uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE);
        int themeId = prefs.getInt("arg_theme_color", 0);

        setTheme(AppConfig.themes[themeId]);
        AppConfig.initialize(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        appBarLayout = findViewById(R.id.post_app_bar_layout);
        relatedPostsFrame = findViewById(R.id.relatedPostsFrame);
        relatedPostsLayout = findViewById(R.id.relatedPostsLayout);
        fab = findViewById(R.id.fab);
        commentCountView = findViewById(R.id.commentCountTextView);
        aboveWebviewImage = findViewById(R.id.aboveWebview);
        belowWebviewImage = findViewById(R.id.belowWebview);
        // TextToSpeech starts asynchronously and reports back through onInit on this activity.
        textToSpeech = new TextToSpeech(this, this);
        Toolbar toolbar = findViewById(R.id.toolbarPost);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon goes through onBackPressed, so it follows the same path as
        // the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        // ARG_POSTID defaults to 0 and the string extras to null when absent.
        if(getIntent() != null){
            postTitle = getIntent().getStringExtra("ARG_TITLE");
            postImageUrl = getIntent().getStringExtra("ARG_IMAGE");
            postDateString = getIntent().getStringExtra("ARG_DATESTRING");
            postId = getIntent().getIntExtra("ARG_POSTID", 0);
            offline = getIntent().getBooleanExtra("ARG_OFFLINE", false);
            postSlug = getIntent().getStringExtra("ARG_SLUG");
            commentCount = getIntent().getIntExtra("ARG_COMMENT_COUNT", 0);
        }
        // With no header image extra, the app bar starts collapsed.
        if(postImageUrl == null){
            appBarLayout.setExpanded(false);
        }
        titleView = findViewById(R.id.postTitleView);
        authorDateView = findViewById(R.id.autorDateView);
        webView = findViewById(R.id.postWebView);
        featImageView = findViewById(R.id.postFeatImageView);
        progressBar = findViewById(R.id.postProgressBar);
        loadingView = findViewById(R.id.loadingView);
        // Long press is blocked on the WebView from the start; renderPost installs the same
        // listener again.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Intent data is shown first as a placeholder, then exactly one of the two loaders fills
        // in the full post.
        bindOfflinePost();
        if(offline){
            new LoadPostTask().execute(postId);
        }
        else{
            fetchPost();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSpeech();
            }
        });
        // Initialises the mobile ads library with the app id from the admob string resource,
        // before loadAds runs from the delayed callback.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob));

        checkFlagOne();
        checkFlagTwo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.action_save).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_comment).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if(textToSpeech != null)  {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (facebookAdTop != null) {
            facebookAdTop.destroy();
        }
        if (facebookAdBottom != null) {
            facebookAdBottom.destroy();
        }
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        if (middleAdView != null) {
            middleAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = textToSpeech.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "This Language is not supported: " + Locale.getDefault(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to super, so the return value always comes from the base
        // implementation.
        switch (item.getItemId()) {
            case R.id.action_comment:
                // break stops the switch without starting CommentActivity when no post has loaded.
                if (post == null) break;
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                if (post.getCommentStatus().equals("open")) {
                    intent.putExtra("allow_comments", true);
                }
                intent.putExtra("comment_post", postId);
                startActivity(intent);
                break;
            case R.id.action_save:
                savePost();
                break;
            case R.id.action_share:
                // When the post has a featured image source URL, the image is downloaded and
                // shared with the text; otherwise only text is shared.
                if(post != null && post.getFeaturedMedia() != null && post.getFeaturedMedia().getSourceUrl() != null){
                    new ShareImageTask(getApplicationContext()).execute(post.getFeaturedMedia().getSourceUrl());
                }
                else
                    sharePost();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }



    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }


    /*
    This task downloads the image at the given url and shares it together with the post's title and link.
     */
    class ShareImageTask extends AsyncTask<String, Void, File> {
        /**
         * An application context, used for Glide, the toast and the FileProvider lookup.
         */
        private final Context context;

        public ShareImageTask(Context context) {
            this.context = context;
        }

        /**
         * The chooser intent carries the title as subject, the title and link as text, and the
         * image as a stream; it reads the activity's post field, which onOptionsItemSelected
         * checked before starting this task.
         */
        private void shareImage(Uri imageUri) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/jpeg");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Intent.EXTRA_SUBJECT, post.getTitle().getRendered());
            i.putExtra(Intent.EXTRA_TEXT, post.getTitle().getRendered() +"\n"+ post.getLink());
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(i, "Share post"));
        }

        /**
         * get() blocks until Glide has the file, so this is called only from doInBackground;
         * Integer.MIN_VALUE in both dimensions asks Glide for the original size, and any failure
         * is logged and gives null.
         */
        protected File downloadImage(String... strings) {
            File imageFile = null;
            String url = strings[0];
            try {
                imageFile = Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception e) {
                Log.w("SHARE", "Sharing  failed", e);
            }
            return imageFile;
        }

        protected void onImageDownloaded(File imageFile) {
            // A failed download ends silently after the warning already logged.
            if(imageFile == null) return;
            Toast.makeText(context, "Choose app to share with", Toast.LENGTH_SHORT).show();
            // FileProvider builds a content URI under the authority packageName.provider, so the
            // file can be shared without exposing its path.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
            shareImage(uri);
        }

        @Override
        protected File doInBackground(String... strings) {
            return downloadImage(strings);
        }

        @Override
        protected void onPostExecute(File result) {
            onImageDownloaded(result);
        }
    }
}
