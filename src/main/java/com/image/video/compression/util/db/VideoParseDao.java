package com.image.video.compression.util.db;

import j.b.a.f_2;

/** 
 * DAO for table "VIDEO_PARSE".
*/
public class VideoParseDao extends j.b.a.a<VideoParse, Long> {

    public static final java.lang.String TABLENAME = "VIDEO_PARSE";

    /**
     * Properties of entity VideoParse.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the column order in createTable;
         * Id maps to the "_id" primary key.
         */
        public final static f_2 Id = new f_2(0, Long.class, "id", true, "_id");
        public final static f_2 VideoName = new f_2(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static f_2 VideoPath = new f_2(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static f_2 VideoCover = new f_2(3, String.class, "videoCover", false, "VIDEO_COVER");
        public final static f_2 VideoSource = new f_2(4, String.class, "videoSource", false, "VIDEO_SOURCE");
    }


    public VideoParseDao(j.b.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(j.b.a.g.a db, boolean ifNotExists) {
        // Passing ifNotExists as true lets this run on a database where the table already exists
        // without failing.
        java.lang.String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is 0 to 4 and must stay in step with Properties; "_id" autoincrements,
        // so the id may be left null on insert.
        db.a("CREATE TABLE " + constraint + "\"VIDEO_PARSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"VIDEO_COVER\" TEXT," + // 3: videoCover
                "\"VIDEO_SOURCE\" TEXT);"); // 4: videoSource
    }

    /** Drops the underlying database table. */
    public static void dropTable(j.b.a.g.a db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        java.lang.String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PARSE\"";
        db.a(sql);
    }

}
