package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.LevelListView;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.util.List;

public class LevelPresenter extends PresenterHolder<LevelListView> {

    /**
     * Does nothing when no view is attached, so no loading indicator appears and no request is
     * sent.
     */
    public void loadLevels() {
        if (!isAttached()) return;
        getView().showLoading();
        // Every callback re-checks isAttached, because the view can detach before loadCourseList
        // answers.
        AppApi.loadCourseList(new Presenter<List<LevelEntity>>() {
            @Override
            public void attachView(List<LevelEntity> data) {
                if (isAttached()) getView().showLevels(data);
            }

            @Override
            public void showMessage(String msg) {
                if (isAttached()) {
                    getView().showError(msg);
                    getView().onRequestFinished();
                }
            }

            @Override
            public void start() {
                if (isAttached()) {
                    getView().showNetworkError();
                    getView().onRequestFinished();
                }
            }

            @Override
            public void detachView() {
                if (isAttached()) getView().hideLoading();
            }
        });
    }
}
