/*
 * Binds each tip to a row that shows its icon, content and description. The add button is hidden
 * once the tip has been added. The button is registered for the adapter's child click callbacks on
 * every bind.
 */
package clean;

import android.view.View;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.tip.TipInfo;

import java.util.List;

public class TipAdapter extends BaseQuickAdapter<TipInfo, BaseViewHolder> {


    public TipAdapter(int layoutResId, List<TipInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TipInfo item) {
        baseViewHolder.setImageResource(R.id.iv_tip, item.getIconRes());
        baseViewHolder.setText(R.id.tv_tip_content, item.getContent());
        baseViewHolder.setText(R.id.tv_tip_desc, item.getDesc());
        // INVISIBLE rather than GONE keeps the button's space in the row layout after the tip is
        // added.
        baseViewHolder.getView(R.id.btn_add).setVisibility(item.isAdded() ? View.INVISIBLE : View.VISIBLE);
        baseViewHolder.addOnClickListener(R.id.btn_add);
    }
}
