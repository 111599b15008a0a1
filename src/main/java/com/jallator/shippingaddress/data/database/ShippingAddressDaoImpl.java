/*
 * Stores and reads shipping addresses in the SQLite table shippingaddress through a Room database,
 * with writes exposed as RxJava Completable or Single and reads as Maybe or LiveData. The
 * constructor prepares three reusable statement holders: insert-or-replace, delete by id, and
 * mark-hidden by id. The write methods borrow these inside explicit transactions. The read methods
 * bind their arguments into a pooled query when called, but leave the cursor work to a callable,
 * so no SQL runs until a subscriber or observer triggers it. Hidden rows stay in the table with
 * hidden set to 'Y'; the email lookups skip them, while findById still returns them.
 */
package com.jallator.shippingaddress.data.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.jallator.shippingaddress.entity.ShippingAddress;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ShippingAddressDao on top of one RoomDatabase. Every method builds its work lazily
 * and performs it only when the returned stream is subscribed to or the LiveData becomes active.
 */
@SuppressWarnings("unchecked")
public final class ShippingAddressDaoImpl implements ShippingAddressDao {
	/**
	 * The single database handle behind every query, transaction and statement holder in this
	 * class.
	 */
	private final RoomDatabase database;

	/**
	 * Reusable insert-or-replace statement. Positions 1 to 25 in its bind must follow the column
	 * list in its SQL one for one, so adding or reordering a field means changing both together.
	 */
	private final EntityInsertionAdapter<ShippingAddress> insertionAdapter;

	/**
	 * Used here only for deletion, and it binds nothing but the id, so the other fields of the
	 * passed address have no effect on which row is removed.
	 */
	private final EntityDeletionOrUpdateAdapter<ShippingAddress> deletionAdapter;

	/**
	 * One compiled update that marks a row hidden; each use must acquire it and release it again,
	 * as hideAddress does.
	 */
	private final SharedSQLiteStatement updateHiddenStatement;

	/**
	 * Only records the database and prepares the statement holders; no SQL is executed here.
	 */
	public ShippingAddressDaoImpl(RoomDatabase database) {
		this.database = database;
		// Maps every persisted field of ShippingAddress to a positional parameter of the insert
		// below.
		this.insertionAdapter = new EntityInsertionAdapter<ShippingAddress>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, ShippingAddress value) {
				if (value.id == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.id);
				}
				if (value.email == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.email);
				}
				if (value.phone == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.phone);
				}
				if (value.firstName == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.firstName);
				}
				if (value.lastName == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.lastName);
				}
				if (value.displayName == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.displayName);
				}
				if (value.streetNumber == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.streetNumber);
				}
				if (value.zipCode == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.zipCode);
				}
				if (value.city == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, value.city);
				}
				if (value.state == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, value.state);
				}
				if (value.county == null) {
					statement.bindNull(11);
				} else {
					statement.bindString(11, value.county);
				}
				if (value.country == null) {
					statement.bindNull(12);
				} else {
					statement.bindString(12, value.country);
				}
				if (value.address1 == null) {
					statement.bindNull(13);
				} else {
					statement.bindString(13, value.address1);
				}
				if (value.address2 == null) {
					statement.bindNull(14);
				} else {
					statement.bindString(14, value.address2);
				}
				if (value.address3 == null) {
					statement.bindNull(15);
				} else {
					statement.bindString(15, value.address3);
				}
				if (value.inmate == null) {
					statement.bindNull(16);
				} else {
					statement.bindString(16, value.inmate);
				}
				if (value.via == null) {
					statement.bindNull(17);
				} else {
					statement.bindString(17, value.via);
				}
				if (value.hidden == null) {
					statement.bindNull(18);
				} else {
					statement.bindString(18, value.hidden);
				}
				if (value.numeroCivico == null) {
					statement.bindNull(19);
				} else {
					statement.bindString(19, value.numeroCivico);
				}
				if (value.referredOtherText == null) {
					statement.bindNull(20);
				} else {
					statement.bindString(20, value.referredOtherText);
				}
				// Booleans are stored as 0 or 1. For example, isPrisonAddress true binds 1, and
				// the readers below turn any non-zero value back into true.
				statement.bindLong(21, value.isPrisonAddress ? 1 : 0);
				statement.bindLong(22, value.isDefault ? 1 : 0);
				statement.bindLong(23, value.lastUsed ? 1 : 0);
				// These are primitive ints, so they have no null case and are bound as longs
				// directly.
				statement.bindLong(24, value.referredFromId);
				statement.bindLong(25, value.finish_correctional_facility);
			}

			@Override
			public String createQuery() {
				// With OR REPLACE, inserting an address whose id already exists overwrites every
				// column of that row, including hidden, with whatever the incoming object carries.
				return "INSERT OR REPLACE INTO `shippingaddress` (`id`,`email`,`phone`,`firstName`,`lastName`,`displayName`,`streetNumber`,`zipCode`,`city`,`state`,`county`,`country`,`address1`,`address2`,`address3`,`inmate`,`via`,`hidden`,`numeroCivico`,`referredOtherText`,`isPrisonAddress`,`isDefault`,`lastUsed`,`referredFromId`,`finish_correctional_facility`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
		};
		// Removes rows by id. The handle call returns how many rows the statement affected.
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ShippingAddress>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, ShippingAddress value) {
				if (value.id == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.id);
				}
			}

			@Override
			public String createQuery() {
				// Matches on id alone. A null id binds NULL, and `id = NULL` matches no row, so
				// nothing is deleted.
				return "DELETE FROM `shippingaddress` WHERE `id` = ?";
			}
		};
		// Soft delete: sets the flag that the email queries filter on, instead of removing the
		// row.
		this.updateHiddenStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				// In SQLite, `==` behaves the same as `=`. The row keeps all its data and only its
				// hidden column becomes 'Y'.
				return "update shippingaddress set hidden = 'Y' where id == ?";
			}
		};
	}

	/**
	 * Inserts the whole batch in one transaction. If any insert throws, endTransaction runs
	 * without setTransactionSuccessful and rolls back every row of the batch. An empty list
	 * commits an empty transaction and completes.
	 */
	@Override
	public Completable insertAll(final List<ShippingAddress> addresses) {
		return Completable.fromCallable(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// The transaction must begin before the insert and end in finally, so a failure
				// never leaves it open on this database.
				database.beginTransaction();
				try {
					insertionAdapter.insert(addresses);
					database.setTransactionSuccessful();
					return null;
				} finally {
					database.endTransaction();
				}
			}
		});
	}

	/**
	 * Emits the number of rows whose id matched the given address, so 0 means no such row existed.
	 * Any SQL failure rolls back and reaches the subscriber as an error.
	 */
	@Override
	public Single<Integer> delete(final ShippingAddress listShippingAddress) {
		return Single.fromCallable(new Callable<java.lang.Integer>() {
			@Override
			public Integer call() throws Exception {
				// Commit happens only after handle returns; if it throws, the finally ends the
				// transaction uncommitted.
				database.beginTransaction();
				try {
					int _result = deletionAdapter.handle(listShippingAddress) + 0;
					database.setTransactionSuccessful();
					return _result;
				} finally {
					database.endTransaction();
				}
			}
		});
	}

	/**
	 * Hides the address rather than deleting it, so findById still returns it while findByEmail,
	 * findLiveByEmail and countByEmail skip it. The affected-row count is ignored, so this
	 * completes normally even when no row has that id.
	 */
	@Override
	public Completable hideAddress(final String id) {
		return Completable.fromCallable(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// The statement is acquired before the transaction and released in finally after
				// endTransaction, so it returns to its holder whether the update succeeds or
				// throws.
				final SupportSQLiteStatement _stmt = updateHiddenStatement.acquire();
				if (id == null) {
					_stmt.bindNull(1);
				} else {
					_stmt.bindString(1, id);
				}
				database.beginTransaction();
				try {
					// Runs inside the transaction so the change commits only when
					// setTransactionSuccessful is reached.
					_stmt.executeUpdateDelete();
					database.setTransactionSuccessful();
					return null;
				} finally {
					database.endTransaction();
					updateHiddenStatement.release(_stmt);
				}
			}
		});
	}

	/**
	 * Counts visible addresses for one email in either of two countries. The arguments are bound
	 * now, when the Maybe is built, and the query runs on each subscription.
	 */
	@Override
	public Maybe<Integer> countByEmail(final String email, final String country1, final String country2) {
		// Under SQL three-valued logic a NULL hidden makes `hidden != 'Y'` unknown, so that row is
		// not counted. Only rows whose hidden is non-NULL and not 'Y' count. For example, 'N'
		// counts, while 'Y' and NULL do not. A null email or country binds NULL, which never
		// equals anything, so it matches nothing.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select COUNT(*) from shippingaddress where email = ? and (country == ? or country == ?) and hidden != 'Y'", 3);
		if (email == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, email);
		}
		if (country1 == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, country1);
		}
		if (country2 == null) {
			_statement.bindNull(3);
		} else {
			_statement.bindString(3, country2);
		}
		return Maybe.fromCallable(new java.util.concurrent.Callable<java.lang.Integer>() {
			@Override
			public Integer call() throws Exception {
				// The false argument asks for the cursor as returned, without first copying it
				// into memory, and null means no cancellation signal.
				final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
				try {
					// COUNT(*) always yields exactly one non-NULL row, so this branch returns a
					// number, with 0 when nothing matches.
					if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
						final int _result = _cursor.getInt(0);
						return _result;
					}
				} finally {
					_cursor.close();
				}
				// Returning null from Maybe.fromCallable completes the Maybe without a value. Here
				// that happens only if the cursor had no row or a NULL first column.
				return null;
			}

			// Hands the pooled query back once the callable is collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Looks up one address by id without checking hidden, so hidden addresses are found too. It
	 * completes empty when no row matches, because the callable then returns null.
	 */
	@Override
	public Maybe<ShippingAddress> findById(final String id) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from shippingaddress where id == ?", 1);
		if (id == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, id);
		}
		return Maybe.fromCallable(new java.util.concurrent.Callable<com.jallator.shippingaddress.entity.ShippingAddress>() {
			@Override
			public ShippingAddress call() throws Exception {
				// The cursor is opened only on subscription and closed in finally, whether mapping
				// succeeds or throws.
				final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
				try {
					// Column positions are looked up by name once per call, before any row is
					// read. getIndexOrThrow fails if a column is missing, so a renamed column
					// raises an error instead of reading the wrong position.
					final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
					final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
					final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
					final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
					final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
					final int _cursorIndexOfStreetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "streetNumber");
					final int _cursorIndexOfZipCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
					final int _cursorIndexOfCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
					final int _cursorIndexOfCounty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "county");
					final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
					final int _cursorIndexOfAddress1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
					final int _cursorIndexOfAddress2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
					final int _cursorIndexOfAddress3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address3");
					final int _cursorIndexOfInmate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inmate");
					final int _cursorIndexOfVia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "via");
					final int _cursorIndexOfHidden = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
					final int _cursorIndexOfNumeroCivico = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCivico");
					final int _cursorIndexOfReferredOtherText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredOtherText");
					final int _cursorIndexOfIsPrisonAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPrisonAddress");
					final int _cursorIndexOfIsDefault = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
					final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
					final int _cursorIndexOfReferredFromId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredFromId");
					final int _cursorIndexOfFinishCorrectionalFacility = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finish_correctional_facility");
					final ShippingAddress _result;
					// Only the first row is read. If several rows share the id, the rest are
					// ignored.
					if(_cursor.moveToFirst()) {
						_result = new ShippingAddress();
						_result.id = _cursor.getString(_cursorIndexOfId);
						_result.email = _cursor.getString(_cursorIndexOfEmail);
						_result.phone = _cursor.getString(_cursorIndexOfPhone);
						_result.firstName = _cursor.getString(_cursorIndexOfFirstName);
						_result.lastName = _cursor.getString(_cursorIndexOfLastName);
						_result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
						_result.streetNumber = _cursor.getString(_cursorIndexOfStreetNumber);
						_result.zipCode = _cursor.getString(_cursorIndexOfZipCode);
						_result.city = _cursor.getString(_cursorIndexOfCity);
						_result.state = _cursor.getString(_cursorIndexOfState);
						_result.county = _cursor.getString(_cursorIndexOfCounty);
						_result.country = _cursor.getString(_cursorIndexOfCountry);
						_result.address1 = _cursor.getString(_cursorIndexOfAddress1);
						_result.address2 = _cursor.getString(_cursorIndexOfAddress2);
						_result.address3 = _cursor.getString(_cursorIndexOfAddress3);
						_result.inmate = _cursor.getString(_cursorIndexOfInmate);
						_result.via = _cursor.getString(_cursorIndexOfVia);
						_result.hidden = _cursor.getString(_cursorIndexOfHidden);
						_result.numeroCivico = _cursor.getString(_cursorIndexOfNumeroCivico);
						_result.referredOtherText = _cursor.getString(_cursorIndexOfReferredOtherText);
						// Integer flags become booleans through `!= 0`. For example, a stored 1
						// gives true, 0 gives false, and a stored 2 would also give true.
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfIsPrisonAddress);
						_result.isPrisonAddress = _tmp != 0;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
						_result.isDefault = _tmp_1 != 0;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfLastUsed);
						_result.lastUsed = _tmp_2 != 0;
						// The int columns are copied across without conversion.
						_result.referredFromId = _cursor.getInt(_cursorIndexOfReferredFromId);
						_result.finish_correctional_facility = _cursor.getInt(_cursorIndexOfFinishCorrectionalFacility);
					} else {
						// A null result makes the Maybe complete empty instead of emitting.
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// Hands the pooled query back once the callable is collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Uses the same filter as countByEmail, hidden and NULL-hidden rows included in what is
	 * skipped, but returns the rows themselves. When nothing matches it emits an empty list, not
	 * an empty Maybe, because the list it returns is never null.
	 */
	@Override
	public Maybe<List<ShippingAddress>> findByEmail(final String email, final String country1,
			final String country2) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from shippingaddress where email = ? and (country == ? or country == ?) and hidden != 'Y'", 3);
		if (email == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, email);
		}
		if (country1 == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, country1);
		}
		if (country2 == null) {
			_statement.bindNull(3);
		} else {
			_statement.bindString(3, country2);
		}
		return Maybe.fromCallable(new java.util.concurrent.Callable<List<com.jallator.shippingaddress.entity.ShippingAddress>>() {
			@Override
			public List<ShippingAddress> call() throws Exception {
				// Each subscription opens a fresh cursor on the same bound query, so resubscribing
				// sees the table as it is at that moment.
				final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
				try {
					final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
					final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
					final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
					final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
					final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
					final int _cursorIndexOfStreetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "streetNumber");
					final int _cursorIndexOfZipCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
					final int _cursorIndexOfCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
					final int _cursorIndexOfCounty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "county");
					final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
					final int _cursorIndexOfAddress1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
					final int _cursorIndexOfAddress2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
					final int _cursorIndexOfAddress3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address3");
					final int _cursorIndexOfInmate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inmate");
					final int _cursorIndexOfVia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "via");
					final int _cursorIndexOfHidden = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
					final int _cursorIndexOfNumeroCivico = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCivico");
					final int _cursorIndexOfReferredOtherText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredOtherText");
					final int _cursorIndexOfIsPrisonAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPrisonAddress");
					final int _cursorIndexOfIsDefault = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
					final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
					final int _cursorIndexOfReferredFromId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredFromId");
					final int _cursorIndexOfFinishCorrectionalFacility = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finish_correctional_facility");
					// The list is sized from the cursor's row count. The cursor starts before the
					// first row, so moveToNext visits each row exactly once.
					final List<ShippingAddress> _result = new ArrayList<ShippingAddress>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final ShippingAddress _item;
						_item = new ShippingAddress();
						_item.id = _cursor.getString(_cursorIndexOfId);
						_item.email = _cursor.getString(_cursorIndexOfEmail);
						_item.phone = _cursor.getString(_cursorIndexOfPhone);
						_item.firstName = _cursor.getString(_cursorIndexOfFirstName);
						_item.lastName = _cursor.getString(_cursorIndexOfLastName);
						_item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
						_item.streetNumber = _cursor.getString(_cursorIndexOfStreetNumber);
						_item.zipCode = _cursor.getString(_cursorIndexOfZipCode);
						_item.city = _cursor.getString(_cursorIndexOfCity);
						_item.state = _cursor.getString(_cursorIndexOfState);
						_item.county = _cursor.getString(_cursorIndexOfCounty);
						_item.country = _cursor.getString(_cursorIndexOfCountry);
						_item.address1 = _cursor.getString(_cursorIndexOfAddress1);
						_item.address2 = _cursor.getString(_cursorIndexOfAddress2);
						_item.address3 = _cursor.getString(_cursorIndexOfAddress3);
						_item.inmate = _cursor.getString(_cursorIndexOfInmate);
						_item.via = _cursor.getString(_cursorIndexOfVia);
						_item.hidden = _cursor.getString(_cursorIndexOfHidden);
						_item.numeroCivico = _cursor.getString(_cursorIndexOfNumeroCivico);
						_item.referredOtherText = _cursor.getString(_cursorIndexOfReferredOtherText);
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfIsPrisonAddress);
						_item.isPrisonAddress = _tmp != 0;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
						_item.isDefault = _tmp_1 != 0;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfLastUsed);
						_item.lastUsed = _tmp_2 != 0;
						_item.referredFromId = _cursor.getInt(_cursorIndexOfReferredFromId);
						_item.finish_correctional_facility = _cursor.getInt(_cursorIndexOfFinishCorrectionalFacility);
						// Row order follows the cursor, and the query has no ORDER BY, so callers
						// should not rely on any particular order.
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// Hands the pooled query back once the callable is collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Same query as findByEmail, but returned as LiveData. Room's invalidation tracker reruns the
	 * callable whenever the shippingaddress table changes, for example after insertAll, delete or
	 * hideAddress, and delivers the fresh list to active observers.
	 */
	@Override
	public LiveData<List<ShippingAddress>> findLiveByEmail(final String email,
			final String country1, final String country2) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from shippingaddress where email = ? and (country == ? or country == ?) and hidden != 'Y'", 3);
		if (email == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, email);
		}
		if (country1 == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, country1);
		}
		if (country2 == null) {
			_statement.bindNull(3);
		} else {
			_statement.bindString(3, country2);
		}
		// The table-name array is what the tracker watches, and false means the query is not
		// wrapped in a transaction. A query reading another table would need that table named here
		// as well, or changes to it would not refresh the data.
		return database.getInvalidationTracker().createLiveData(new String[] {
				"shippingaddress"}, false, new java.util.concurrent.Callable<List<com.jallator.shippingaddress.entity.ShippingAddress>>() {
			@Override
			public List<ShippingAddress> call() throws Exception {
				// This runs on every refresh with the same bound query, which is why the arguments
				// are bound once outside and the query is released only in finalize.
				final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
				try {
					final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
					final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
					final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
					final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
					final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
					final int _cursorIndexOfStreetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "streetNumber");
					final int _cursorIndexOfZipCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
					final int _cursorIndexOfCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
					final int _cursorIndexOfCounty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "county");
					final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
					final int _cursorIndexOfAddress1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
					final int _cursorIndexOfAddress2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
					final int _cursorIndexOfAddress3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address3");
					final int _cursorIndexOfInmate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inmate");
					final int _cursorIndexOfVia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "via");
					final int _cursorIndexOfHidden = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
					final int _cursorIndexOfNumeroCivico = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCivico");
					final int _cursorIndexOfReferredOtherText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredOtherText");
					final int _cursorIndexOfIsPrisonAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPrisonAddress");
					final int _cursorIndexOfIsDefault = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
					final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
					final int _cursorIndexOfReferredFromId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referredFromId");
					final int _cursorIndexOfFinishCorrectionalFacility = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finish_correctional_facility");
					// Each refresh builds a new list, so a list already delivered to observers is
					// never changed afterwards.
					final List<ShippingAddress> _result = new ArrayList<ShippingAddress>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final ShippingAddress _item;
						_item = new ShippingAddress();
						_item.id = _cursor.getString(_cursorIndexOfId);
						_item.email = _cursor.getString(_cursorIndexOfEmail);
						_item.phone = _cursor.getString(_cursorIndexOfPhone);
						_item.firstName = _cursor.getString(_cursorIndexOfFirstName);
						_item.lastName = _cursor.getString(_cursorIndexOfLastName);
						_item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
						_item.streetNumber = _cursor.getString(_cursorIndexOfStreetNumber);
						_item.zipCode = _cursor.getString(_cursorIndexOfZipCode);
						_item.city = _cursor.getString(_cursorIndexOfCity);
						_item.state = _cursor.getString(_cursorIndexOfState);
						_item.county = _cursor.getString(_cursorIndexOfCounty);
						_item.country = _cursor.getString(_cursorIndexOfCountry);
						_item.address1 = _cursor.getString(_cursorIndexOfAddress1);
						_item.address2 = _cursor.getString(_cursorIndexOfAddress2);
						_item.address3 = _cursor.getString(_cursorIndexOfAddress3);
						_item.inmate = _cursor.getString(_cursorIndexOfInmate);
						_item.via = _cursor.getString(_cursorIndexOfVia);
						_item.hidden = _cursor.getString(_cursorIndexOfHidden);
						_item.numeroCivico = _cursor.getString(_cursorIndexOfNumeroCivico);
						_item.referredOtherText = _cursor.getString(_cursorIndexOfReferredOtherText);
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfIsPrisonAddress);
						_item.isPrisonAddress = _tmp != 0;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
						_item.isDefault = _tmp_1 != 0;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfLastUsed);
						_item.lastUsed = _tmp_2 != 0;
						_item.referredFromId = _cursor.getInt(_cursorIndexOfReferredFromId);
						_item.finish_correctional_facility = _cursor.getInt(_cursorIndexOfFinishCorrectionalFacility);
						_result.add(_item);
					}
					// An empty list is delivered to observers as is when no visible rows match.
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// Hands the pooled query back once the callable is collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}
}
