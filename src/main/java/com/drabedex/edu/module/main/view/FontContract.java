/*
 * Declares the single callback that delivers the user's study records to the screen, next to
 * BaseView's loading and error states.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

/**
 * The font library, as FontRecordPresenter sees it.
 */
public interface FontContract extends BaseView {
    void showFontRecords(List<FontRecordEntity> records);
}
