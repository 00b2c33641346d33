/*
 * Stand-in for a log library's settings (not served by any registry here): f.a(tag) names the
 * log tag, .a(level) sets how much is logged.
 */
package com.b.a;

public class f {
    private static final f settings = new f();
    private String tag = "";
    private e level = e.FULL;

    public static f a(String tag) {
        settings.tag = tag;
        return settings;
    }

    public f a(e level) {
        this.level = level;
        return this;
    }
}
