/*
 * Runs the Room DAO against an in-memory database built for each test instance. Each RxJava result
 * is resolved with blockingAwait or blockingGet, and allowMainThreadQueries lets those blocking
 * calls run on the test thread. address() builds complete rows for one email that differ only in
 * id and country, and only "a1" is marked as default.
 */
package com.jallator.shippingaddress.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.jallator.shippingaddress.entity.ShippingAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressDaoTest {

    /**
     * Each test instance gets a fresh in-memory database, which close() discards after the test.
     */
    private final ShippingAddressDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            ShippingAddressDatabase.class).allowMainThreadQueries().build();
    private final ShippingAddressDao dao = database.shippingAddressDao();

    @After
    public void close() {
        database.close();
    }

    private static ShippingAddress address(String id, String country) {
        ShippingAddress address = new ShippingAddress();
        address.id = id;
        address.email = "ann@example.com";
        address.firstName = "Ann";
        address.address1 = "1 Main St";
        address.country = country;
        address.hidden = "N";
        address.isDefault = id.equals("a1");
        address.referredFromId = 8;
        return address;
    }

    @Test
    public void keepsTheUsersAddressesAndLeavesHiddenOnesOutOfTheList() {
        dao.insertAll(Arrays.asList(address("a1", "US"), address("a2", "US"), address("a3", "CA"))).blockingAwait();
        // Hiding turns a2's hidden flag from "N" to "Y" and drops it from both queries. The US
        // list then holds only a1, and the US plus CA count is 2: a1 and a3.
        dao.hideAddress("a2").blockingAwait();

        List<ShippingAddress> us = dao.findByEmail("ann@example.com", "US", null).blockingGet();
        assertEquals(1, us.size());
        assertEquals("1 Main St", us.get(0).address1);
        assertTrue(us.get(0).isDefault);
        assertEquals(8, us.get(0).referredFromId);
        assertEquals(2, (int) dao.countByEmail("ann@example.com", "US", "CA").blockingGet());
        assertEquals("Y", dao.findById("a2").blockingGet().hidden);

        // delete reports the rows it removed: 1 for the existing a3 and 0 for the unknown id,
        // which leaves only a1 counted.
        assertEquals(1, (int) dao.delete(address("a3", "CA")).blockingGet());
        assertEquals(0, (int) dao.delete(address("nope", "CA")).blockingGet());
        assertEquals(1, (int) dao.countByEmail("ann@example.com", "US", "CA").blockingGet());
    }
}
