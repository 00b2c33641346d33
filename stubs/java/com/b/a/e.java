/*
 * Stand-in for a log library's level (not served by any registry here): how much f logs.
 */
package com.b.a;

public enum e {
    FULL, NONE
}
