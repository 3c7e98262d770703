/*
 * Holds one app's entry for the lock list: display label, alias, icon, package name and an int
 * lock state. The adapter and LockCheckTask fill it through the setters and read it back. It
 * implements Serializable because the adapter puts it into a broadcast Intent as an extra.
 */
package com.norrarix.applock;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String label;
    private String alias;
    private Drawable icon;
    // 0 = unlocked, 1 = locked, 2 = fake lock
    private int state = 0;
    private String packageName;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
