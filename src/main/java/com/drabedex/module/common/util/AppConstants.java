/*
 * Shared string constants: the server and API base addresses, the agreement, privacy and info page
 * addresses, an avatar-update key and two slogan texts.
 */
package com.drabedex.module.common.util;

public interface AppConstants {
    // 接口地址
    String BASE_URL="https://a.appserver.example/";
    String API_URL="https://a.appserver.example/api/";

    //隐私协议链接
    String AGREEMENT_URL = "http://m.appsite.example/about/c/agreement.html";
    String PRIVACY_URL = "http://m.appsite.example/about/c/privacy.html";

    //个人头像更新
    String AVATAR_UPDATE = "AVATER_UPDATE";

    String SLOGAN = "快和我一起学习乐学逻辑思维启蒙吧~";

    String QUIZ_SLOGAN = "幼升小面试真题~";

    // 更多信息
    String MORE_INFO_URL="http://www.appsite.example/info/app/info.html";


}
