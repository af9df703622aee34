/*
 * Maps TempEntity objects to rows of the TEMP_ENTITY table for greenDAO. Properties gives each
 * column its index and name, and createTable and dropTable manage the schema. The bindValues pair
 * writes an entity's five fields to statement parameters 1 to 5, and the readEntity pair rebuilds
 * an entity from cursor columns offset to offset+4. The entity has no primary key, so the key
 * methods return null or false, while CREATE_TIME is a unique, non-null column.
 */
package com.valvatro.temp.bot.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvatro.temp.bot.model.TempEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_ENTITY".
*/
public class TempEntityDao extends AbstractDao<TempEntity, Void> {

    public static final String TABLENAME = "TEMP_ENTITY";

    /**
     * Properties of entity TempEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the cursor offsets used
         * in readEntity.
         */
        public final static Property Create_time = new Property(0, long.class, "create_time", false, "CREATE_TIME");
        public final static Property DecodeTime = new Property(1, String.class, "decodeTime", false, "DECODE_TIME");
        public final static Property Temp = new Property(2, String.class, "temp", false, "TEMP");
        public final static Property Device_no = new Property(3, String.class, "device_no", false, "DEVICE_NO");
        public final static Property Temp_status = new Property(4, int.class, "temp_status", false, "TEMP_STATUS");
    }


    public TempEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TempEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "TEMP_ENTITY" (...), so a
        // repeat call on an existing schema does not fail; with false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATE_TIME is UNIQUE, so inserting a second row with the same create_time violates the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ENTITY\" (" + //
                "\"CREATE_TIME\" INTEGER NOT NULL UNIQUE ," + // 0: create_time
                "\"DECODE_TIME\" TEXT," + // 1: decodeTime
                "\"TEMP\" TEXT," + // 2: temp
                "\"DEVICE_NO\" TEXT," + // 3: device_no
                "\"TEMP_STATUS\" INTEGER NOT NULL );"); // 4: temp_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempEntity entity) {
        // The statement is reused, and a null field skips its bind, so the clear is what makes
        // that slot NULL instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreate_time());
 
        String decodeTime = entity.getDecodeTime();
        if (decodeTime != null) {
            stmt.bindString(2, decodeTime);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(3, temp);
        }
 
        String device_no = entity.getDevice_no();
        if (device_no != null) {
            stmt.bindString(4, device_no);
        }
        // Parameter indexes are one-based, so property ordinal n binds at n+1; temp_status is a
        // primitive and is always bound.
        stmt.bindLong(5, entity.getTemp_status());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempEntity entity) {
        // Same binding as the DatabaseStatement version, for a raw Android SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreate_time());
 
        String decodeTime = entity.getDecodeTime();
        if (decodeTime != null) {
            stmt.bindString(2, decodeTime);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(3, temp);
        }
 
        String device_no = entity.getDevice_no();
        if (device_no != null) {
            stmt.bindString(4, device_no);
        }
        stmt.bindLong(5, entity.getTemp_status());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and the key is always null.
        return null;
    }    

    @Override
    public TempEntity readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 create_time comes from column 3
        // and temp_status from column 7. Text columns are checked with isNull so that SQL NULL
        // becomes a Java null.
        TempEntity entity = new TempEntity( //
            cursor.getLong(offset + 0), // create_time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // decodeTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // temp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // device_no
            cursor.getInt(offset + 4) // temp_status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempEntity entity, int offset) {
        // Fills an existing entity in place instead of allocating one, using the same column
        // layout as the constructor version.
        entity.setCreate_time(cursor.getLong(offset + 0));
        entity.setDecodeTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDevice_no(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemp_status(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(TempEntity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(TempEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(TempEntity entity) {
        // Always false because the entity carries no key value.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
