/*
 * Fetches one post and reports it to a PostLoadListener. The setters and the listener must be set
 * before fetch, because every reply calls the listener. fetch picks the by-id request or the slug
 * query, and both replies go through Answer. Answer turns the body into a post and calls exactly
 * one listener method.
 */
package com.jalsanor.appwebber.api;

import android.content.Context;

import com.jalsanor.appwebber.model.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one post of the site, by its id when one is set, else by its slug.
 */
public class PostLoader {
    public interface PostLoadListener {
        void onPostLoaded(Post post);

        void onError(String errorMsg);
    }

    private final PostService postService;
    private int postId;
    private String slug;
    private PostLoadListener listener;

    public PostLoader(PostService postService, Context context) {
        this.postService = postService;
    }

    public void setPostId(int postId) { this.postId = postId; }
    public void setSlug(String slug) { this.slug = slug; }
    public void setListener(PostLoadListener listener) { this.listener = listener; }

    public void fetch() {
        // An id of 0, the unset default, makes the loader fall back to the slug.
        if (postId != 0) {
            postService.getPost(postId).enqueue(new Answer<Post>() {
                @Override
                Post post(Post body) {
                    return body;
                }
            });
        } else {
            postService.getPostsBySlug(slug).enqueue(new Answer<List<Post>>() {
                @Override
                Post post(List<Post> body) {
                    // The slug query returns a list, and an empty list becomes null, which Answer
                    // reports as not found.
                    return body.isEmpty() ? null : body.get(0);
                }
            });
        }
    }

    private abstract class Answer<T> implements Callback<T> {
        abstract Post post(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            Post post = response.isSuccessful() ? post(response.body()) : null;
            if (post != null) {
                listener.onPostLoaded(post);
            } else {
                // A success without a post reads Post not found, and a failed status reads as its
                // code and message, e.g. 404 Client Error.
                listener.onError(response.isSuccessful() ? "Post not found" : response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            listener.onError(t.getMessage());
        }
    }
}
