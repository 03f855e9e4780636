/*
 * Gson fills this from a comments reply: author_name becomes authorName, and content reuses Post's
 * rendered-HTML wrapper.
 */
package com.jalsanor.appwebber.model.comment;

import com.google.gson.annotations.SerializedName;
import com.jalsanor.appwebber.model.post.Post;

/**
 * A comment on a post, as the site's REST API gives it.
 */
public class Comment {
    @SerializedName("author_name")
    private String authorName;
    private Post.Rendered content;

    public String getAuthorName() { return authorName; }
    public Post.Rendered getContent() { return content; }
}
