/*
 * Holds version data: a text, an address, a size string and three int codes, each set through a
 * setter that returns this for chaining. Unlike the task beans it does not implement Serializable.
 * Unset strings read back as null and unset ints as 0.
 */
package com.ixnotix.lucktry.bean;

public class VersionBean {
    private String context;
    private String url;
    /**
     * A String, so it is not parsed here, and any numeric use of the size must convert it first.
     */
    private String size;
    /**
     * Stored as an int, so comparing versions is a plain integer comparison. An unset value reads
     * as 0 and cannot be told apart from a real 0.
     */
    private int version;
    private int type;
    private int target;
    public String getContext() {
        return context;
    }

    public VersionBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public VersionBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSize() {
        return size;
    }

    public VersionBean setSize(String size) {
        this.size = size;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public VersionBean setVersion(int version) {
        this.version = version;
        return this;
    }

    public int getType() {
        return type;
    }

    public VersionBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getTarget() {
        return target;
    }

    public VersionBean setTarget(int target) {
        this.target = target;
        return this;
    }

    @Override
    public String toString() {
        return "VersionBean{" +
                "context='" + context + '\'' +
                ", url='" + url + '\'' +
                ", size='" + size + '\'' +
                ", version=" + version +
                ", type=" + type +
                ", target=" + target +
                '}';
    }
}
