/*
 * Shows the header of a video detail screen: title, view count, a like toggle and a share button.
 * bind fills the views from the item's VideoItem. A non-empty payload only redraws the like state,
 * which setLikeState draws. Tapping like flips the liked flag, changes the count by one, redraws,
 * notifies listeners, saves the state through LikeStore and reports the like under detail_page.
 * Clicks on the card itself are answered with true and nothing else is done.
 */
package clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.common.StatsReporter;
import org.thanos.home.LikeStore;
import org.thanos.ui.R;
import org.thanos.utils.CountFormatter;
import org.thanos.utils.ViewUtils;
import org.thanos.video.VideoStats;

public class VideoDetailHolder extends BaseCardHolder<VideoCardItem> {
    private TextView titleView;
    private TextView viewsView;
    private TextView likeView;
    private TextView shareView;

    private Context context;
    private StatsReporter reporter;

    public VideoDetailHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);

        this.context = context;
        this.reporter = reporter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.thanos_video_detail_holder;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        titleView = (TextView)view.findViewById(R.id.thanos_video_detail_head_title);
        viewsView = (TextView)view.findViewById(R.id.thanos_video_detail_head_views);
        likeView = (TextView)view.findViewById(R.id.thanos_video_detail_head_like);
        shareView = (TextView)view.findViewById(R.id.thanos_video_detail_head_share);
    }

    @Override
    protected boolean handleItemClick(View v, int position) {
        // Returns true and does nothing else with the click.
        return true;
    }

    @Override
    public void bind(final VideoCardItem item, int position, List payload) {
        // The payload's contents are not read. The like state is redrawn from the item itself,
        // which must already hold the new values.
        if (payload != null && !payload.isEmpty()) {
            setLikeState(likeView, ((VideoItem)item.data).likeCount, item.liked);
            return;
        }

        // Null data ends the bind before any view is set.
        if (item.data == null) return;

        if (TextUtils.isEmpty(((VideoItem)item.data).title)) {
            titleView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        } else {
            titleView.setText(((VideoItem)item.data).title);
            titleView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
        }

        int views = ((VideoItem)item.data).viewCount;
        // Only negative counts hide the label. Example: a viewCount of 0 is shown, formatted by
        // formatViews.
        if (views < 0)
            viewsView.setVisibility(View.GONE);
        else {
            viewsView.setVisibility(View.VISIBLE);
            viewsView.setText(context.getResources().getString(R.string.view_count_text, CountFormatter.formatViews(views)));
        }

        setLikeState(likeView, ((VideoItem)item.data).likeCount, item.liked);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailHolder.this.shareCard(item);
            }
        });

        ViewUtils.expandTouchArea(likeView, 65);

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.liked = !item.liked;
                ((VideoItem)item.data).likeCount = item.liked ? ((VideoItem)item.data).likeCount + 1 : ((VideoItem)item.data).likeCount - 1;
                setLikeState(likeView, ((VideoItem)item.data).likeCount, item.liked);
                notifyLikeChanged(item);
                // The new liked state and count are saved through LikeStore together with
                // item.extra, after listeners are notified.
                LikeStore.save(context, item, item.extra);
                VideoStats.reportLike(item, "detail_page", reporter);
            }
        });
    }

    /**
     * Picks the checked or the normal icon, sets its bounds to the minimum size because
     * setCompoundDrawables draws with them, and marks the view selected to match. The text is
     * empty for a count of zero or less.
     */
    private void setLikeState(TextView textView, int likeCount, boolean likeState) {
        Drawable drawable;
        if (likeState) {
            drawable = context.getResources().getDrawable(R.drawable.thanos_video_like_checked_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.thanos_video_like_normal_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setSelected(likeState);
        if (likeCount > 0)
            textView.setText(CountFormatter.format(likeCount));
        else
            textView.setText("");
    }
}
