/*
 * Shows the comments of the post whose id arrives in the comment_post extra, and reveals a send
 * form only when the allow_comments extra is true. onCreate reads both extras and then calls
 * loadComments, which fetches the list through PostService. A successful send calls loadComments
 * again, so the rebuilt list includes the new comment. Network and server failures end as a short
 * toast.
 */
package com.jalsanor.appwebber;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.jalsanor.appwebber.api.PostService;
import com.jalsanor.appwebber.api.ServiceLocator;
import com.jalsanor.appwebber.model.comment.Comment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists a post's comments and, where the post allows it, sends a new one.
 */
public class CommentActivity extends AppCompatActivity {

    private PostService postService;
    private int postId;

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs before ServiceLocator.getClient, so a client built here for the first
        // time gets the resource's site URL rather than a null siteUrl.
        AppConfig.initialize(getApplicationContext());
        setContentView(R.layout.activity_comment);
        postService = ServiceLocator.getClient().create(PostService.class);
        // With no extra the id is 0, and the comments request then asks for post 0.
        postId = getIntent().getIntExtra("comment_post", 0);
        if (getIntent().getBooleanExtra("allow_comments", false)) {
            findViewById(R.id.commentForm).setVisibility(View.VISIBLE);
            findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
        }
        loadComments();
    }

    private void loadComments() {
        postService.getComments(postId).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // A reply without a parsed body, as on an error status, leaves the shown list as
                // it was.
                if (response.body() == null) return;
                LinearLayout commentList = findViewById(R.id.commentList);
                // Clearing first keeps a reload after a send from listing earlier comments twice.
                commentList.removeAllViews();
                for (Comment comment : response.body()) {
                    TextView commentView = (TextView) getLayoutInflater().inflate(R.layout.item_text, commentList, false);
                    // The rendered content is HTML, so it becomes plain text trimmed of the
                    // paragraph's trailing blank lines; content <p>Nice</p> from author A shows as
                    // A: Nice.
                    commentView.setText(comment.getAuthorName() + ": " + Html.fromHtml(comment.getContent().getRendered()).toString().trim());
                    commentList.addView(commentView);
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    private void sendComment() {
        postService.sendComment(postId, text(R.id.nameField), text(R.id.emailField), text(R.id.commentField))
                .enqueue(new Callback<Comment>() {
                    @Override
                    public void onResponse(Call<Comment> call, Response<Comment> response) {
                        if (response.isSuccessful()) {
                            toast("Comment sent");
                            loadComments();
                        } else {
                            // the site says why in its JSON's "message"
                            toast(new JsonParser().parse(response.errorBody().charStream()).getAsJsonObject().get("message").getAsString());
                        }
                    }

                    @Override
                    public void onFailure(Call<Comment> call, Throwable t) {
                        toast(t.getMessage());
                    }
                });
    }

    /**
     * Reads the current text of the EditText with that id; an empty field gives an empty string.
     */
    private String text(int fieldId) {
        return ((EditText) findViewById(fieldId)).getText().toString();
    }

    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
