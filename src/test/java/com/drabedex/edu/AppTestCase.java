/*
 * Shared base for the app's Robolectric tests: it starts the server once per JVM and offers two
 * helpers. login signs a user in through UserPresenter in two round trips. waitFor polls a
 * condition while pumping the main looper, and every test uses it to let posted and background
 * work finish.
 */
package com.drabedex.edu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.UserPresenter;
import com.drabedex.stubs.server.AppServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the app server's stand-in, which starts once and is
 * set as "app.server" before the manifest's Application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so later test classes reuse the running server and the property keeps its value.
        if (server == null) {
            server = AppServer.start();
            System.setProperty("app.server", server.url());
        }
    }

    /** Logs a new user in through UserPresenter and the server's SMS code, and stores it. */
    public static UserEntity login(String mobile) {
        UserPresenter presenter = new UserPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.loadUserToken(mobile);
        waitFor(() -> view.last != null);
        // Cleared so the second wait sees the login reply, not the token reply.
        view.last = null;
        presenter.login(mobile, server.smsCode(mobile));
        waitFor(() -> view.last != null);
        UserEntity user = (UserEntity) view.last;
        LocalStore.saveUser(user);
        return user;
    }

    /** Runs the main looper, its clock going on, until the condition holds (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                // Each round moves the looper's clock 50 ms and sleeps 10 ms of real time so
                // background threads can progress; the 5 s limit is measured in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
