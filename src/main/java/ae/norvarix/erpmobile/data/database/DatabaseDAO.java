package ae.norvarix.erpmobile.data.database;

import ae.norvarix.erpmobile.data.database.content.Airport;
import ae.norvarix.erpmobile.data.database.converter.AirportConverter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single access point for the airports table. initDbHelper must run before any load, store or
 * update, since db stays null until then.
 */
public class DatabaseDAO implements IDatabaseDAO {

    private static final String LOG_TAG = "AtrL:" + DatabaseDAO.class.getSimpleName();
    private static DatabaseDAO instance = null;
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;


    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls still yield a
     * single object.
     */
    public static synchronized DatabaseDAO getInstance() {
        if (instance == null) {
            instance = new DatabaseDAO();
        }
        return instance;
    }

    /**
     * Opens the writable database once and keeps it for every later call on this instance.
     */
    public void initDbHelper(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    private DatabaseDAO() {
    }

    @Override
    public ArrayList<Airport> loadAirports(String query, String[] selectionArgs) {

        ArrayList<Airport> airports = new ArrayList<>();
        // query is the where clause, with ? for each of selectionArgs; null selects every airport.
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.TABLE_AIRPORTS
                + (query == null ? "" : " where " + query), selectionArgs);

        // moveToFirst returns false on an empty result, so an empty table gives an empty list and
        // no row is read.
        if (cursor.moveToFirst()) {
            do {
                airports.add(AirportConverter.getInstance().fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return airports;
    }

    /**
     * Returns true as soon as the inserts are queued. They run later on a new single-thread
     * executor, which ends once they are done, so callers cannot rely on the rows existing on
     * return.
     */
    @Override
    public boolean storeAirports(final ArrayList<Airport> airports) {

        ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (Airport airport : airports) {
                    storeAirport(airport);
                }
            }
        });
        singleExecutor.shutdown();

        return true;
    }

    /**
     * Like storeAirports but for updates: true means queued, not written.
     */
    @Override
    public boolean updateAirports(final ArrayList<Airport> airports) {

        // For more performance use such queries:
        // INSERT OR REPLACE INTO table_name ....
        // or implement SQLiteOpenHelper.onUpgrade(SQLiteDatabase,int,int) method
        // and use ON CONFLICT option in the in the column with REPLACE type.

        ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (Airport airport : airports) {
                    updateAirport(airport);
                }
            }
        });
        singleExecutor.shutdown();

        return true;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. The content values carry the airport's
     * own _id, so an id already in the table makes the insert fail.
     */
    @Override
    public long storeAirport(Airport airport) {
        Log.d(LOG_TAG, "storeAirport: " + airport.toString());

        ContentValues cv = AirportConverter.getInstance().toContentValues(airport);

        return db.insert(DatabaseHelper.TABLE_AIRPORTS, null, cv);
    }

    @Override
    public boolean updateAirport(Airport airport) {
        boolean isUpdated = false;
        // Airports with an id of -1 or below are never written, and the method returns false.
        if (airport.getId() > -1) {
            Log.v(LOG_TAG, "updateAirport: " + airport.toString());
            ContentValues cv = AirportConverter.getInstance().toContentValues(airport);
            int result = db.update(DatabaseHelper.TABLE_AIRPORTS, cv, DbConst.ID + " = ?", new String[]{String.valueOf(airport.getId())});
            if (result > 0) {
                isUpdated = true;
            }
        }
        return isUpdated;
    }



}
