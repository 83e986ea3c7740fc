/*
 * Shows a portrait video card: a cover sized from the first cover image, plus a view count and a
 * like count. bind always refreshes the like count. A non-empty payload stops it there, and
 * otherwise it also sets the view count and loads the cover. Clicking the card starts
 * VideoPortraitPlayActivity with every video card in the adapter. reportExposure looks up the item
 * at the current position and reports a card show for its VideoItem.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.ThanosStats;
import org.thanos.common.StatsReporter;
import org.thanos.portraitv.AutoAdjustSizeImageView;
import org.thanos.portraitv.VideoPortraitPlayActivity;
import org.thanos.ui.R;
import org.thanos.utils.CountFormatter;
import org.thanos.utils.ImageLoader;

public class PortraitVideoCardHolder extends BaseCardHolder<VideoCardItem>{
    private AutoAdjustSizeImageView coverImage;
    private TextView viewsView;
    private TextView likesView;

    private StatsReporter reporter;

    public PortraitVideoCardHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);
        this.reporter = reporter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        coverImage = (AutoAdjustSizeImageView)view.findViewById(R.id.thanos_image);
        viewsView = (TextView)view.findViewById(R.id.thanos_pro_tv_views);
        likesView = (TextView)view.findViewById(R.id.thanos_pro_tv_likes);
    }

    @Override
    public void bind(VideoCardItem item, int position, List<Object> payload) {
        // item, its data and payload must all be non-null here, and the data must be a VideoItem.
        VideoItem video = (VideoItem)item.data;

        int likes = video.likeCount;
        // A count of zero or less hides the like label, so a recycled view shows no stale count.
        if (likes > 0) {
            likesView.setVisibility(View.VISIBLE);
            likesView.setText(CountFormatter.format(likes));
        } else
            likesView.setVisibility(View.GONE);

        // A non-empty payload is a partial update that refreshes only the like count above.
        if (!payload.isEmpty())
            return;

        int viewnum = video.playCount;
        // Example: a playCount of 0 clears the text but leaves the view visible.
        if (viewnum > 0)
            viewsView.setText(getContext().getResources().getString(R.string.view_count_text, CountFormatter.format(viewnum)));
        else
            viewsView.setText("");

        ArrayList<VideoItem.ImageInfo> coverList1 = video.images;
        // An empty image list leaves the cover view as the last bind left it.
        if (!coverList1.isEmpty()) {
            VideoItem.ImageInfo firstCover = coverList1.get(0);
            int[] coverSize = coverImage.computeSize(firstCover.width, firstCover.height);
            // When computeSize gives a width and height, both the cover and the whole card take
            // that size, so the card matches the cover. When it gives null, the cover is loaded at
            // its current size.
            if (coverSize != null) {
                coverImage.getLayoutParams().width = coverSize[0];
                coverImage.getLayoutParams().height = coverSize[1];
                ImageLoader.load(getContext(), this.coverImage, firstCover.url, R.drawable.thanos_video_portrait_placeholder);
                ViewGroup.LayoutParams layout2 = getItemView().getLayoutParams();
                layout2.width = coverSize[0];
                layout2.height = coverSize[1];
            } else {
                ImageLoader.load(getContext(), coverImage, firstCover.url, R.drawable.thanos_video_portrait_placeholder);
            }
        }
    }

    @Override
    protected boolean handleItemClick(View v, int position) {
        VideoPortraitPlayActivity.start(getPortraitVideos());
        return false;
    }

    /**
     * Collects every VideoCardItem in adapter order and skips other card types. Returns an empty
     * list when the adapter has no items.
     */
    private List<CardItem> getPortraitVideos() {
        List<CardItem> itemList = new ArrayList<>();
        if (getCardAdapter().getItems() == null)
            return itemList;

        Iterator iterator = getCardAdapter().getItems().iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof VideoCardItem) {
                itemList.add((VideoCardItem)item);
            }
        }

        return itemList;
    }

    @Override
    protected void reportExposure() {
        super.reportExposure();

        int pos = getCardPosition();
        // A negative position ends the report without calling ThanosStats.
        if (pos < 0) return;

        // The item is read from the adapter at the current position, not from the last bind. Its
        // data must be a VideoItem.
        CardItem vitem = (CardItem)getCardAdapter().getItem(pos);
        VideoItem vitem2 = (VideoItem)vitem.data;
        String channel = "home_page";
        if (ChannelFlags.inNewsCenter) channel = "news_center";

        ThanosStats.reportCardShow(vitem2, pos, getChannelId(), channel, reporter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.thanos_item_video_portrait;
    }
}
