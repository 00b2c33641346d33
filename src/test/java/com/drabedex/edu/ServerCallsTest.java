/*
 * Exercises each server request end to end. Presenters or helpers send a request, the reply
 * reaches a RecordingView or a callback, and waitFor polls until something arrives. The server
 * field can override the next reply for a path, list the recorded answers and mark orders paid.
 * Each test that needs an account logs in with its own phone number.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.OrderSubmitter;
import com.drabedex.edu.module.main.helper.VipGoodsUpdater;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SongEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.FontRecordPresenter;
import com.drabedex.edu.module.main.presenter.LevelPresenter;
import com.drabedex.edu.module.main.presenter.OrderPresenter;
import com.drabedex.edu.module.main.presenter.PurchasePresenter;
import com.drabedex.edu.module.main.presenter.UserPresenter;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.util.StringUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each server call through the presenters, AppApi and RequestBuilder to the stand-in and back. */
public class ServerCallsTest extends AppTestCase {

    @Test
    public void loginWithTheSmsCodeGivesTheUser() {
        UserEntity user = login("13800000001");
        assertTrue(user.getUid() > 0);
        assertTrue(user.getPassword().length() > 0);
    }

    @Test
    public void updateUserInfoChangesOnlyTheFieldsSent() {
        UserEntity user = login("13800000002");
        PurchasePresenter presenter = new PurchasePresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        // Sets sex 1 and a nickname; the second call passes -1 and null for those two fields, and
        // the reply still keeps the earlier values, so -1 and null leave a field unchanged.
        presenter.updateUserInfo(user.getUid(), user.getPassword(), 1, "小明", null);
        waitFor(() -> view.last != null);
        // Cleared so that the second wait sees only the second reply.
        view.last = null;
        presenter.updateUserInfo(user.getUid(), user.getPassword(), -1, null, "2019-03-08");
        waitFor(() -> view.last != null);
        UserEntity updated = (UserEntity) view.last;
        assertEquals("小明", updated.getBaby_nikename());
        assertEquals("1", updated.getBaby_sex());
        assertEquals("2019-03-08", updated.getBaby_birth());
    }

    @Test
    public void uploadedAvatarIsServedAtTheUrlReturned() throws Exception {
        UserEntity user = login("13800000003");
        File image = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The zero byte in the middle checks that the upload and the served copy keep binary
            // data intact.
            out.write(new byte[]{1, 2, 3, 0, 4});
        }
        PurchasePresenter presenter = new PurchasePresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.uploadFiles(user.getUid(), user.getPassword(), Collections.singletonList(image));
        waitFor(() -> view.last != null);
        // The URL handed to the view is fetched directly from the server.
        try (InputStream in = new URL((String) view.last).openStream()) {
            byte[] served = new byte[5];
            assertEquals(5, in.read(served));
            assertEquals(0, served[3]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void courseHasTwentyLevelsOfFiveCharacters() {
        LevelPresenter presenter = new LevelPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.loadLevels();
        waitFor(() -> view.last != null);
        List<LevelEntity> levels = (List<LevelEntity>) view.last;
        assertEquals(20, levels.size());
        for (LevelEntity level : levels) {
            assertEquals(5, level.getWords().size());
        }
        // one level's word list
        server.replyOnce("app/shizi/words_list", 200, StringUtil.encrypt("{\"code\":0,\"data\":[{\"id\":6,\"character\":\"大\"}]}"));
        List<List<CharacterEntity>> words = new ArrayList<>();
        // Calls AppApi directly with an anonymous Presenter, where only onSuccess records
        // anything.
        AppApi.loadWordList(2, new Presenter<List<CharacterEntity>>() {
            @Override public void onNetworkError() {}
            @Override public void onSuccess(List<CharacterEntity> data) { words.add(data); }
            @Override public void onError(String msg) {}
            @Override public void onFinish() {}
        });
        waitFor(() -> !words.isEmpty());
        assertEquals("大", words.get(0).get(0).getCharacter());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void progressAndAnswersAreRecordedForTheStoredUser() {
        UserEntity user = login("13800000004");
        // No uid is passed; progress and answer go out for the user the login stored.
        VipGoodsUpdater.reportProgress(7, 2);
        VipGoodsUpdater.submitAnswer(7, 2, "马");
        // The wait also matches the last answer's uid to this user, so an answer recorded for
        // another account does not end it.
        waitFor(() -> !server.answers().isEmpty() && (Integer) server.answers().get(server.answers().size() - 1).get("uid") == user.getUid());
        assertEquals("马", server.answers().get(server.answers().size() - 1).get("answer"));
        FontRecordPresenter presenter = new FontRecordPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.loadFontRecords(user.getUid(), user.getPassword(), 2);
        waitFor(() -> view.last != null);
        // The single answer submitted shows up as the one record for level 2.
        assertEquals(1, ((List<FontRecordEntity>) view.last).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderIsRecordedUnpaidUntilTheServerMarksItPaid() {
        UserEntity user = login("13800000005");
        List<String> replies = new ArrayList<>();
        // "T1" is the order number that markPaid later flips.
        OrderSubmitter.submitOrder(3, "" + user.getUid(), user.getPassword(), 50, "T1", "test", new OrderSubmitter.OrderCallback() {
            @Override
            public void onSuccess(String result) {
                // A success body arrives encrypted and is decrypted before checking for code 0.
                replies.add(StringUtil.decrypt(result));
            }

            @Override
            public void onError(int code, String message) {
                replies.add(code + message);
            }
        });
        waitFor(() -> !replies.isEmpty());
        assertTrue(replies.get(0), replies.get(0).startsWith("{\"code\":0"));
        OrderPresenter presenter = new OrderPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.loadOrders(user.getUid(), user.getPassword());
        waitFor(() -> view.last != null);
        // Status "1" marks the order unpaid; after markPaid the same order reads "0".
        assertEquals("1", ((List<OrderEntity>) view.last).get(0).getStatus());
        server.markPaid("T1");
        view.last = null;
        presenter.loadOrders(user.getUid(), user.getPassword());
        waitFor(() -> view.last != null);
        assertEquals("0", ((List<OrderEntity>) view.last).get(0).getStatus());
        // the paid state the Application refreshes on start
        VipGoodsUpdater.syncVipStatus();
        waitFor(() -> !GameSettings.isGamePayPending(user.getUid()));
    }

    @Test
    public void goodsListIsStoredOnStart() {
        // No call is made here; the goods list is loaded on application start, and the wait covers
        // that asynchronous load.
        waitFor(() -> !LocalStore.getSongs(3567).isEmpty());
        SongEntity goods = LocalStore.getSongs(3567).get(0);
        assertEquals(116066, goods.getConid());
        assertEquals("68", goods.getPic_b());
    }

    /**
     * Logs in through UserPresenter and returns every view call in order, so tests can look for a
     * specific error.
     */
    private static List<String> loginCalls(String mobile, String code) {
        UserPresenter presenter = new UserPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.login(mobile, code);
        waitFor(() -> view.done());
        return view.calls;
    }

    @Test
    public void appApiReportsEachKindOfError() {
        // a code of its own from the server
        assertTrue(loginCalls("13800000009", "0000").contains("showError:2:验证码错误"));
        // empty, unparseable and data-less replies
        server.replyOnce("user/reg2", 200, "");
        // An empty body gives code 10000, a body that does not parse gives 10001, and code 0 with
        // no data gives 10002.
        assertTrue(loginCalls("13800000009", "0000").contains("showError:错误码：10000"));
        server.replyOnce("user/reg2", 200, StringUtil.encrypt("<html>"));
        assertTrue(loginCalls("13800000009", "0000").contains("showError:错误码：10001"));
        server.replyOnce("user/reg2", 200, StringUtil.encrypt("{\"code\":0}"));
        assertTrue(loginCalls("13800000009", "0000").contains("showError:错误码：10002"));
        // an error status
        server.replyOnce("user/reg2", 500, "");
        // An HTTP error status gives its reason phrase and status code.
        assertTrue(loginCalls("13800000009", "0000").contains("showError:Internal Server Error:500"));
    }

    @Test
    public void noServerReachableIsAnError() throws Exception {
        String serverUrl = System.getProperty("app.server");
        // Opening a socket on port 0 gets a free port; closing it at once leaves a port where
        // connections are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("app.server", "http://127.0.0.1:" + port);
        try {
            List<String> calls = loginCalls("13800000009", "0000");
            // The error is checked by position, so exactly two calls must follow it.
            assertTrue(calls.toString(), calls.get(calls.size() - 3).startsWith("showError:Failed to connect"));
        } finally {
            // Restored in finally so that later tests reach the server again; the test relies on
            // the address being read from this property on each request.
            System.setProperty("app.server", serverUrl);
        }
    }
}
