/*
 * Gson fills a post from the REST API's JSON, mapping snake_case keys through SerializedName.
 * Featured images come from the _embedded block that _embed requests ask for. Rendered wraps the
 * API's HTML strings, and FeaturedMedia gives an image's source URL.
 */
package com.jalsanor.appwebber.model.post;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post of the site, as its REST API gives it with _embed.
 */
public class Post {
    private int id;
    /**
     * date stays the API's text; nothing here parses it.
     */
    private String date;
    private String link;
    private Rendered title;
    private Rendered content;
    @SerializedName("comment_status")
    private String commentStatus;
    private List<Integer> categories;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("_embedded")
    private Embedded embedded;

    public int getId() { return id; }
    public String getDate() { return date; }
    public String getLink() { return link; }
    public Rendered getTitle() { return title; }
    public Rendered getContent() { return content; }
    public String getCommentStatus() { return commentStatus; }
    public List<Integer> getCategories() { return categories; }
    public int getCommentCount() { return commentCount; }

    /** The first featured media, or null. */
    public FeaturedMedia getFeaturedMedia() {
        // Any missing level, such as a post fetched without _embed or one with no featured image,
        // gives null instead of throwing.
        return embedded == null || embedded.featuredMedia == null || embedded.featuredMedia.isEmpty()
                ? null : embedded.featuredMedia.get(0);
    }

    /**
     * Wraps the objects whose rendered key holds HTML, as title and content arrive.
     */
    public static class Rendered {
        private String rendered;

        public String getRendered() { return rendered; }
    }

    static class Embedded {
        @SerializedName("wp:featuredmedia")
        List<FeaturedMedia> featuredMedia;
    }

    public static class FeaturedMedia {
        @SerializedName("source_url")
        private String sourceUrl;

        public String getSourceUrl() { return sourceUrl; }
        public String getImageUrl() { return sourceUrl; }
    }
}
