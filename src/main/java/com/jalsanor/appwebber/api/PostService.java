/*
 * Declares the Retrofit calls to the site's WordPress REST endpoints, all relative to the client's
 * base URL; callers enqueue the returned Calls.
 */
package com.jalsanor.appwebber.api;

import com.jalsanor.appwebber.model.comment.Comment;
import com.jalsanor.appwebber.model.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The site's REST API.
 */
public interface PostService {
    /**
     * _embed makes the reply carry linked resources such as featured media, which Post reads from
     * _embedded.
     */
    @GET("wp-json/wp/v2/posts/{id}?_embed")
    Call<Post> getPost(@Path("id") int id);

    @GET("wp-json/wp/v2/posts?_embed")
    Call<List<Post>> getPostsBySlug(@Query("slug") String slug);

    /**
     * categoryIds and excludeId are sent as given, so callers build the comma list themselves,
     * e.g. 2, 3 in the tests.
     */
    @GET("wp-json/wp/v2/posts")
    Call<List<Post>> getRelatedPosts(@Query("categories") String categoryIds, @Query("exclude") String excludeId,
                                     @Query("per_page") int count);

    @GET("wp-json/wp/v2/comments")
    Call<List<Comment>> getComments(@Query("post") int postId);

    @FormUrlEncoded
    @POST("wp-json/wp/v2/comments")
    Call<Comment> sendComment(@Field("post") int postId, @Field("author_name") String authorName,
                              @Field("author_email") String authorEmail, @Field("content") String content);
}
