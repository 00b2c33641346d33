/*
 * Two callbacks: one for the loaded user, one for the URL returned after an upload.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.BaseView;

/**
 * The personal centre, as PurchasePresenter sees it.
 */
public interface PurchaseView extends BaseView {
    void showUser(UserEntity user);

    void showUploadResult(String url);
}
