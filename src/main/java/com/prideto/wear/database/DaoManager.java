package com.prideto.wear.database;

import com.prideto.wear.AppApplication;
import com.prideto.wear.database.greendao.DaoMaster;
import com.prideto.wear.database.greendao.DaoSession;

/**
 * Holds the one greenDAO session of the app on the local database "prideto.db". The database is
 * opened on first use (AppApplication.onCreate calls getInstance), so AppApplication must already
 * be created.
 */
public class DaoManager {

    private static final String DB_NAME = "prideto.db";

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile DaoManager instance;

    private final DaoSession daoSession;

    private DaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppApplication.getInstance(), DB_NAME);
        // DevOpenHelper drops and recreates all tables when the schema version rises, losing
        // stored readings.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
