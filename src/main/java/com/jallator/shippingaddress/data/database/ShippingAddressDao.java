package com.jallator.shippingaddress.data.database;

import androidx.lifecycle.LiveData;

import com.jallator.shippingaddress.entity.ShippingAddress;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The local table of the user's shipping addresses. Queries by email leave hidden addresses out
 * and match either of two countries.
 */
public interface ShippingAddressDao {

    Completable insertAll(List<ShippingAddress> addresses);

    Single<Integer> delete(ShippingAddress address);

    Completable hideAddress(String id);

    Maybe<Integer> countByEmail(String email, String country1, String country2);

    Maybe<ShippingAddress> findById(String id);

    Maybe<List<ShippingAddress>> findByEmail(String email, String country1, String country2);

    LiveData<List<ShippingAddress>> findLiveByEmail(String email, String country1, String country2);
}
