/*
 * Immutable holder of one reminder's settings: all three fields are final and set only in the
 * constructor, so any change needs a new instance.
 */
package com.reminder.bean;

/**
 * A reminder as the user set it: its type, the time of day it fires ("HH:mm") and whether it is
 * on.
 */
public class ReminderBean {
    public final int type;
    public final String param;
    public final boolean enabled;

    public ReminderBean(int type, String param, boolean enabled) {
        this.type = type;
        this.param = param;
        this.enabled = enabled;
    }
}
