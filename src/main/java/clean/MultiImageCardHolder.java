/*
 * Shows a news item as a title, a row of three images, a source line, a delete button and a top or
 * hot badge. The caller sets containerWidth before initView, because initView sizes the image row
 * from it. bind fills the views from the item's NewsItem and keeps that NewsItem for
 * reportExposure, which reports a card show under a channel name chosen by
 * ChannelFlags.inNewsCenter. The gap and padding pixel sizes are static, so every instance shares
 * them.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.ThanosStats;
import org.thanos.common.StatsReporter;
import org.thanos.ui.R;
import org.thanos.utils.ViewUtils;
import org.thanos.view.RecognitionCenterImageView;

public class MultiImageCardHolder extends BaseCardHolder<NewsCardItem> {
    /**
     * Pixel size of 3dp. It is computed by the first constructor that finds it at 0 and then
     * reused by every instance.
     */
    private static int imageGap = 0;
    /**
     * Pixel size of 12dp, left on each side of the image row. It is computed once, the same way as
     * imageGap.
     */
    private static int horizontalPadding = 0;
    private TextView titleView;
    private TextView sourceView;
    private View deleteLayout;
    private ImageView topIcon;
    private ImageView hotIcon;
    private RecognitionCenterImageView image1;
    private RecognitionCenterImageView image2;
    private RecognitionCenterImageView image3;
    /**
     * initView reads this to size the image row, so setContainerWidth must be called before
     * initView.
     */
    private int containerWidth;

    /**
     * The NewsItem from the last bind. reportExposure reads it, so a report needs a bind first.
     */
    private NewsItem item;

    private StatsReporter reporter;

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public MultiImageCardHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);
        if (MultiImageCardHolder.imageGap == 0) {
            MultiImageCardHolder.imageGap = ViewUtils.dpToPx(context, 3.0f);
        }
        if (MultiImageCardHolder.horizontalPadding == 0) {
            MultiImageCardHolder.horizontalPadding = ViewUtils.dpToPx(context, 12.0f);
        }
        this.reporter = reporter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.titleView = (TextView)view.findViewById(R.id.thanos_multi_title);
        LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.thanos_multi_gallery);
        this.image1 = (RecognitionCenterImageView)view.findViewById(R.id.thanos_multi_gallery_one);
        this.image2 = (RecognitionCenterImageView)view.findViewById(R.id.thanos_multi_gallery_two);
        this.image3 = (RecognitionCenterImageView)view.findViewById(R.id.thanos_multi_gallery_three);
        this.sourceView = (TextView)view.findViewById(R.id.thanos_common_card_source);
        this.deleteLayout = view.findViewById(R.id.thanos_card_bottom_del_layout);
        this.topIcon = (ImageView)view.findViewById(R.id.thanos_common_card_top);
        this.hotIcon = (ImageView)view.findViewById(R.id.thanos_common_card_hot);
        // Example: with containerWidth 1080, 12dp = 36 px and 3dp = 9 px, viewWidth is 1008. The
        // row height is then (1008 - 18) / 3 = 330 by integer division, and 330 / 1.44 is about
        // 229.16, cut to 229.
        int viewWidth = this.containerWidth - MultiImageCardHolder.horizontalPadding * 2;
        ViewGroup.LayoutParams layoutParam = imageLayout.getLayoutParams();
        // Three images side by side, each with a 1.44 width-to-height ratio
        layoutParam.height = (int)((viewWidth - MultiImageCardHolder.imageGap * 2) / 3 / 1.44);
        layoutParam.width = viewWidth;
        imageLayout.setLayoutParams(layoutParam);
    }

    @Override
    public void bind(NewsCardItem item, int position, List<Object> payload) {
        if (item == null) {
            return;
        }
        // item.data must be a NewsItem, or the cast throws.
        this.item = (NewsItem) item.data;
        this.titleView.setText(item.data.title);
        loadImages(this.item.images, this.image1, this.image2, this.image3);
        this.sourceView.setText(this.item.source);
        // This runs on every bind, with a margin of 85 applied by ViewUtils.
        ViewUtils.expandTouchArea(this.deleteLayout, 85);
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not taken from bind, so a card that
                // has moved since binding removes the slot it is in now.
                removeCard(getCardPosition());
            }
        });

        // Top takes precedence over hot. The last branch hides both badges, so a recycled view
        // does not keep badges from an earlier item.
        if (item.isTop) {
            this.topIcon.setVisibility(View.VISIBLE);
            this.hotIcon.setVisibility(View.GONE);
        } else if (((NewsItem) item.data).hotFlag == 1) {
            //热门
            this.hotIcon.setVisibility(View.VISIBLE);
            this.topIcon.setVisibility(View.GONE);
        } else {
            this.hotIcon.setVisibility(View.GONE);
            this.topIcon.setVisibility(View.GONE);
        }
        // When actions are hidden, the delete button stays in the layout but is invisible.
        if (actionsHidden) {
            this.deleteLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void reportExposure() {
        // The channel is home_page unless ChannelFlags.inNewsCenter is set at the time of the
        // report.
        String channelName = "home_page";
        if (ChannelFlags.inNewsCenter)
            channelName = "news_center";

        ThanosStats.reportCardShow(item, getCardPosition(), getChannelId(), channelName, reporter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.thanos_multi_image;
    }
}
