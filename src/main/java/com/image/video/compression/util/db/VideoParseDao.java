/*
 * Maps VideoParse entities to and from the VIDEO_PARSE SQLite table for greenDAO, with an
 * autoincrement id key and four nullable text columns. createTable and dropTable manage the
 * schema, and bindValues writes an entity into a statement. The readEntity and readKey methods
 * rebuild entities from a cursor row, and updateKeyAfterInsert stores the generated id back on the
 * entity. Column positions are shared by all of these, so the Properties ordinals, the CREATE
 * TABLE order, the bind indexes and the cursor offsets must stay in step.
 */
package com.image.video.compression.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_PARSE".
*/
public class VideoParseDao extends AbstractDao<VideoParse, Long> {

    public static final java.lang.String TABLENAME = "VIDEO_PARSE";

    /**
     * Properties of entity VideoParse.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the CREATE TABLE column order and the cursor offsets read in
         * readEntity; only Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property VideoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property VideoCover = new Property(3, String.class, "videoCover", false, "VIDEO_COVER");
        public final static Property VideoSource = new Property(4, String.class, "videoSource", false, "VIDEO_SOURCE");
    }


    public VideoParseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        java.lang.String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PARSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"VIDEO_COVER\" TEXT," + // 3: videoCover
                "\"VIDEO_SOURCE\" TEXT);"); // 4: videoSource
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        java.lang.String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PARSE\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns 1 to 5; a null id is left unbound so it autoincrements. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoParse entity) {
        // If the statement was bound before, clearing stops a null field from keeping the previous
        // entity's value; nulls are skipped, so they end up bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String[] values = {entity.getVideoName(), entity.getVideoPath(), entity.getVideoCover(), entity.getVideoSource()};
        // SQL parameters are 1-based and 1 is the id, so field i goes to i + 2: videoName goes to
        // 2 and videoSource to 5.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) stmt.bindString(i + 2, values[i]);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoParse entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VideoParse readEntity(Cursor cursor, int offset) {
        // offset is the entity's first column in the cursor; with offset 0, columns 0 to 4 give
        // id, name, path, cover and source.
        return new VideoParse(readKey(cursor, offset), readString(cursor, offset + 1), readString(cursor, offset + 2),
                readString(cursor, offset + 3), readString(cursor, offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, VideoParse entity, int offset) {
        // Fills an existing instance in place with the same column layout as the constructor form
        // above.
        entity.setId(readKey(cursor, offset));
        entity.setVideoName(readString(cursor, offset + 1));
        entity.setVideoPath(readString(cursor, offset + 2));
        entity.setVideoCover(readString(cursor, offset + 3));
        entity.setVideoSource(readString(cursor, offset + 4));
    }

    private static String readString(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getString(column);
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoParse entity, long rowId) {
        // Copies the database-assigned row id onto the entity so later updates and deletes can
        // find it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoParse entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VideoParse entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
