/*
 * Sends account, course, purchase and study-record requests to one server and turns each reply
 * into a single typed result or an error string for a Presenter. The class keeps no fields, so the
 * static methods share no state and can be called in any order. Most methods build a small
 * parameter map before sending; loadCourseList sends none. Every reply goes through the same
 * ladder: decrypt, reject empty or literal "null" text, parse into a response class, then split on
 * code 0 versus any other code. Each rung of that ladder has its own fixed error message.
 */
package com.drabedex.edu.module.main.api;

import com.google.gson.GsonBuilder;
import com.drabedex.edu.module.main.model.BaseResult;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.DataResult;
import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.edu.module.main.model.GsonCourse;
import com.drabedex.edu.module.main.model.GsonFontRecord;
import com.drabedex.edu.module.main.model.GsonResult;
import com.drabedex.edu.module.main.model.GsonUser;
import com.drabedex.edu.module.main.model.GsonUserImg;
import com.drabedex.edu.module.main.model.GsonWord;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ChannelUtils;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.VersionUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the app's server calls. Each call serialises its parameters to JSON, encrypts that into a
 * single "data" parameter, decrypts the response, and reports to the Presenter. Every path ends in
 * exactly one onFinish, after either onSuccess or onError.
 */
public class AppApi {
    /**
     * 获取注册短信
     */
    public static void sendRegisterSms(String phone, final Presenter<String> callback) {
        // Success delivers the constant "1" rather than any field of the reply, so callers learn
        // only that the server answered with code 0.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("mobile", phone);
            // A new Gson instance is built per call; the one-entry map becomes a JSON object with
            // the single key "mobile" before encryption.
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            // The encrypted string is the request's only parameter, so the server sees the phone
            // number only inside "data".
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("user/reg_sms_shizi/").addParam("data", data)
                    .build().enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The body arrives encrypted, so it must be decrypted before any emptiness
                    // check or parse; checking the raw body would test ciphertext.
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    // Both an empty decryption and the four-character text null are treated as no
                    // reply, because parsing either would not yield a usable result object.
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        BaseResult modelResult = JsonParser.parse(str, BaseResult.class);
                        if (modelResult != null) {
                            // Only code 0 counts as success; any other code, including negative
                            // ones, goes to onError.
                            if (modelResult.getCode() == 0) {
                                callback.onSuccess("1");
                            } else {
                                // Server errors put the code first, so code 3 with msg "bad"
                                // reaches the Presenter as "3:bad".
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            // Reached when the decrypted text was non-empty but JsonParser
                            // produced no object.
                            callback.onError("错误码：10001");
                        }
                    } else {
                        // Reached when decryption gave nothing usable, before any parsing is
                        // tried.
                        callback.onError("错误码：10000");
                    }
                    // Runs after the success branch and after every error branch above, so the
                    // callback finishes once per response whatever the outcome.
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Transport failures put the message first and the code last, the reverse of
                    // server errors: "Not Found" with 404 becomes "Not Found:404".
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    // The message is forwarded unchanged, with no code appended.
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            // Catches exceptions from building the JSON, encrypting it or setting up the request.
            // It calls onFinish too, so the callback finishes even when no request goes out.
            e.printStackTrace();
            // Throwable.getMessage can return null, so onError may receive null from this branch.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 注册
     */
    public static void register(String phone, String code, final Presenter<UserEntity> callback) {
        // Registers with phone and SMS code and, on success, hands the Presenter the UserEntity
        // nested under the reply's data object.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("mobile", phone);
            mapParams.put("code", code);
            // The app name joins channel, version name and a fixed suffix with underscores:
            // channel "c" and version "1.2" give "c_1.2_3565_android".
            mapParams.put("appname", ChannelUtils.getChannel(AppUtils.getAppContext()) + "_" + VersionUtils.getVersionName(AppUtils.getAppContext()) + "_3565_android");
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("user/reg2/").addParam("data", data)
                    .build().enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        // The whole reply is parsed as GsonUser so that both the code/msg envelope
                        // and the nested user can be read.
                        GsonUser modelResult = JsonParser.parse(str, GsonUser.class);
                        if (modelResult != null) {
                            if (modelResult.getCode() == 0) {
                                GsonUser.UserData modelData = modelResult.getData();
                                // A code-0 reply without a data object is still an error here,
                                // reported as 10002 so it stays distinct from a parse failure
                                // (10001).
                                if (modelData != null) {
                                    // The user is passed on as getUser returns it, with no check
                                    // of its own for null.
                                    callback.onSuccess(modelData.getUser());
                                } else {
                                    callback.onError("错误码：10002");
                                }
                            } else {
                                // Same code-first format as the other server errors, so a rejected
                                // code reaches the screen as the server's code and text.
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Network or HTTP failures bypass decryption entirely, since there is no body
                    // to decode.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    // Logged before forwarding so the cause is kept even if the Presenter discards
                    // the message.
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures in reading the channel or version name as well as encryption, since
            // those run inside the try.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(int uid, String password, int sex, String nikeName, String birth, final Presenter<UserEntity> callback) {
        // uid and password are always sent; the three profile fields are sent only when the caller
        // supplies a usable value, so omitted ones are absent from the JSON rather than sent
        // empty.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", uid);
            mapParams.put("password", password);
            // Both null and "" leave the key out, so this call cannot clear a nickname by sending
            // an empty one.
            if (nikeName != null && nikeName.length() > 0) {
                mapParams.put("baby_nikename", nikeName);
            }
            // Same rule as the nickname: a null or empty birth string adds no key.
            if (birth != null && birth.length() > 0) {
                mapParams.put("baby_birth", birth);
            }
            // A negative sex means "not given" and adds no key; 0 and above are sent, so sex 0 is
            // a real value, not a skip marker.
            if (sex >= 0) {
                mapParams.put("baby_sex", sex);
            }
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("user/update_userinfo/").addParam("data", data)
                    .build().enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // This method alone also logs the still-encrypted body before decrypting it.
                    LogUtil.d("====result==" + result);
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        GsonUser modelResult = JsonParser.parse(str, GsonUser.class);
                        if (modelResult != null) {
                            if (modelResult.getCode() == 0) {
                                GsonUser.UserData modelData = modelResult.getData();
                                if (modelData != null) {
                                    // The reply carries the user after the update, so the
                                    // Presenter receives the server's copy rather than the values
                                    // passed in.
                                    callback.onSuccess(modelData.getUser());
                                } else {
                                    callback.onError("错误码：10002");
                                }
                            } else {
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Same message-then-code format as every other transport failure in this
                    // class.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call even though no profile change was sent.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 修改头像
     */
    public static void uploadAvatar(int uid, String password, List<File> files, final Presenter<String> callback) {
        // Credentials travel in the encrypted data parameter while the image files go through
        // enqueueWithFiles, so the files are not part of the encrypted payload.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", uid);
            mapParams.put("password", password);
            // Only uid and password are in the JSON; the files list is not serialised.
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            // Unlike the other calls, the request is sent with enqueueWithFiles, which receives
            // the files list together with the callback.
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("user/upload_avater/").addParam("data", data)
                    .build().enqueueWithFiles(files, new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        // The reply is parsed as GsonUserImg, whose data object holds the new
                        // avatar rather than a full user.
                        GsonUserImg modelResult = JsonParser.parse(str, GsonUserImg.class);
                        if (modelResult != null) {
                            if (modelResult.getCode() == 0) {
                                GsonUserImg.GsonUserData modelData = modelResult.getData();
                                if (modelData != null) {
                                    // Success yields only the avatar value from the reply's data
                                    // object.
                                    callback.onSuccess(modelData.getAvater());
                                } else {
                                    callback.onError("错误码：10002");
                                }
                            } else {
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // An upload that fails in transit is reported in the same message-then-code
                    // form as the text-only calls.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    // Forwarded as is, with no code appended.
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Also catches failures in building the request, before any file is handed to
            // enqueueWithFiles.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 获取课程
     */
    public static void loadCourseList(final Presenter<List<LevelEntity>> callback) {
        // Takes no parameters and sends no data parameter; only the reply is decrypted.
        try {
            // Uses get() on the built request rather than enqueue, and adds no parameters to it.
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shizi/kecheng_list").build().get(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        // GsonCourse carries the level list directly as its data, with no nested
                        // wrapper.
                        GsonCourse courseResult = JsonParser.parse(str, GsonCourse.class);
                        if (courseResult != null) {
                            if (courseResult.getCode() == 0) {
                                // The list goes to onSuccess exactly as getData returns it; this
                                // method has no 10002 branch for missing data.
                                callback.onSuccess(courseResult.getData());
                            } else {
                                callback.onError(courseResult.getCode() + ":" + courseResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Same failure path as the other calls.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call if the request could not be built.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 获取字列表
     *
     * @param courseId 课程id
     */
    public static void loadWordList(int courseId, final Presenter<List<CharacterEntity>> callback) {
        // Fetches the characters of one course; courseId is sent as an integer under "kecheng_id".
        try {
            Map<String, Object> mapParams = new HashMap<>();
            // The same key name is used by loadLogList, submitLog and submitAnswer for the course
            // id.
            mapParams.put("kecheng_id", courseId);
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shizi/words_list").addParam("data", data).build()
                    .enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        GsonWord modelResult = JsonParser.parse(str, GsonWord.class);
                        if (modelResult != null) {
                            if (modelResult.getCode() == 0) {
                                List<CharacterEntity> modelData = modelResult.getData();
                                // Only a null list is an error; an empty list is non-null and
                                // reaches onSuccess as an empty result.
                                if (modelData != null) {
                                    callback.onSuccess(modelData);
                                } else {
                                    callback.onError("错误码：10002");
                                }
                            } else {
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Same message-then-code format.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call when encryption or request setup throws.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 购买列表
     */
    public static void loadBuyList(int userId, String token, final Presenter<List<OrderEntity>> callback) {
        // The token argument is sent under the key "password", matching the key updateUserInfo and
        // uploadAvatar use for their password argument.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", userId);
            mapParams.put("password", token);
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shop/buy_list_v2").addParam("data", data)
                    .build().enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String str = StringUtil.decrypt(result);
                    LogUtil.d("====json==" + str);
                    if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                        // GsonResult wraps a DataResult whose buy list is what the Presenter
                        // receives.
                        GsonResult modelResult = JsonParser.parse(str, GsonResult.class);
                        if (modelResult != null) {
                            if (modelResult.getCode() == 0) {
                                DataResult modelData = modelResult.getData();
                                if (modelData != null) {
                                    // The buy list is forwarded as getBuy_list returns it; only
                                    // the DataResult itself is checked for null.
                                    callback.onSuccess(modelData.getBuy_list());
                                } else {
                                    callback.onError("错误码：10002");
                                }
                            } else {
                                callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }
                    callback.onFinish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Same failure handling as the other calls.
                    Logger.e(msg);
                    callback.onError(msg + ":" + errorCode);
                    callback.onFinish();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                    callback.onError(msg);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call when the request cannot be prepared.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 获取字记录列表
     */
    public static void loadLogList(int uid, String token, int courseId, final Presenter<List<FontRecordEntity>> callback) {
        // Loads the study records for one course in a single request; records are not fetched page
        // by page.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", uid);
            mapParams.put("password", token);
            mapParams.put("kecheng_id", courseId);
            // Page and size are fixed: the request always asks for page 1 with up to 500 entries,
            // and this method never asks for later pages.
            mapParams.put("page", 1);
            mapParams.put("pagesize", 500);
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shizi/log_list").addParam("data", data).build()
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            String str = StringUtil.decrypt(result);
                            LogUtil.d("====json==" + str);
                            if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                                GsonFontRecord modelResult = JsonParser.parse(str, GsonFontRecord.class);
                                if (modelResult != null) {
                                    if (modelResult.getCode() == 0) {
                                        // The record list is forwarded directly with no 10002
                                        // check, as in loadCourseList.
                                        callback.onSuccess(modelResult.getData());
                                    } else {
                                        callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                                    }
                                } else {
                                    callback.onError("错误码：10001");
                                }
                            } else {
                                callback.onError("错误码：10000");
                            }
                            callback.onFinish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Same failure format as elsewhere.
                            Logger.e(msg);
                            callback.onError(msg + ":" + errorCode);
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String msg) {
                            Logger.e(msg);
                            callback.onError(msg);
                            callback.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call if setup throws.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 提交记录
     *
     * @param wordId   字id
     * @param courseId 课程id
     */
    public static void submitLog(int uid, String token, int wordId, int courseId, final Presenter<String> callback) {
        // Records that a word in a course was studied; the success value is the server's message
        // text, not a data object.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", uid);
            mapParams.put("password", token);
            mapParams.put("word_id", wordId);
            mapParams.put("kecheng_id", courseId);
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            // Logs the encrypted payload, not the plain JSON.
            LogUtil.d("==1==" + data);
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shizi/log").addParam("data", data).build()
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            String str = StringUtil.decrypt(result);
                            LogUtil.d("====json==" + str);
                            if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                                // GsonResult is reused only for its code and msg; its data object
                                // is not read here.
                                GsonResult modelResult = JsonParser.parse(str, GsonResult.class);
                                if (modelResult != null) {
                                    if (modelResult.getCode() == 0) {
                                        // On code 0 the server's msg becomes the success value, so
                                        // callers get text even when nothing failed.
                                        callback.onSuccess(modelResult.getMsg());
                                    } else {
                                        callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                                    }
                                } else {
                                    callback.onError("错误码：10001");
                                }
                            } else {
                                callback.onError("错误码：10000");
                            }
                            callback.onFinish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Logger.e(msg);
                            // Same message-then-code format.
                            callback.onError(msg + ":" + errorCode);
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String msg) {
                            Logger.e(msg);
                            callback.onError(msg);
                            callback.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call when the record could not be sent.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * 题目提交
     *
     * @param wordId   字id
     * @param courseId 课程id
     */
    public static void submitAnswer(int uid, String token, int wordId, int courseId, String answer, final Presenter<String> callback) {
        // Takes the same fields as submitLog plus the answer text, and is sent to a different
        // path.
        try {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("uid", uid);
            mapParams.put("password", token);
            mapParams.put("word_id", wordId);
            mapParams.put("kecheng_id", courseId);
            // The answer string is put into the map as given.
            mapParams.put("answer", answer);
            String data = StringUtil.encrypt(new GsonBuilder().create().toJson(mapParams));
            LogUtil.d("==1==" + data);
            new RequestBuilder().setBaseUrl("https://api.example/")
                    .setPath("app/shizi/timu").addParam("data", data).build()
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            String str = StringUtil.decrypt(result);
                            LogUtil.d("====json==" + str);
                            if (!StringUtil.isEmpty(str) && !"null".equals(str)) {
                                // Only code and msg of the parsed GsonResult are used.
                                GsonResult modelResult = JsonParser.parse(str, GsonResult.class);
                                if (modelResult != null) {
                                    if (modelResult.getCode() == 0) {
                                        // As in submitLog, the server's message is the success
                                        // value.
                                        callback.onSuccess(modelResult.getMsg());
                                    } else {
                                        callback.onError(modelResult.getCode() + ":" + modelResult.getMsg());
                                    }
                                } else {
                                    callback.onError("错误码：10001");
                                }
                            } else {
                                callback.onError("错误码：10000");
                            }
                            callback.onFinish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Logger.e(msg);
                            // Same failure format as the other calls.
                            callback.onError(msg + ":" + errorCode);
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String msg) {
                            Logger.e(msg);
                            callback.onError(msg);
                            callback.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the call when the answer could not be encrypted or sent.
            callback.onError(e.getMessage());
            callback.onFinish();
        }
    }
}
