/*
 * Adds only a title to DisplayItem; subclasses supply both the title and the item type.
 */
package clean;

/**
 * A child row of an StickyListGroup in a sticky list.
 */
public abstract class ListItemData implements DisplayItem {

    public abstract CharSequence getTitle();
}
