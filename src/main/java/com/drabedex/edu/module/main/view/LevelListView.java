/*
 * Declares the single callback that delivers course levels to the screen, alongside BaseView's
 * common states.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

/**
 * The course map, as LevelPresenter sees it.
 */
public interface LevelListView extends BaseView {
    void showLevels(List<LevelEntity> levels);
}
