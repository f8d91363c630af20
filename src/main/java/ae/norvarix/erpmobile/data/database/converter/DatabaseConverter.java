package ae.norvarix.erpmobile.data.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for converters between model objects and database rows.
 */
abstract public class DatabaseConverter<T> {

    /**
     * Get ContentValues for a insert query from an object.
     */
    abstract public ContentValues toContentValues(T object);

    /**
     * Create object instance from a cursor item.
     */
    abstract public T fromCursor(Cursor cursor);

    /**
     * Get ContentValues list for a insert query from some object list.
     */
    public List<ContentValues> toContentValuesList(List<T> objects) {
        // Keeps input order; an empty list gives an empty result.
        List<ContentValues> result = new ArrayList<>();
        for (T item : objects) {
            result.add(toContentValues(item));
        }
        return result;
    }

}
