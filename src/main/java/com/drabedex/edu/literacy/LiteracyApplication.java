/*
 * Starts the app process in a fixed order: the base application setup, then LitePal storage, then
 * three server refreshes.
 */
package com.drabedex.edu.literacy;

import com.drabedex.edu.module.main.helper.VipGoodsUpdater;
import com.drabedex.module.common.base.BaseApplication;

import org.litepal.LitePal;

/**
 * The app: sets up preferences (BaseApplication) and storage, then refreshes from the server the
 * goods list the shop reads, the course the font library reads, and the paid state.
 */
public class LiteracyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the three refreshes, so storage is ready for any LitePal entity they work
        // with.
        LitePal.initialize(this);
        VipGoodsUpdater.updateVipGoods();
        VipGoodsUpdater.cacheLevelsAndWords();
        VipGoodsUpdater.syncVipStatus();
    }
}
