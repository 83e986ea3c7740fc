/*
 * Binds one rubbish category header: background shape, a spinner while its scan is unfinished, a
 * category icon, total size, tri-state checkbox and expand arrow. Backgrounds are chosen from the
 * group's position against the shared RubbishListFactory.itemCount, so headers and
 * RubbishChildViewHolder rows together form one rounded card. Taps on the row go to onGroupClick
 * and taps on the size and checkbox area to onGroupCheck, both with the group bound most recently.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyGroupViewHolder;
import com.miletix.filesgo.R;
import com.selritec.scanner.base.RubbishCleanListActivity;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.zenlenix.utils.SizeFormatter;

/**
 * View holder for the rubbish group items.
 */
public class RubbishGroupViewHolder extends StickyGroupViewHolder {

    private View rootLayout;
    private TextView titleView;
    private ImageView arrowView;
    private ImageView turboIcon;
    private TextView sizeView;
    private ImageView checkBoxView;
    private GroupClickListener listener;
    private View sizeLabel;
    private View checkBoxLabel;
    private View checkBoxContainer;
    private View loadingView;
    private ImageView iconView;
    private ListGroupItemForRubbish currentGroup;

    /**
     * The row click listener is attached once here and reads currentGroup at tap time; before the
     * first bind it passes null.
     */
    public RubbishGroupViewHolder(Context context, View itemView, GroupClickListener listener) {
        super(context, itemView);
        if (itemView != null) {
            this.listener = listener;

            rootLayout = itemView.findViewById(com.dranetix.av.R.id.ll_root);
            titleView = itemView.findViewById(com.nox.R.id.title);
            arrowView = itemView.findViewById(R.id.arrow);
            turboIcon = itemView.findViewById(R.id.turbo_icon);
            sizeView = itemView.findViewById(R.id.size);
            checkBoxView = itemView.findViewById(R.id.checkBox_image);
            sizeLabel = itemView.findViewById(R.id.size);
            checkBoxLabel = itemView.findViewById(R.id.checkBox_image);
            checkBoxContainer = itemView.findViewById(R.id.size_and_checkbox_container);
            loadingView = itemView.findViewById(R.id.pb_load);
            iconView = itemView.findViewById(com.dranetix.av.R.id.iv_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(currentGroup);
                    }
                }
            });
        }
    }

    @Override
    public void bindGroup(StickyListGroup group, int groupPosition) {
        // Anything that is not a ListGroupItemForRubbish, including null, is ignored and the views
        // keep their previous state.
        if (group != null && group instanceof ListGroupItemForRubbish) {

            // First pass picks the background from position alone: itemCount 2 means a single
            // group drawn with the all-round shape; otherwise position 0 is the top, itemCount - 2
            // the bottom, the rest the middle. The expansion block below may override this.
            if (RubbishListFactory.itemCount == 2) {//父item只有一条数据
                rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_all_bg);
            } else {
                if (groupPosition == 0) {
                    rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_top_bg);
                } else if (groupPosition == RubbishListFactory.itemCount - 2) {
                    rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_bottom_bg);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_center_bg);
                }
            }
            currentGroup = (ListGroupItemForRubbish) group;
            // While loading, the checkbox area is hidden so it cannot be tapped, and the spinner
            // turns around its center once every 1200 ms without end; clearAnimation in the
            // finished branch stops a spin left from an earlier binding of this recycled holder.
            if (!currentGroup.loadFinished) {
                loadingView.setVisibility(View.VISIBLE);
                checkBoxContainer.setVisibility(View.GONE);
                RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(1200);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setInterpolator(new LinearInterpolator());
                loadingView.startAnimation(anim);
            } else {
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
                checkBoxContainer.setVisibility(View.VISIBLE);
            }
            // Types 1001, 1007, 1002, 1004 and 1005 each get their own icon; any other type keeps
            // the icon of the previous binding.
            if (currentGroup.type == 1001) {
                iconView.setImageResource(R.drawable.rubbish_list_cache_icon);
            } else if (currentGroup.type == 1007) {
                iconView.setImageResource(R.drawable.rubbish_list_residual_icon);
            } else if (currentGroup.type == 1002) {
                iconView.setImageResource(R.drawable.rubbish_list_ad_icon);
            } else if (currentGroup.type == 1004) {
                iconView.setImageResource(R.drawable.rubbish_list_memory_icon);
            } else if (currentGroup.type == 1005) {
                iconView.setImageResource(R.drawable.rubbish_list_more_icon);
            }
            sizeView.setText(SizeFormatter.formatSize(currentGroup.totalSize));
            // Same check-state mapping as the child rows: 101 unchecked, 102 checked, 103 partly
            // checked, other values keep the previous image.
            switch (currentGroup.checkState) {
                case 101:
                    checkBoxView.setImageResource(R.drawable.rubbish_list_uncheck);
                    break;
                case 102:
                    checkBoxView.setImageResource(R.drawable.rubbish_list_checked);
                    break;
                case 103:
                    checkBoxView.setImageResource(R.drawable.rubbish_list_part_check);
                    break;
                default:
                    break;
            }
            checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupCheck(currentGroup);
                    }
                }
            });

            // The up arrow shows only when the group is expanded and has at least one child. An
            // open last group switches to a middle shape so its children continue the card; e.g.
            // with itemCount 5 an expanded group 3 gets center_bg and a collapsed one bottom_bg,
            // and with itemCount 2 the single group gets top_bg open and all_bg closed.
            if (currentGroup.isExpanded() && currentGroup.getChildren() != null && currentGroup.getChildren().size() > 0) {
                arrowView.setImageResource(R.drawable.ic_list_arrow_up);
                if (RubbishListFactory.itemCount == 2) {//父item只有一条数据，且展开
                    rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_top_bg);
                } else {
                    if (groupPosition == RubbishListFactory.itemCount - 2) {//父item数据大于1，且为最后一个group，group展开
                        rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_center_bg);
                    }
                }
            } else {
                if (RubbishListFactory.itemCount == 2) {//父item只有一条数据，且收缩
                    rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_all_bg);
                } else {
                    if (groupPosition == RubbishListFactory.itemCount - 2) {//父item数据大于1，且为最后一个group，group收缩
                        rootLayout.setBackgroundResource(R.drawable.rubbish_clean_list_item_bottom_bg);
                    }
                }
                arrowView.setImageResource(R.drawable.ic_list_arrow_down);
            }

            titleView.setText(currentGroup.title);
            // The turbo badge appears only for type 1001 groups and only while deep clean mode is
            // on.
            if (RubbishCleanListActivity.isDeepCleanMode && currentGroup.type == 1001) {
                turboIcon.setVisibility(View.VISIBLE);
            } else {
                turboIcon.setVisibility(View.GONE);
            }
        }
    }

    public interface GroupClickListener {
        void onGroupClick(ListGroupItemForRubbish groupItem);

        void onGroupCheck(ListGroupItemForRubbish groupItem);
    }
}
