/*
 * getType is the only contract, and the adapter reads it to pick each row's layout.
 */
package clean;

/**
 * A row of an ItemAdapter list: a home card, one of its preview entries, a settings row. Its type
 * picks the row's layout and holder in the list's ViewHolderFactory.
 */
public interface CleanItem {
    int getType();
}
