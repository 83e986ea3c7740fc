/*
 * Pages a list of ImageItem objects with one ImageFragment per position on top of
 * FragmentStatePagerAdapter. getItem builds a fresh fragment for the item at that position and
 * records it in a cache keyed by position. destroyItem lets the base class tear the page down
 * first and then drops that position's cache entry, so the cache follows the pages the pager has
 * created and not yet destroyed.
 */
package clean;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<ImageItem> items;

    /**
     * Keyed by adapter position; filled by getItem and cleared one position at a time by
     * destroyItem.
     */
    private SparseArray<ImageFragment> fragmentCache = new SparseArray<>();

    public ImagePagerAdapter(FragmentManager fm, List<ImageItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call; nothing here reuses an earlier instance for the
        // same position.
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setImageItem(items.get(position));
        fragmentCache.put(position, imageFragment);
        return imageFragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a NullPointerException.
        return items != null ? items.size() : 0;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class removes the fragment and saves its state before the cache entry is
        // dropped.
        super.destroyItem(container, position, object);
        if (fragmentCache != null && fragmentCache.size() > 0) {
            ImageFragment fragment = fragmentCache.get(position);
            if (fragment != null) {
                fragmentCache.remove(position);
            }
        }
    }

}
