/*
 * Sectioned tip list. Header entries show a section title, and item entries show the wrapped tip
 * the same way the flat tip adapter does. Both convert hooks cast their entry to TipSection, so
 * every entry in the data list must be one, or binding throws ClassCastException.
 */
package clean;

import android.view.View;

import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.quickadapter.SectionQuickAdapter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.tip.TipSection;

import java.util.List;

public class TipMultiAdapter extends SectionQuickAdapter {

    @Override
    protected void convertHead(BaseViewHolder helper, MultiItem item) {
        convertTitle(helper, (TipSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (TipSection) item);
    }

    public TipMultiAdapter(int titleOverlay, int anchorId, List data) {
        super(titleOverlay, anchorId, data);
    }

    /**
     * Header rows read only the section's title. The tip field is not touched here, so it may be
     * null on headers.
     */
    protected void convertTitle(BaseViewHolder baseViewHolder, TipSection item) {
        baseViewHolder.setText(R.id.tv_tip_title, item.title);
    }

    /**
     * Item rows read everything through item.tip, which must be non-null for every non-header
     * section.
     */
    protected void convertItem(BaseViewHolder baseViewHolder, TipSection item) {
        baseViewHolder.setImageResource(R.id.iv_tip, item.tip.getIconRes());
        baseViewHolder.setText(R.id.tv_tip_content, item.tip.getContent());
        baseViewHolder.setText(R.id.tv_tip_desc, item.tip.getDesc());
        // This is the same rule as the flat rows: once the tip is added, the button becomes
        // invisible but keeps its space. The click registration still runs either way.
        baseViewHolder.getView(R.id.btn_add).setVisibility(item.tip.isAdded() ? View.INVISIBLE : View.VISIBLE);
        baseViewHolder.addOnClickListener(R.id.btn_add);
    }
}
