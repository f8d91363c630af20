/*
 * Read and write operations on airport rows: a filtered load, a single-row store and update, and
 * list versions of both.
 */
package ae.norvarix.erpmobile.data.database;

import ae.norvarix.erpmobile.data.database.content.Airport;

import java.util.ArrayList;

public interface IDatabaseDAO {

    ArrayList<Airport> loadAirports(String query, String[] selectionArgs);
    boolean storeAirports(ArrayList<Airport> airports);
    boolean updateAirports(ArrayList<Airport> airports);

    long storeAirport(Airport airport);
    boolean updateAirport(Airport airport);
}
