package com.jallator.shippingaddress.data.database;

import androidx.room.RoomDatabase;

/**
 * The address module's Room database: one table, shippingaddress (ShippingAddressDatabase_Impl is
 * its implementation).
 */
public abstract class ShippingAddressDatabase extends RoomDatabase {

    public abstract ShippingAddressDao shippingAddressDao();
}
