/*
 * List entry that extends a file list item with a place in the ad order and the native ad data it
 * shows.
 */
package clean;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.lorvaria.mediation.openapi.NativeAdData;

public class AdCleanItem extends FileListItem {
    // 广告在列表中的顺序
    public int sortOrder;
    // 广告数据
    public NativeAdData adData;
}
