/*
 * Refreshes song lists by category, course levels with their characters, and the stored user's VIP
 * flag, and sends answer and progress reports. The song refresh is a two-step chain. A version
 * response is decrypted and compared with the version stored in SharedPrefs, and only a newer one
 * triggers the list request. That request's success stores songs and then saves the new version.
 * Failures are printed or dropped, so callers get no signal either way.
 */
package com.drabedex.edu.module.main.helper;

import android.util.Log;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.model.AgeEntity;
import com.drabedex.edu.module.main.model.AgeEntityParser;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.ClientVersion;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SongEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SharedPrefs;
import com.drabedex.module.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Static helpers that refresh local data from the server. Results are written to LitePal or SharedPrefs
 * and are never returned to callers.
 */
public class VipGoodsUpdater {

    /**
     * Written by the version callback and read by the nested list callback when it stores the new
     * version. Because it is a static field, a second overlapping updateVipGoods call can change
     * it before the first list response arrives.
     */
    private static int remoteListVer;

    public static void updateVipGoods() {
        new RequestBuilder().setBaseUrl("https://server.learning.example/api/").setPath("ver/3567")
                .build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(String text) {
                try {
                    // Reads 0 when no version has been stored yet.
                    int localListVer = SharedPrefs.getInstance().getInt("update_vip_goods_list_ver_3567", 0);
                    String data = StringUtil.decrypt(text);
                    ClientVersion entity = JsonParser.parse(data, ClientVersion.class);
                    // The list_ver string is converted to an int; the check below treats 0 as
                    // unset.
                    remoteListVer = StringUtil.toInt(entity.getList_ver());
                    Log.e("=======updateVipGoods==", "" + remoteListVer + "====list_ver==" + localListVer);
                    // only reload the song lists when the server's list version is newer (or both are unset)
                    if ((localListVer == 0 && remoteListVer == 0) || (remoteListVer > localListVer)) {
                        Log.e("=======updateVipGoods==", "====1111==");
                        // Example: stored 4 and remote 5 reloads; 5 and 5 skips; 3 and 0 skips. 0
                        // and 0 reloads on every call, because the version saved afterwards is
                        // again 0. The t parameter adds the current time in milliseconds to each
                        // list request.
                        new RequestBuilder().setBaseUrl("https://server.learning.example/api/").setPath("lists/3567")
                                .addParam("t", "" + DateUtils.currentTimeMillis()).build().enqueue(new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String text) {
                                Log.e("=======updateVipGoods==", "====2222==");
                                try {
                                    String data = StringUtil.decrypt(text);
                                    // The decrypted text is wrapped as the value of a data key so
                                    // it can be parsed into AgeEntityParser, whose getData()
                                    // yields the list.
                                    String newData = "{\"data\":" + data + "}";
                                    AgeEntityParser parser = JsonParser.parse(newData, AgeEntityParser.class);
                                    List<AgeEntity> ets = parser.getData();
                                    // An empty or missing list leaves both the songs and the
                                    // stored version untouched, so the next call fetches again.
                                    if (ets != null && ets.size() > 0) {
                                        for (AgeEntity item : ets) {
                                            List<SongEntity> mSongEntities = item.getCat_contents();
                                            List<SongEntity> songEntities = new ArrayList<>();
                                            int mSongCount = mSongEntities != null ? mSongEntities.size() : 0;
                                            // Each category's catid is copied onto its songs so
                                            // LocalStore.getSongs can find them by category.
                                            int mLevelId = item.getCatid();
                                            if (mSongEntities != null && mSongCount > 0) {
                                                for (SongEntity mSongEntity : mSongEntities) {
                                                    mSongEntity.setCatid(mLevelId);
                                                    // Each song gets the md5 of its play URL, and its
                                                    // category is forced to 0.
                                                    mSongEntity.setMd5(StringUtil.md5(mSongEntity.getPlayurl()));
                                                    mSongEntity.setCategory(0);
                                                    songEntities.add(mSongEntity);
                                                }
                                                // Replacement happens per category and only when
                                                // that category has songs; a category that arrives
                                                // empty keeps its old rows.
                                                LitePal.deleteAll(SongEntity.class, "catid = ?", "" + mLevelId);
                                                LitePal.saveAll(songEntities);
                                            }
                                        }
                                        // Runs after the loop. An exception while storing any
                                        // category jumps to the catch and skips this write, so the
                                        // next call retries the whole list.
                                        SharedPrefs.getInstance().putInt("update_vip_goods_list_ver_3567", remoteListVer);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one practice answer (word id, course id, the chosen text) with the stored user's
     * credentials. Nothing is sent without a stored user, and the response is ignored.
     */
    public static void submitAnswer(int wordId, int courseId, String answer) {
        UserEntity user = LocalStore.getUser();
        if (user == null) return;
        // All four callbacks are empty, so success and failure look the same to the caller.
        AppApi.submitAnswer(user.getUid(), user.getPassword(), wordId, courseId, answer, new Presenter<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Decides VIP status from the purchase list. An order with status "0" and goods id 50 marks
     * the user as paid; otherwise the flag is reset to 0. The uid serves as the game id key, so
     * uid 7 writes game_user_pay_7. A null or empty list, or any error, leaves the flag unchanged.
     */
    public static void syncVipStatus() {
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            AppApi.loadBuyList(user.getUid(), user.getPassword(), new Presenter<List<OrderEntity>>() {
                @Override
                public void onSuccess(List<OrderEntity> orders) {
                    if (orders != null && orders.size() > 0) {
                        boolean isVip = false;
                        // One matching order is enough; the break skips the rest.
                        for (OrderEntity order : orders) {
                            if ("0".equals(order.getStatus()) && order.getGoods_id() == 50) {
                                isVip = true;
                                break;
                            }
                        }
                        if (isVip) {
                            GameSettings.markGamePaid(user.getUid());
                        } else {
                            GameSettings.setGamePayState(user.getUid(), 0);
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Stores every level's characters first and then replaces the whole level table. A null or
     * empty response keeps both tables as they were.
     */
    public static void cacheLevelsAndWords() {
        AppApi.loadCourseList(new Presenter<List<LevelEntity>>() {
            @Override
            public void onSuccess(List<LevelEntity> data) {
                if (data != null && data.size() > 0) {
                    for (LevelEntity level : data) {
                        // Keeps the server id in levelId, and below in charId, before the rows are
                        // saved.
                        level.setLevelId(level.getId());
                        List<CharacterEntity> characters = level.getWords();
                        if (characters != null && characters.size() > 0) {
                            for (CharacterEntity character : characters) {
                                character.setCharId(character.getId());
                            }
                            // A level whose word list is null or empty keeps the characters
                            // already stored for it.
                            LocalStore.replaceCharacters(level.getId(), characters);
                        }
                    }
                    LocalStore.saveLevels(data);
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sends the word id and course id with the stored user's credentials. Nothing is sent
     * without a stored user, and the response is ignored.
     */
    public static void reportProgress(int wordId, int courseId) {
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            AppApi.submitLog(user.getUid(), user.getPassword(), wordId, courseId, new Presenter<String>() {
                @Override
                public void onSuccess(String data) {
                    // onReported has an empty body, so a successful response changes nothing.
                    onReported(data);
                }

                private void onReported(String data) {
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

}
