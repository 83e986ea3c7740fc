/*
 * Binds a BigFileCleanItem to a video card that shows its total size and up to four file previews
 * in a four-column grid. On each bind it compares the item's timestamp, used as the previous
 * total, with the current total. A drop plays the clean animation, adds to a running total shared
 * by all instances and moves the baseline down to the current total. Taps on the card root or the
 * item_notify_clean view both go to the item's primaryInfo.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.SizeFormatter;
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.kwad.sdk.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.Iterator;
import java.util.List;

public class VideoViewHolder
		extends BaseViewHolder
		implements  View.OnClickListener {

	private LinearLayout rootView;
	private BigFileCleanItem videoItem;
	private AppBarFlingRecyclerView videoRecyclerView;
	/**
	 * Serves as both the grid column count and the maximum number of previews taken from the item.
	 */
	private final int spanCount = 4;
	private final TextView sizeText;
	private TextView deletedSizeText;
	/**
	 * Static, so it sums the cleaned amounts of every VideoViewHolder for the life of the process;
	 * bind shows it when no new drop is found and it is above 0.
	 */
	private static long totalCleaned;
	private LottieAnimationView cleanDoneAnimation;
	private FrameLayout cleanDoneFrame;
	private TextView cleanedItemSizeText;

	public VideoViewHolder(Context context, View view) {
		super(context, view);
		rootView = (LinearLayout)view.findViewById(R.id.root);
		rootView.setOnClickListener(this);
		view.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
		TextView lastTimeText = (TextView)view.findViewById(com.miletix.filesgo.R.id.item_last_time);
		TextView titleText = (TextView)view.findViewById(com.miletix.filesgo.R.id.item_main_title);
		this.sizeText = (TextView)view.findViewById(com.miletix.filesgo.R.id.item_main_size);
		((ImageView)view.findViewById(com.miletix.filesgo.R.id.item_main_icon)).setImageResource(com.miletix.filesgo.R.drawable.icon_mark_video);
		this.videoRecyclerView = (AppBarFlingRecyclerView)view.findViewById(com.miletix.filesgo.R.id.item_main_rv);
		// The grid uses the adapter inherited from the base holder, which bind fills with
		// itemList.
		this.videoRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
		this.videoRecyclerView.setAdapter(this.adapter);
		titleText.setText(this.context.getString(com.miletix.filesgo.R.string.string_videos));
		lastTimeText.setVisibility(View.GONE);
		deletedSizeText = (TextView)view.findViewById(com.miletix.filesgo.R.id.del_size);
		cleanDoneAnimation = (LottieAnimationView)view.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
		cleanDoneFrame = (FrameLayout)view.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
		cleanedItemSizeText = (TextView)view.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
	}

	@Override
	public void bind(CleanItem item) {
		super.bind(item);
		this.itemList.clear();
		// Any other item leaves the grid, labels and videoItem as the last bind set them.
		if(item != null && item instanceof BigFileCleanItem) {
			this.videoItem = (BigFileCleanItem)item;
			int index = 0;
			List items = loadItems(this.videoItem.cleanInfo);
			Iterator iterator;
			FileListItem fileItem;
			if(items != null && items.size() > 0) {
				iterator = items.iterator();

				while(iterator.hasNext()) {
					fileItem = (FileListItem)iterator.next();
					if(index >= spanCount) {
						break;
					}

					// the last visible cell carries the number of items that do not fit
					if(index == spanCount-1 && items.size() > spanCount) {
						fileItem.moreCount = items.size() - spanCount;
					} else {
						fileItem.moreCount = 0;
					}

					this.itemList.add(fileItem);
					++index;
				}
			}
		this.adapter.setItems(this.itemList);
		this.adapter.notifyDataSetChanged();
		if(this.videoItem.cleanInfo != null) {
			this.sizeText.setText(SizeFormatter.formatSize(this.videoItem.cleanInfo.totalSize));
		}

		if(this.videoItem.cleanInfo != null) {
			this.sizeText.setText(SizeFormatter.formatSize(this.videoItem.cleanInfo.totalSize));
			// A timestamp of 0 means no baseline yet, so the current total is stored and no
			// animation plays. Example: a baseline of 800 and a total of 500 give 300 cleaned;
			// totalCleaned grows by 300, the animation plays and the baseline becomes 500.
			if(this.videoItem.timestamp > 0L) {
				long  cleanedSize = this.videoItem.timestamp - this.videoItem.cleanInfo.totalSize;
				if(cleanedSize > 0L) {
					// skipAnimation absorbs one drop silently: the flag is cleared and
					// totalCleaned is not increased, but the baseline still moves below.
					if(this.videoItem.cleanInfo.skipAnimation) {
						videoItem.cleanInfo.skipAnimation = false;
					} else {
						totalCleaned += cleanedSize;
						playCleanAnimation(cleanedSize, cleanDoneAnimation,
								rootView, deletedSizeText,
								cleanDoneFrame, item.getType(),
								cleanedItemSizeText, totalCleaned);                    }

					this.videoItem.timestamp = this.videoItem.cleanInfo.totalSize;
				} else {
					// A grown or unchanged total leaves the baseline where it was and only
					// re-shows the accumulated cleaned amount.
					if(cleanedItemSizeText != null && totalCleaned > 0) {
						cleanedItemSizeText.setVisibility(View.VISIBLE);
						String[] result = SizeFormatter.formatSizeParts(totalCleaned);
						cleanedItemSizeText.setText(result[0] + result[1]);
					}
				}
			} else {
				this.videoItem.timestamp = this.videoItem.cleanInfo.totalSize;
			}
		}
		}

	}

	@Override
	public void onClick(View view) {
		if(this.videoItem != null ) {
			if(this.videoItem.primaryInfo !=null  ) {
				this.videoItem.primaryInfo.onItemClick(this.videoItem);
			}
		}
	}
}
