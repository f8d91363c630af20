/*
 * Creates and versions the SQLite database that holds the airports table, and hands out one shared
 * helper for the process. When an existing database has a stored version other than DB_VERSION,
 * onUpgrade drops both the managed accounts and airports tables and recreates only airports, so
 * all stored rows are lost.
 */
package ae.norvarix.erpmobile.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    static DatabaseHelper singleton = null;

    /**
     * Synchronized so that concurrent first calls build only one helper; the context passed on the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new DatabaseHelper(context);
        }

        return singleton;
    }

    static final String TABLE_AIRPORTS = "airports";
    public static final String TABLE_MANAGED_ACCOUNTS = "managed_accounts";

    /**
     * The _id column is AUTOINCREMENT, but a row inserted with an explicit _id keeps that value.
     * Longitude and latitude are declared TEXT, yet AirportConverter reads them back with
     * getDouble.
     */
    private static final String CREATE_TABLE_AIRPORTS ="CREATE TABLE " + TABLE_AIRPORTS
            + "(" + DbConst.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            DbConst.AIRPORT_ID + " INTEGER," +
            DbConst.COUNTRY_ID + " INTEGER," +
            DbConst.IATA + " TEXT," +
            DbConst.ICAO+ " TEXT," +
            DbConst.LONGITUDE + " TEXT," +
            DbConst.LATITUDE + " TEXT," +
            DbConst.AIRPORT_NAME + " TEXT," +
            DbConst.COUNTRY_CODE + " TEXT," +
            DbConst.COUNTRY_NAME + " TEXT," +
            DbConst.CITY + " TEXT);";

    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which wipes
     * the tables rather than migrating them.
     */
    private static final int DB_VERSION = 6;
    public static final String DB_NAME = "database";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_AIRPORTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // The managed accounts table is dropped here, but onCreate builds only the airports table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MANAGED_ACCOUNTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRPORTS);
        onCreate(db);
    }

}
