/*
 * Looks up the LayoutInflater system service from an Activity once, at construction, and keeps it
 * in a package-visible field for code in the same package.
 */
package com.lanrotra.util;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * A convenience wrapper that encapsulates {@link LayoutInflater} retrieval
 * from a given {@link Activity}.
 */
public final class InflaterHolder {
    /** The host Activity used to obtain the layout inflater */
    private Activity activity;

    /** The layout inflater instance obtained from the activity */
    LayoutInflater inflater;

    /**
     * Creates a new InflaterHolder, initializing the layout inflater
     * from the given activity's system services.
     *
     * @param activity the host activity
     */
    public InflaterHolder(Activity activity) {
        this.activity = activity;
        // The cast is needed because getSystemService returns Object. The activity reference is
        // kept alongside the inflater.
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }
}
