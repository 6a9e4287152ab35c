/*
 * Defines the database schema for every DAO class and builds sessions over one open SQLite
 * database. The static helpers create or drop each DAO's table. OpenHelper connects table creation
 * to Android's SQLiteOpenHelper lifecycle, and DevOpenHelper handles a version change by wiping
 * and recreating everything. The constructor registers one configuration per DAO class in the
 * inherited daoConfigMap, and each newSession call hands that map to a DaoSession, which copies
 * it. A new entity must therefore be added to the create list, the drop list and the registrations
 * together.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed both to SQLiteOpenHelper and to the base master. Raising it makes
     * SQLiteOpenHelper call onUpgrade for any database stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE. With ifNotExists false the statement fails on a
        // table that already exists, so the false variant fits only an empty database, as in
        // onCreate.
        AccountDao.createTable(db, ifNotExists);
        DeviceBindDao.createTable(db, ifNotExists);
        ContactManagerDao.createTable(db, ifNotExists);
        DoorMagnetismRecordDao.createTable(db, ifNotExists);
        DoorMagnetismSetDao.createTable(db, ifNotExists);
        DoorMagnetismDao.createTable(db, ifNotExists);
        LandMagnetismRecordDao.createTable(db, ifNotExists);
        LandMagnetismSetDao.createTable(db, ifNotExists);
        LandMagnetismDao.createTable(db, ifNotExists);
        FulgasRecordDao.createTable(db, ifNotExists);
        FulgasSetDao.createTable(db, ifNotExists);
        FulgasDao.createTable(db, ifNotExists);
        MicrowaveRecordDao.createTable(db, ifNotExists);
        MicrowaveSetDao.createTable(db, ifNotExists);
        MicrowaveDao.createTable(db, ifNotExists);
        SmokeDao.createTable(db, ifNotExists);
        SmokeSetDao.createTable(db, ifNotExists);
        TrackSecurityDao.createTable(db, ifNotExists);
        TrackHomeDao.createTable(db, ifNotExists);
        TrackRecordDao.createTable(db, ifNotExists);
        FamilyDoorRecordDao.createTable(db, ifNotExists);
        FamilyDoorSetDao.createTable(db, ifNotExists);
        FamilyDoorTableDao.createTable(db, ifNotExists);
        SealRecordDao.createTable(db, ifNotExists);
        SealSetDao.createTable(db, ifNotExists);
        SealTableDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // onUpgrade below passes true, so a table absent from the stored schema raises no error
        // and the remaining drops still run.
        AccountDao.dropTable(db, ifExists);
        DeviceBindDao.dropTable(db, ifExists);
        ContactManagerDao.dropTable(db, ifExists);
        DoorMagnetismRecordDao.dropTable(db, ifExists);
        DoorMagnetismSetDao.dropTable(db, ifExists);
        DoorMagnetismDao.dropTable(db, ifExists);
        LandMagnetismRecordDao.dropTable(db, ifExists);
        LandMagnetismSetDao.dropTable(db, ifExists);
        LandMagnetismDao.dropTable(db, ifExists);
        FulgasRecordDao.dropTable(db, ifExists);
        FulgasSetDao.dropTable(db, ifExists);
        FulgasDao.dropTable(db, ifExists);
        MicrowaveRecordDao.dropTable(db, ifExists);
        MicrowaveSetDao.dropTable(db, ifExists);
        MicrowaveDao.dropTable(db, ifExists);
        SmokeDao.dropTable(db, ifExists);
        SmokeSetDao.dropTable(db, ifExists);
        TrackSecurityDao.dropTable(db, ifExists);
        TrackHomeDao.dropTable(db, ifExists);
        TrackRecordDao.dropTable(db, ifExists);
        FamilyDoorRecordDao.dropTable(db, ifExists);
        FamilyDoorSetDao.dropTable(db, ifExists);
        FamilyDoorTableDao.dropTable(db, ifExists);
        SealRecordDao.dropTable(db, ifExists);
        SealSetDao.dropTable(db, ifExists);
        SealTableDao.dropTable(db, ifExists);
    }
    
    /**
     * This class is abstract because it supplies only onCreate, and SQLiteOpenHelper leaves
     * onUpgrade for subclasses to implement.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database is first created, so plain CREATE
         * TABLE without IF NOT EXISTS is enough here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Any version difference, for example a stored 4 against SCHEMA_VERSION 5, drops every
         * table with all its rows and rebuilds an empty schema. No data is carried over.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass builds a DaoConfig for that DAO and stores it in daoConfigMap, keyed
     * by the DAO class. DaoSession looks configs up by the same keys, so a DAO left out here gives
     * a null lookup there and a NullPointerException at clone().
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountDao.class);
        registerDaoClass(DeviceBindDao.class);
        registerDaoClass(ContactManagerDao.class);
        registerDaoClass(DoorMagnetismRecordDao.class);
        registerDaoClass(DoorMagnetismSetDao.class);
        registerDaoClass(DoorMagnetismDao.class);
        registerDaoClass(LandMagnetismRecordDao.class);
        registerDaoClass(LandMagnetismSetDao.class);
        registerDaoClass(LandMagnetismDao.class);
        registerDaoClass(FulgasRecordDao.class);
        registerDaoClass(FulgasSetDao.class);
        registerDaoClass(FulgasDao.class);
        registerDaoClass(MicrowaveRecordDao.class);
        registerDaoClass(MicrowaveSetDao.class);
        registerDaoClass(MicrowaveDao.class);
        registerDaoClass(SmokeDao.class);
        registerDaoClass(SmokeSetDao.class);
        registerDaoClass(TrackSecurityDao.class);
        registerDaoClass(TrackHomeDao.class);
        registerDaoClass(TrackRecordDao.class);
        registerDaoClass(FamilyDoorRecordDao.class);
        registerDaoClass(FamilyDoorSetDao.class);
        registerDaoClass(FamilyDoorTableDao.class);
        registerDaoClass(SealRecordDao.class);
        registerDaoClass(SealSetDao.class);
        registerDaoClass(SealTableDao.class);
    }
    
    /**
     * The Session scope caches loaded entities by key, so loading the same row twice within one
     * session returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * This lets a caller choose the caching mode per session instead of the Session default; all
     * DAOs of that session get the same mode.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
