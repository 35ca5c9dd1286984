/*
 * Owns a SQLite database, knownDeviceData.db, that holds one auth-data blob per device uuid, and
 * opens and closes it through start and stop. The open handle and the started flag are static, so
 * every instance shares them.
 */
package calbedor.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.connection.Log2;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import cymeren.platform.Lifecycle;

public class AuthDataStorage extends SQLiteOpenHelper implements Lifecycle {
	private final static TSerializer serializer = new TSerializer(new TCompactProtocol.Factory());
	private final static TDeserializer deserializer = new TDeserializer(new TCompactProtocol.Factory());
	
	private static boolean started;
	private static SQLiteDatabase database;

	public AuthDataStorage(Context context) {
		super(context, "knownDeviceData.db", null, 1);
		started = false;
	}

	@Override
	public synchronized boolean isStarted() {
		return started;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making uuid the primary key allows one authdata row per uuid.
		db.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,"
				+ "authdata BLOB )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards all stored records whenever the version given to the
		// constructor rises.
		db.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");
		onCreate(db);
	}

	@Override
	public synchronized void start() {
		try {
			if (database != null) {
				this.close();
			}
			database = getWritableDatabase();
			// 10 * 1024 * 1024 caps the file at 10485760 bytes.
			database.setMaximumSize(10 * 1024 * 1024);
			// started turns true only after the open succeeds; a failure is only logged.
			started = true;
		} catch (Exception e) {
			Log2.error("AuthDataStorageProviderImpl",
					"Error occured attempting to open databse", e);
		}
	}

	@Override
	public synchronized void stop() {
		try {
			this.close();
		} catch (Exception e) {
			Log2.error("AuthDataStorageProviderImpl",
					"Unable to close database!", e);
		}
		database = null;
		started = false;
	}
}
