/*
 * Builds a vertical list of post titles. newInstance stores the count, the category ids and the
 * excluded id as arguments. onCreateView returns the empty list at once and fills it when the
 * related-posts request answers. Each title row, when tapped, starts DetailActivity with that
 * post's id and title. A failure leaves the list empty.
 */
package com.jalsanor.appwebber.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsanor.appwebber.DetailActivity;
import com.jalsanor.appwebber.R;
import com.jalsanor.appwebber.api.PostService;
import com.jalsanor.appwebber.api.ServiceLocator;
import com.jalsanor.appwebber.model.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the titles of other posts of the same categories; a tap opens one.
 */
public class RelatedPostsFragment extends Fragment {

    /**
     * Arguments go in a Bundle rather than in fields, so a fragment the system recreates still has
     * them.
     */
    public static RelatedPostsFragment newInstance(int count, String categoryIds, String excludeId) {
        Bundle args = new Bundle();
        args.putInt("count", count);
        args.putString("categoryIds", categoryIds);
        args.putString("excludeId", excludeId);
        RelatedPostsFragment fragment = new RelatedPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout list = (LinearLayout) inflater.inflate(R.layout.fragment_related_posts, container, false);
        Bundle args = getArguments();
        // The arguments follow the service's order: categories, then the excluded id, then the
        // count.
        ServiceLocator.getClient().create(PostService.class)
                .getRelatedPosts(args.getString("categoryIds"), args.getString("excludeId"), args.getInt("count"))
                .enqueue(new Callback<List<Post>>() {
                    @Override
                    public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                        // A non-success status has no body and adds no rows.
                        if (response.body() == null) return;
                        for (final Post post : response.body()) {
                            // Titles arrive as HTML, so entities are decoded: First &amp; best
                            // shows as First & best.
                            final String title = Html.fromHtml(post.getTitle().getRendered()).toString();
                            TextView titleView = (TextView) inflater.inflate(R.layout.item_text, list, false);
                            titleView.setText(title);
                            titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // post and title are captured per loop pass, so each row opens
                                    // its own post.
                                    startActivity(new Intent(v.getContext(), DetailActivity.class)
                                            .putExtra("ARG_POSTID", post.getId())
                                            .putExtra("ARG_TITLE", title));
                                }
                            });
                            list.addView(titleView);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Post>> call, Throwable t) {
                    }
                });
        return list;
    }
}
