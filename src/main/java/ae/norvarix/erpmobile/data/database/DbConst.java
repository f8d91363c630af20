/*
 * Column names shared by the CREATE statement in DatabaseHelper, the DAO's update filter and
 * AirportConverter. Renaming one changes every query that uses it, so an installed database also
 * needs a DB_VERSION bump to rebuild its table.
 */
package ae.norvarix.erpmobile.data.database;

public class DbConst {

    public static final String ID = "_id";
    public static final String AIRPORT_ID = "airportId";
    public static final String COUNTRY_ID = "countryId";
    public static final String IATA = "iata";
    public static final String ICAO = "icao";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String AIRPORT_NAME = "airportName";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String COUNTRY_NAME = "countryName";
    public static final String CITY = "city";
    public static final String FUEL = "fuel";
}
