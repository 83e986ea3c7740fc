/*
 * Binds one advert card row and reports taps on it. The constructor finds the close button, root
 * frame and text and image views, and registers itself as click listener on the close button and
 * root frame. bind casts the item to TextItem, keeps it in adModel, writes a fixed logo and
 * install label plus the model's texts, and loads a banner when one is given. onClick reads
 * adModel to report a close or a click to its sourceInfo, so it relies on bind having run first.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.RoundedCornersTransform;
import com.dranetix.av.R;

public class AdCardHolder extends ItemRowHolder implements View.OnClickListener {
    private TextItem adModel;
    private ImageView closeButton;
    private Context context;
    /**
     * Only gates the bind log line; with false nothing is logged.
     */
    private boolean debug = false;
    private TextView actionText;
    private FrameLayout rootFrame;
    private TextView titleText;
    private TextView summaryText;
    private ImageView logoImage;
    private ImageView bannerImage;

    public AdCardHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        closeButton = (ImageView) itemView.findViewById(R.id.ad_close);
        rootFrame = (FrameLayout) itemView.findViewById(com.kwad.sdk.R.id.root);
        titleText = (TextView) itemView.findViewById(com.nox.R.id.title);
        summaryText = (TextView) itemView.findViewById(com.syvidor.applock.R.id.summary);
        logoImage = (ImageView) itemView.findViewById(com.miletix.filesgo.R.id.logo);
        bannerImage = (ImageView) itemView.findViewById(com.miletix.filesgo.R.id.banner);
        actionText = (TextView) itemView.findViewById(com.peltevio.push.R.id.action);

        closeButton.setOnClickListener(this);
        rootFrame.setOnClickListener(this);

        if (closeButton != null) {
            closeButton.setVisibility(AdSettings.getCloseVisibility());
        }
    }

    @Override
    public void bind(CleanItem item) {
        super.bind(item);
        if (debug) Log.d("MainAdHolder", "bindView " + item);
        // A null item returns after super.bind, so the views keep what an earlier bind put in
        // them.
        if (item == null) { return; }

        adModel = (TextItem) item;
        logoImage.setImageResource(com.miletix.filesgo.R.drawable.local_ad_logo);
        // Concatenating with an empty string turns a null title or summary into the text "null"
        // rather than passing null to setText.
        titleText.setText(adModel.title + "");
        summaryText.setText(adModel.summary + "");
        actionText.setText(com.miletix.filesgo.R.string.install);
        // The banner address is read from actionText; when it is empty no load starts and a reused
        // row keeps its earlier banner.
        if (!TextUtils.isEmpty(adModel.actionText)) {
            RoundedCornersTransform topRadius = new RoundedCornersTransform(context, DensityUtils.dp2px(context, 4.0F));
            topRadius.setCorners(false, false, false, false);
            Glide.with(context).load(adModel.actionText).asBitmap().transform(topRadius).into(bannerImage);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A close tap calls onAdClose; a root tap calls onAdClick with 0 and an empty string; any
        // other id, or a null sourceInfo, does nothing.
        if (id != R.id.ad_close) {
            if (id == com.kwad.sdk.R.id.root && adModel.sourceInfo != null) {
                adModel.sourceInfo.onAdClick(adModel, 0, "");
            }
        } else if (adModel.sourceInfo != null) {
            adModel.sourceInfo.onAdClose(adModel);
        }
    }
}
