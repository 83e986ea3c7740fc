package clean;

/**
 * A child row of an ItemGroup2 in a sticky list.
 */
public abstract class ListItemData implements DisplayItem {

    public abstract CharSequence getTitle();
}
