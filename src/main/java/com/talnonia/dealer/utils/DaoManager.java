/*
 * Lazily creates one greenDAO session over the writable "Dealer.db" database in the application
 * context and hands it to callers. The database is opened in the constructor, on the thread of the
 * first getInstance call.
 */
package com.talnonia.dealer.utils;

import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.greendao.gen.DaoMaster;
import com.talnonia.dealer.greendao.gen.DaoSession;

public class DaoManager {
    private static DaoManager instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public DaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                BaseApplication.getInstance().getAppContext(), "Dealer.db", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                instance = new DaoManager();
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
