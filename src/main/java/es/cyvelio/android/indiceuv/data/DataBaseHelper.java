/*
 * Reads the city tables of the SQLite database "ciudades", which SQLiteAssetHelper opens from the
 * app's assets. Each query method opens a readable database, runs one query and returns the cursor
 * already moved to its first row, so callers can read columns at once. Closing the cursor and the
 * helper is left to the caller.
 */
package es.cyvelio.android.indiceuv.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DataBaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "ciudades";
    private static final int DATABASE_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the id and name of every city, with no filter or ordering.
     */
    public Cursor getNombreCiudades()
    {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"_id", "nombre" };
        qb.setTables("ciudades");

        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);
        c.moveToFirst();

        return(c);
    }

    /**
     * Exact name match on column "nombre".
     */
    public Cursor getNumCiudad(String nombre)
    {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"_id" };
        String[] sqlID = {nombre };
        qb.setTables("ciudades");

        // The name is bound to the ? as a value and must match exactly, so a name with a trailing
        // space finds no row and getCount is 0.
        Cursor c = qb.query(db, sqlSelect, "nombre=?", sqlID, null, null, null);
        c.moveToFirst();

        return(c);
    }

    public Cursor getNombreCiudades(int ciudad)
    {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"_id", "nombre" };
        // The int id becomes text to fill the placeholder, e.g. 5 becomes "5".
        String[] sqlID = {ciudad+"" };
        qb.setTables("ciudades");

        Cursor c = qb.query(db, sqlSelect, "_id=?", sqlID, null, null, null);
        // If no row has that id, moveToFirst returns false and reading a column then throws.
        c.moveToFirst();

        return(c);
    }

    public Cursor getCiudades()
    {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Latitud and Longitud are included for the nearest-city search.
        String[] sqlSelect = {"_id", "nombre", "Latitud", "Longitud" };
        qb.setTables("ciudades");

        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);
        c.moveToFirst();

        return(c);
    }

    public Cursor rawQuery(String query, String[] sel)
    {
        SQLiteDatabase db = getReadableDatabase();

        // sel may be null when the query has no ? placeholders.
        Cursor c = db.rawQuery(query, sel);
        c.moveToFirst();

        return(c);
    }
}
