/*
 * Holds one shared pair of observable slots, one for a single FileItem and one for a list of
 * FileItems, reached only through getInstance(). The instance sits in a nested holder class, so
 * Java builds it the first time getInstance() runs.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import clean.ObservableData;
import clean.FileItem;

import java.util.List;

public class CategoryDataHolder {
    public ObservableData<FileItem> itemLiveData = new ObservableData<>();
    public ObservableData<List<FileItem>> itemListLiveData = new ObservableData<>();

    private CategoryDataHolder() {
    }

    /**
     * The JVM initialises this class once, on first access, which gives one instance without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static CategoryDataHolder instance = new CategoryDataHolder();
    }

    public static CategoryDataHolder getInstance() {
        return CategoryDataHolder.SingletonHolder.instance;
    }
}
