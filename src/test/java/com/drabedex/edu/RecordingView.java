/*
 * Stands in as the view for every presenter interface at once, so a single object can be attached
 * to any presenter in the tests. Each callback appends "name:value" to calls, and the callbacks
 * that carry data also store that data in last. Tests poll last, or done(), until a request has
 * produced a result.
 */
package com.drabedex.edu;

import android.content.Context;

import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.view.FontContract;
import com.drabedex.edu.module.main.view.LevelListView;
import com.drabedex.edu.module.main.view.LoginView;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.edu.module.main.view.OrderView;
import com.drabedex.edu.module.main.view.PurchaseView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A view for the presenters that records what they show, as "name:value". */
public class RecordingView implements LoginView, PurchaseView, LevelListView, FontContract, OrderView, OrderListView {
    public final List<String> calls = new ArrayList<>();
    /**
     * Holds only the latest value from a data-bearing callback; errors, toasts and loading calls
     * never set it, so tests reset it to null before a second request.
     */
    public Object last;

    private void record(String name, Object value) {
        calls.add(name + ":" + value);
        last = value;
    }

    /**
     * A request counts as done once loading hides, the request reports finished, or data arrives;
     * an error alone does not end the wait.
     */
    public boolean done() {
        return calls.contains("hideLoading:") || calls.contains("onRequestFinished:") || last != null;
    }

    @Override public void showToken(String token) { record("showToken", token); }
    @Override public void showUser(UserEntity user) { record("showUser", user); }
    @Override public void showUploadResult(String url) { record("showUploadResult", url); }
    @Override public void showLevels(List<LevelEntity> levels) { record("showLevels", levels); }
    @Override public void showFontRecords(List<FontRecordEntity> records) { record("showFontRecords", records); }
    @Override public void showOrders(List<OrderEntity> orders) { record("showOrders", orders); }
    /**
     * Errors are recorded without touching last, so a wait on last keeps going past them.
     */
    @Override public void showError(String msg) { calls.add("showError:" + msg); }
    @Override public void showNetworkError() { calls.add("showNetworkError:"); }
    @Override public void onRequestFinished() { calls.add("onRequestFinished:"); }
    @Override public void showToast(String msg) { calls.add("showToast:" + msg); }
    @Override public void showLoading() { calls.add("showLoading:"); }
    @Override public void hideLoading() { calls.add("hideLoading:"); }
    @Override public void showLoadError() { calls.add("showLoadError:"); }
    @Override public void showEmpty() { calls.add("showEmpty:"); }
    /**
     * Presenters that need a context get the Robolectric application.
     */
    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
}
