package com.ixnotix.lucktry.models;

/**
 * A running app process read from /proc: its process name (which starts with the package name)
 * and whether it is in the foreground cgroup.
 */
public class AndroidAppProcess {

    public final String name;
    public final int pid;
    public boolean foreground;

    public AndroidAppProcess(String name, int pid, boolean foreground) {
        this.name = name;
        this.pid = pid;
        this.foreground = foreground;
    }

    /**
     * The process name up to any ":" suffix of a secondary process.
     */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }
}
