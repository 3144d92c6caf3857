/*
 * Keeps the views of one post row so they can be filled without looking them up on every bind. The
 * fields are public so outside code sets them directly; they cover the counters, text, date, photo
 * strip, link block, star, action buttons and estimate widget.
 */
package com.app.social.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.social.R;
import com.app.social.widgets.EstimateView;

/**
 * The views of a post row (li_newfsfeed) that PostWithAdMobExpressRecyclerAdapter fills.
 */
public class NewsFeedViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_comments_count)
    public TextView commentsCount;
    @Bind(R.id.tv_like_count)
    public TextView likeCount;
    @Bind(R.id.tv_repost_count)
    public TextView repostCount;
    @Bind(R.id.tv_text)
    public TextView text;
    @Bind(R.id.tv_date)
    public TextView date;
    @Bind(R.id.lw_photos)
    public LinearLayout photosLayout;
    @Bind(R.id.v_link)
    public View linkView;
    @Bind(R.id.tv_link_body)
    public TextView linkBody;
    @Bind(R.id.tv_link_title)
    public TextView linkTitle;
    @Bind(R.id.iv_star)
    public ImageView star;
    @Bind(R.id.ll_content)
    public View contentView;
    @Bind(R.id.v_comments)
    public View comments;
    @Bind(R.id.v_reposts)
    public View reposts;
    @Bind(R.id.v_likes)
    public View likes;
    @Bind(R.id.iv_share)
    public View share;
    @Bind(R.id.iv_download)
    public View download;
    @Bind(R.id.estimate_view)
    public EstimateView estimateView;

    public NewsFeedViewHolder(View itemView) {
        super(itemView);
        // Binding runs once, right after super, so every field is set before any bind pass reads
        // it; a layout lacking one of these ids fails at this call.
        ButterKnife.bind(this, itemView);
    }
}
