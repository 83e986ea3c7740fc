package com.miletix.filesgo.ui.cleaner.appmanager;

/**
 * Posted on the event bus when the app manager's app list was loaded again or left, so that what
 * shows the apps refreshes.
 */
public class AppListChangedEvent {
}
