package com.image.video.compression.util.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/** The greenDAO session that VideoParseDao belongs to. */
public class DaoSession extends AbstractDaoSession {

    /**
     * Passes the database to greenDAO's base session unchanged.
     */
    public DaoSession(Database db) {
        super(db);
    }
}
