/*
 * Implementers report the numeric category of the files they list.
 */
package com.miletix.filesgo.ui.cleaner;

/**
 * A file manager screen, by the kind of files it lists: 1 images, 4 videos, 5 documents, 8 audio.
 */
public interface CleanerLiveData {
    int getCategoryType();
}
