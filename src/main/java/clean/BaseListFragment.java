/*
 * Routes BaseFragment's one-time lazyLoad into loadData.
 */
package clean;

/**
 * A tab page holding a list: it loads its list the first time the page is seen.
 */
public abstract class BaseListFragment extends BaseFragment {

    @Override
    public void lazyLoad() {
        loadData();
    }

    public abstract void loadData();
}
