/*
 * Payment constants: the WeChat app id that WxPay uses to create its API handle, and an action
 * string built from EduBuildInfo.applicationId.
 */
package com.drabedex.edu.literacy.pay;

import com.drabedex.edu.EduBuildInfo;

public class WxConfig {

    public static class WxKeys {
        public static final String appId = "YOUR_WX_APP_ID";
        /**
         * Built from applicationId. Here it is com.drabedex.edu.literacy.action.wx.
         */
        public static final String action = EduBuildInfo.applicationId + ".action.wx";
    }
}
