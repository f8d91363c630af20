/*
 * Maps Airport objects to and from rows of the airports table. toContentValues builds the column
 * map used for both insert and update. fromCursor reads the cursor's current row into a new
 * Airport. Column positions are looked up only on the first fromCursor call and then reused by
 * every later call on the shared instance, so every cursor passed in must have the same column
 * layout.
 */
package ae.norvarix.erpmobile.data.database.converter;

import ae.norvarix.erpmobile.data.database.DbConst;
import ae.norvarix.erpmobile.data.database.content.Airport;

import android.content.ContentValues;
import android.database.Cursor;

public class AirportConverter extends DatabaseConverter<Airport> {

    private static AirportConverter mInstance = null;

    /**
     * A value of -1 marks that positions are not cached yet, but only indexId is checked to decide
     * whether to look them up.
     */
    private int indexId = -1;
    private int indexAirportId = -1;
    private int indexCountryId = -1;
    private int indexIata = -1;
    private int indexIcao = -1;
    private int indexLongitude = -1;
    private int indexLatitude = -1;
    private int indexAirportName = -1;
    private int indexCountryCode = -1;
    private int indexCountryName = -1;
    private int indexCity = -1;

    public static AirportConverter getInstance() {
        if (mInstance == null) {
            mInstance = new AirportConverter();
        }
        return mInstance;
    }

    private AirportConverter() {
    }

    /**
     * getColumnIndex returns -1 for any column missing from the cursor, and that -1 is then cached
     * like a real position.
     */
    private void cacheIndexes(Cursor cursor) {
        indexId = cursor.getColumnIndex(DbConst.ID);
        indexCountryId = cursor.getColumnIndex(DbConst.COUNTRY_ID);
        indexIata = cursor.getColumnIndex(DbConst.IATA);
        indexIcao = cursor.getColumnIndex(DbConst.ICAO);
        indexLongitude = cursor.getColumnIndex(DbConst.LONGITUDE);
        indexLatitude = cursor.getColumnIndex(DbConst.LATITUDE);
        indexAirportName = cursor.getColumnIndex(DbConst.AIRPORT_NAME);
        indexCountryCode = cursor.getColumnIndex(DbConst.COUNTRY_CODE);
        indexCountryName = cursor.getColumnIndex(DbConst.COUNTRY_NAME);
        indexCity = cursor.getColumnIndex(DbConst.CITY);
    }

    @Override
    public ContentValues toContentValues(Airport airport) {
        ContentValues cv = new ContentValues();
        // The airport's own id goes into _id, so an insert uses it as the primary key instead of
        // letting AUTOINCREMENT choose one. An id already in the table makes SQLiteDatabase.insert
        // fail and return -1.
        cv.put(DbConst.ID, airport.getId());
        cv.put(DbConst.COUNTRY_ID, airport.getCountryId());
        cv.put(DbConst.IATA, airport.getIata());
        cv.put(DbConst.ICAO, airport.getIcao());
        cv.put(DbConst.LONGITUDE, airport.getLongitude());
        cv.put(DbConst.LATITUDE, airport.getLatitude());
        cv.put(DbConst.AIRPORT_NAME, airport.getAirportName());
        cv.put(DbConst.COUNTRY_CODE, airport.getCountryCode());
        cv.put(DbConst.COUNTRY_NAME, airport.getCountryName());
        cv.put(DbConst.CITY, airport.getCity());
        return cv;
    }

    @Override
    public Airport fromCursor(Cursor cursor) {
        // Once the indexes are cached, a later cursor with a different projection or column order
        // is read using the first cursor's positions.
        if (indexId == -1) {
            cacheIndexes(cursor);
        }
        // The arguments follow the Airport constructor rather than the column order: the name
        // comes before the codes, and the city before the coordinates. The TEXT coordinate columns
        // are read as doubles.
        Airport airport = new Airport(
                cursor.getInt(indexId),
                cursor.getInt(indexCountryId),
                cursor.getString(indexAirportName),
                cursor.getString(indexIata),
                cursor.getString(indexIcao),
                cursor.getString(indexCity),
                cursor.getDouble(indexLongitude),
                cursor.getDouble(indexLatitude),
                cursor.getString(indexCountryCode),
                cursor.getString(indexCountryName)
        );
        return airport;
    }
}
