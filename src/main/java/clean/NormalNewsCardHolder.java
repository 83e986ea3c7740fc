/*
 * Shows a news item as a title and source beside a single image, with a delete button and a top or
 * hot badge. The caller sets containerWidth, and optionally fullWidth, before initView. initView
 * sizes the image to one third of the usable width and, when fullWidth is set, stretches the
 * content layout to the image's height. bind fills the views from the item's NewsItem and keeps it
 * for reportExposure, which reports a card show under a channel name chosen by
 * ChannelFlags.inNewsCenter.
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

public class NormalNewsCardHolder extends BaseCardHolder<NewsCardItem> {
    private String tag = "Thanos.NormalNewsCardViewHolder";

    private NewsItem item;
    private TextView titleView;
    private ImageView deleteView;
    private ImageView topIcon;
    private ImageView hotIcon;
    private RecognitionCenterImageView image;
    private TextView sourceView;
    /**
     * Recomputed in every constructor from that instance's Context. Both this and
     * horizontalPadding are static, so all instances share them.
     */
    private static int imageGap = 0;
    private static int horizontalPadding = 0;
    /**
     * Read only by initView, so setContainerWidth must be called before initView.
     */
    private int containerWidth = 0;
    /**
     * Read only by initView, so setting it after initView has no effect on the layout.
     */
    private boolean fullWidth = false;
    private StatsReporter reporter;

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public NormalNewsCardHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);
        this.reporter = reporter;

        NormalNewsCardHolder.imageGap = ViewUtils.dpToPx(context, 3.0f);
        NormalNewsCardHolder.horizontalPadding = ViewUtils.dpToPx(context, 12.0f);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.titleView = (TextView)view.findViewById(R.id.thanos_normal_item_title_id);
        LinearLayout layout_image = (LinearLayout)view.findViewById(R.id.thanos_content_layout);
        this.image = (RecognitionCenterImageView)view.findViewById(R.id.thanos_normal_icon_id);
        this.sourceView = (TextView)view.findViewById(R.id.thanos_normal_card_source);
        this.deleteView = (ImageView)view.findViewById(R.id.thanos_normal_del_iv);
        this.topIcon = (ImageView)view.findViewById(R.id.thanos_normal_card_top);
        this.hotIcon = (ImageView)view.findViewById(R.id.thanos_normal_card_hot);

        // Example: with containerWidth 1080, 12dp = 36 px and 3dp = 9 px, gridViewWidth is 1080 -
        // 72 - 18 = 990. avg_width is then 330, and the image height is 330 / 1.44, cut to 229.
        int gridViewWidth = this.containerWidth - NormalNewsCardHolder.horizontalPadding * 2 - NormalNewsCardHolder.imageGap * 2;

        int avg_width = gridViewWidth / 3;
        ViewGroup.LayoutParams param = image.getLayoutParams();
        param.height = (int)((avg_width) / 1.44);
        param.width = avg_width;
        image.setLayoutParams(param);

        if (fullWidth) {
            // The cast requires the content layout to sit inside a LinearLayout.
            LinearLayout.LayoutParams param_layout = (LinearLayout.LayoutParams)layout_image.getLayoutParams();
            param_layout.height = param.height;
            param_layout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Weight 1 with WRAP_CONTENT width lets the content layout take the row's leftover
            // space, at the same height as the image.
            param_layout.weight = 1.0f;
            layout_image.setLayoutParams(param_layout);
        }
    }

    @Override
    public void bind(NewsCardItem item, int position, List<Object> payload) {
        if (item == null) {
            return;
        }
        // item.data must be a NewsItem, or the cast throws.
        this.item = (NewsItem) item.data;
        this.titleView.setText(this.item.title);
        this.sourceView.setText(this.item.source);
        this.loadImages(this.item.images, this.image);
        ViewUtils.expandTouchArea(this.deleteView, 85);

        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so the card removes the slot it
                // holds at that moment.
                removeCard(getCardPosition());
            }
        });

        // Top takes precedence over hot. The last branch hides both badges so a recycled view
        // shows none left over from before.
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
        if (actionsHidden) {
            this.deleteView.setVisibility(View.INVISIBLE);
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
        return R.layout.thanos_normal_new_layout;
    }
}
