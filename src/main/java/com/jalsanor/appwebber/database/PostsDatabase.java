/*
 * Keeps saved posts in one SQLite table of id and JSON text. getInstance hands out one helper per
 * application context. postsDao gives an object that serializes posts with Gson on insert and
 * parses them back on read, so a whole post comes from one row.
 */
package com.jalsanor.appwebber.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jalsanor.appwebber.model.post.Post;

/**
 * The posts saved for reading offline, each whole as its JSON.
 */
public class PostsDatabase extends SQLiteOpenHelper {
    private static PostsDatabase instance;
    private final Context context;

    private PostsDatabase(Context context) {
        super(context, "posts.db", null, 1);
        this.context = context;
    }

    public static synchronized PostsDatabase getInstance(Context context) {
        // Keying on the application context keeps the helper from holding an activity; a different
        // application context gets a new helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PostsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public PostsDao postsDao() {
        return new PostsDao();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each post id maps to at most one row.
        db.execSQL("CREATE TABLE posts (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class PostsDao {
        private final Gson gson = new Gson();

        /** Saves the posts, each replacing an older copy. */
        public void insertPosts(Post... posts) {
            for (Post post : posts) {
                ContentValues values = new ContentValues();
                values.put("id", post.getId());
                values.put("json", gson.toJson(post));
                getWritableDatabase().insertWithOnConflict("posts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }

        /** The saved post, or null. */
        public Post getPost(int id) {
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM posts WHERE id = ?", new String[]{String.valueOf(id)})) {
                // An id with no row leaves the cursor empty, so null is returned;
                // try-with-resources closes the cursor on both paths.
                return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Post.class) : null;
            }
        }
    }
}
