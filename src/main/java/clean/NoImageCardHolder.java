/*
 * Shows a text-only news item: title, source line, a delete button and a top or hot badge.
 * initView looks up the views. bind fills them from the item's NewsItem and keeps that NewsItem.
 * reportExposure reports a card show for it under a channel name chosen by
 * ChannelFlags.inNewsCenter.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.ThanosStats;
import org.thanos.common.StatsReporter;
import org.thanos.ui.R;
import org.thanos.utils.ViewUtils;

public class NoImageCardHolder extends BaseCardHolder<NewsCardItem> {
    private TextView titleView;
    private TextView sourceView;
    private View deleteLayout;
    private ImageView topIcon;
    private ImageView hotIcon;
    /**
     * The NewsItem from the last bind. reportExposure reads it, so a report needs a bind first.
     */
    private NewsItem item;

    private StatsReporter reporter;

    public NoImageCardHolder(Context context, CardAdapter cardList, CardListener cardListener, StatsReporter reporter) {
        super(context, cardList, cardListener);
        this.reporter = reporter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.titleView = (TextView)view.findViewById(R.id.thanos_no_image_title);
        this.sourceView = (TextView)view.findViewById(R.id.thanos_common_card_source);
        this.deleteLayout = view.findViewById(R.id.thanos_card_bottom_del_layout);
        this.topIcon = (ImageView)view.findViewById(R.id.thanos_common_card_top);
        this.hotIcon = (ImageView)view.findViewById(R.id.thanos_common_card_hot);
    }

    @Override
    public void bind(NewsCardItem item, int position, List<Object> payload) {
        if (item == null) {
            return;
        }
        // item.data must be a NewsItem, or the cast throws.
        this.item = (NewsItem) item.data;
        this.titleView.setText(item.data.title);
        this.sourceView.setText(this.item.source);
        ViewUtils.expandTouchArea(this.deleteLayout, 85);
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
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
            // INVISIBLE keeps the button's space, so the card layout does not shift when actions
            // are hidden.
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
        return R.layout.thanos_no_image;
    }
}
