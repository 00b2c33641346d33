/*
 * A single mutable static pending-request value, starting at -1.
 */
package com.drabedex.module.common.util;

public class RequestState {
    public static int pendingRequest = -1;

}
