/*
 * Two separate callbacks let the presenter hand over the token and the full user independently.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.BaseView;

/**
 * The login dialog, as UserPresenter sees it.
 */
public interface LoginView extends BaseView {
    void showToken(String token);

    void showUser(UserEntity user);
}
