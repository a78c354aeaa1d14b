/*
 * Backs a city autocomplete drop-down. Typed text becomes a cursor query run in the background.
 * Each row is inflated from a two-line layout and filled with a capitalized city and country. A
 * chosen row is turned back into its city name for the text field.
 */
package es.cyvelio.android.indiceuv.intefaz;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import es.cyvelio.android.indiceuv.R;
import es.cyvelio.android.indiceuv.data.Ciudades;

public class ItemAutoTextAdapter extends CursorAdapter implements
		AdapterView.OnItemClickListener {

	private Ciudades misciudades;
	private TextView hint;
	private Context micontexto;

	public ItemAutoTextAdapter(Cursor c, Context context, Ciudades ciudades) {
		super(context, c);
		misciudades = ciudades;
		micontexto = context;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A filter query provider set on the adapter takes precedence; otherwise the Ciudades
		// source is queried, with null passed when there is no constraint.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		return misciudades.getMatchingCiudades(constraint != null ? constraint
				.toString() : null);
	}

	@Override
	public String convertToString(Cursor cursor) {
		final int columnIndex = cursor.getColumnIndexOrThrow("Nombre");
		return cursor.getString(columnIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
	}

	@Override
	public void bindView(View view, Context contex, Cursor cursor) {

		final String x = convertToString(cursor);
		final TextView ciudad = view.findViewById(R.id.ciudad);
		// Capitalizes only the first character, e.g. "madrid" becomes "Madrid"; an empty name
		// would make charAt(0) throw, and the same holds for "Pais" below.
		ciudad.setText(Character.toUpperCase(x.charAt(0)) + x.substring(1));

		final TextView pais = view.findViewById(R.id.pais);
		final int columnIndex = cursor.getColumnIndexOrThrow("Pais");
		final String resul = cursor.getString(columnIndex);
		pais.setText(Character.toUpperCase(resul.charAt(0))
				+ resul.substring(1));

	}

	@Override
	public View newView(Context contex, Cursor cursor, ViewGroup grup) {

		return (LayoutInflater.from(contex).inflate(
				R.layout.simple_dropdown_item_2line, grup, false));

	}

}
