/*
 * Shows a large video card with title, duration, source, cover, and close, share and like
 * controls. A full bind fills everything and saves the item and position for reportExposure. A
 * bind with a payload only copies the like state from the payload's VideoCardItem. On channel 300
 * the like and share controls are shown and the source is hidden. Other channels hide like and
 * share and show the source for news or video types. Tapping like flips the liked flag, changes
 * the count by one, writes the item back to the adapter, notifies listeners and reports the like.
 */
package clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.ThanosStats;
import org.thanos.common.StatsReporter;
import org.thanos.core.ContentTypes;
import org.thanos.ui.R;
import org.thanos.utils.CountFormatter;
import org.thanos.utils.DurationFormatter;
import org.thanos.utils.ViewUtils;
import org.thanos.video.VideoStats;
import org.thanos.view.RecognitionCenterImageView;

public class VideoBigCardHolder extends BaseCardHolder<VideoCardItem> {
    private TextView titleView;
    private TextView timeView;
    private TextView sourceView;
    private RecognitionCenterImageView image;
    private ImageView closeIcon;
    private TextView shareView;
    private TextView likeCountView;
    /**
     * Set only by a full bind and read by reportExposure. Partial binds leave it and position
     * unchanged.
     */
    private VideoCardItem item;
    private int position;

    private Context context;
    private StatsReporter reporter;

    public VideoBigCardHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);
        this.context = context;
        this.reporter = reporter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.timeView = (TextView)view.findViewById(R.id.thanos_video_big_time);
        this.image = (RecognitionCenterImageView)view.findViewById(R.id.thanos_video_big_image);
        this.sourceView = (TextView)view.findViewById(R.id.thanos_video_big_source_tv);
        this.titleView = (TextView)view.findViewById(R.id.thanos_video_big_title);
        closeIcon = (ImageView)view.findViewById(R.id.thanos_video_big_close);
        shareView = (TextView)view.findViewById(R.id.thanos_video_big_share_tv);
        likeCountView = (TextView)view.findViewById(R.id.thanos_video_big_like_count);
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final VideoCardItem item, int position, List<Object> payload) {
        // Partial update: the first payload element must be a VideoCardItem carrying the new like
        // count and liked flag. Its state is copied into the bound item before returning, and no
        // other view is touched.
        if (payload != null && !payload.isEmpty()) {
            VideoCardItem partial = ((VideoCardItem) payload.get(0));
            setLikeState(likeCountView, ((VideoItem)partial.data).likeCount, partial.liked);
            item.copyFrom(partial);
            return;
        }

        this.item = item;
        this.position = position;
        VideoItem vitem = (VideoItem)item.data;
        int videoType = vitem.type;

        if (TextUtils.isEmpty(vitem.title)){
            this.titleView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(vitem.title);
            this.titleView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
        }

        int seconds = vitem.duration;
        // The time label shows only when the content type has a duration and the seconds are
        // positive. Otherwise it is hidden, so a recycled view drops an old time.
        if (ContentTypes.hasDuration(videoType)) {
            if (seconds > 0) {
                this.timeView.setVisibility(View.VISIBLE);
                // The stored duration is formatted as is: a duration of 60 is passed as 60.
                this.timeView.setText(DurationFormatter.format(seconds));
            } else this.timeView.setVisibility(View.GONE);
        } else
            this.timeView.setVisibility(View.GONE);

        setLikeState(likeCountView, vitem.likeCount, item.liked);
        likeCountView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCard(item);
            }
        });

        ViewUtils.expandTouchArea(this.likeCountView, 65);
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a likeCount of 10 with liked false becomes liked true and 11 on a tap,
                // and goes back to false and 10 on a second tap.
                item.liked = !item.liked;
                ((VideoItem)item.data).likeCount = item.liked ? ((VideoItem)item.data).likeCount + 1 : ((VideoItem)item.data).likeCount - 1;
                // The same item is written back at the current card position, so the adapter holds
                // the new count.
                VideoBigCardHolder.this.getCardAdapter().updateItem(getCardPosition(), item);
                VideoBigCardHolder.this.likeCountView.setText(CountFormatter.format(((VideoItem)item.data).likeCount));
                notifyLikeChanged(item);
                VideoStats.reportLike(item, "news_center_list", reporter);
            }
        });

        ViewUtils.expandTouchArea(this.closeIcon, 85);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCard(getCardPosition());
            }
        });

        // Channel 300 shows like and share and hides the source. This overrides the visibility set
        // earlier in bind.
        if (getChannelId() == 300) {
            likeCountView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            sourceView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            // Types that are neither news nor video leave the source view as the previous bind
            // left it.
            if (ContentTypes.isNewsType(videoType) || ContentTypes.isVideoType(videoType)) {
                String source = ((VideoItem)item.data).source;
                if (!TextUtils.isEmpty(source)) {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(source);
                } else
                    sourceView.setVisibility(View.GONE);
            }
        }

        List<VideoItem.ImageInfo> tmpList = ((VideoItem)item.data).images;
        // Only the first image is used as the cover. An empty list leaves the image view
        // unchanged.
        if (tmpList.size() > 0) {
            VideoItem.ImageInfo info = tmpList.get(0);
            String url = info.url;
            loadImage(context, url, image);
        }

        // Hiding actions comes last, so it overrides every visibility set above. INVISIBLE keeps
        // the controls' space.
        if (actionsHidden) {
            closeIcon.setVisibility(View.INVISIBLE);
            shareView.setVisibility(View.INVISIBLE);
            likeCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the checked or the normal icon, marks the view selected to match, and shows the
     * formatted count. The text is empty for a count of zero or less.
     */
    private void setLikeState(TextView textView, int likecount, boolean likeState) {
        Drawable drawable;
        if (likeState) {
            drawable = context.getResources().getDrawable(R.drawable.thanos_video_like_checked_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // the minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.thanos_video_like_normal_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setSelected(likeState);
        textView.setText(likecount > 0 ? CountFormatter.format(likecount) : "");
    }

    @Override
    protected void reportExposure() {
        super.reportExposure();

        String channelName = "home_page";
        if (ChannelFlags.inNewsCenter)
            channelName = "news_center";

        // Uses the item and position saved by the last full bind, so a report needs a full bind
        // first.
        ThanosStats.reportCardShow(item.data, position, getChannelId(), channelName, reporter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.thanos_video_big;
    }
}
