/*
 * Implements the Room database by hand. The open helper creates or drops the one table
 * shippingaddress, its schema check always passes, and on open it stores the database and starts
 * the invalidation tracker. The DAO is built once, on first request, and then shared.
 * clearAllTables empties the rows but keeps the table.
 */
package com.jallator.shippingaddress.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * ShippingAddressDatabase written out by hand, as Room's code generator would (Room finds it by
 * this name), since the build runs no annotation processor.
 */
public final class ShippingAddressDatabase_Impl extends ShippingAddressDatabase {

    private static final int VERSION = 1;
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash. This string and
     * VERSION are what Room compares with the values stored in an existing database file.
     */
    private static final String IDENTITY_HASH = "shippingaddress-v1";
    /**
     * id is the only TEXT column that is NOT NULL, and it is the primary key. The INTEGER columns
     * are all NOT NULL, so the row mapping must always supply them.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `shippingaddress` ("
            + "`id` TEXT NOT NULL, `email` TEXT, `phone` TEXT, `firstName` TEXT, `lastName` TEXT, `displayName` TEXT, "
            + "`streetNumber` TEXT, `zipCode` TEXT, `city` TEXT, `state` TEXT, `county` TEXT, `country` TEXT, "
            + "`address1` TEXT, `address2` TEXT, `address3` TEXT, `inmate` TEXT, `via` TEXT, `hidden` TEXT, "
            + "`numeroCivico` TEXT, `referredOtherText` TEXT, `isPrisonAddress` INTEGER NOT NULL, "
            + "`isDefault` INTEGER NOT NULL, `lastUsed` INTEGER NOT NULL, `referredFromId` INTEGER NOT NULL, "
            + "`finish_correctional_facility` INTEGER NOT NULL, PRIMARY KEY(`id`))";

    private volatile ShippingAddressDao dao;

    @Override
    public ShippingAddressDao shippingAddressDao() {
        // Double-checked locking: the volatile field and the second check inside the lock ensure
        // that only one ShippingAddressDaoImpl is created, even when threads race.
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new ShippingAddressDaoImpl(this);
                }
            }
        }
        return dao;
    }

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `shippingaddress`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database and starts change tracking each time it opens, before
                // any query runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Always reports valid, so an existing table is never compared with CREATE_TABLE.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only shippingaddress, so observers of that table are told when it changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "shippingaddress");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table, so later inserts need no CREATE.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `shippingaddress`");
    }
}
