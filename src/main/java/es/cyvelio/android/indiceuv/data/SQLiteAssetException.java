/*
 * SQLite exception type, optionally carrying a message passed to its parent.
 */
package es.cyvelio.android.indiceuv.data;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException {
    public SQLiteAssetException() {
    }

    public SQLiteAssetException(String error) {
        super(error);
    }
}
