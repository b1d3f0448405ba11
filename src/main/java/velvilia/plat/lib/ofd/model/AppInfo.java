package velvilia.plat.lib.ofd.model;

/**
 * An installed app as reported to the server: label, package name and where it came from.
 */
public class AppInfo {
    public String name;
    public String packageName;
    public int flagFrom;
}
