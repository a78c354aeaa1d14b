/*
 * Lets the user choose a skin phototype from four rows and shows the sun protection that type
 * needs for the current UV index. onCreate reads the "settings" preferences and applies the saved
 * language before inflating the layout, builds a GetUVindex for the stored position, then calls
 * update() to draw. Each row click stores the chosen type, commits it and redraws, while a click
 * on the protection panel closes the screen.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.data.GetUVindex;
import es.cyvelio.android.indiceuv.intefaz.Fx;

import java.util.Locale;

public class Fototipo extends Activity implements View.OnClickListener {
	private static final String TAG = "GPSmanager";

	// Preferencias
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private Context contexto;
	private int pos;
	private int fototipo;
	private boolean geoloc;
	private int nidioma;

	private Intent intent;

	// Array de ciudades
	private Ciudades misciudades;

	// Clase para obtener/mostrar los datos del índice UV
	private GetUVindex miindiceUV;

	// Widgets de la interfaz del usuario
	private TableRow tipo1;
	private TableRow tipo2;
	private TableRow tipo3;
	private TableRow tipo4;
	private ImageView imgtipo1;
	private ImageView imgtipo2;
	private ImageView imgtipo3;
	private ImageView imgtipo4;

	private TextView locion;
	private ImageView sombrilla;
	private ImageView sombrero;
	private ImageView camiseta;
	private ImageView gafas;

	// Variables para GPS
	private boolean haygps;
	private Double latitud = 0.0;
	private Double longitud = 0.0;

	/**
	 * On first run this writes the defaults and marks the preferences initialized, but it does not
	 * assign the fototipo field, so it stays 0 until update() turns it into 1. In both cases it
	 * then switches the default locale and the resource configuration.
	 */
	private void ObtenPreferencias() {
		if (!prefs.getBoolean("initialized", false)) {
			editor.putBoolean("initialized", true);
			editor.putInt("pos", 1);
			editor.putInt("fototipo", 1);
			editor.putInt("idioma", 1);
			editor.putBoolean("geoloc", true);
			geoloc = true;
			editor.commit();
			// Preferencias por defecto
			pos = 1;
			nidioma = 1;
		} else {
			// Obtengo preferencias
			pos = prefs.getInt("pos", 1);
			fototipo = prefs.getInt("fototipo", 1);
			geoloc = prefs.getBoolean("geoloc", true);
			nidioma = prefs.getInt("idioma", 1);
		}
		Locale locale = new Locale(dameidioma(nidioma));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * Any index outside 0 to 3 falls back to "es"; for example, 7 gives "es".
	 */
	private String dameidioma(int nidioma) {
		String idioma = "es";
		switch (nidioma) {
		case 0:
			idioma = "en";
			break;
		case 1:
			idioma = "es";
			break;
		case 2:
			idioma = "fra";
			break;
		case 3:
			idioma = "pt";
			break;
		}
		return idioma;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contexto = this;

		// Preferencias
		prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Must run before setContentView so that the layout's strings resolve in the saved
		// language.
		ObtenPreferencias();

		// Array de ciudades
		misciudades = new Ciudades(contexto);

		miindiceUV = new GetUVindex(this, pos);

		setContentView(R.layout.fototipo);

		// Obtengo referencias a los widgets
		tipo1 = findViewById(R.id.fototipo1);
		tipo2 = findViewById(R.id.fototipo2);
		tipo3 = findViewById(R.id.fototipo3);
		tipo4 = findViewById(R.id.fototipo4);
		imgtipo1 = findViewById(R.id.tipo1);
		imgtipo2 = findViewById(R.id.tipo2);
		imgtipo3 = findViewById(R.id.tipo3);
		imgtipo4 = findViewById(R.id.tipo4);

		locion = findViewById(R.id.locion);
		sombrilla = findViewById(R.id.sombrilla);
		sombrero = findViewById(R.id.sombrero);
		camiseta = findViewById(R.id.camiseta);
		gafas = findViewById(R.id.gafas);

		// asigno receptores
		RelativeLayout pulsar_datos = findViewById(R.id.datos_proteccion);
		pulsar_datos.setOnClickListener(this);
		tipo1.setOnClickListener(this);
		tipo2.setOnClickListener(this);
		tipo3.setOnClickListener(this);
		tipo4.setOnClickListener(this);

		update();

	}

	/**
	 * Refreshes the UV data for pos and marks only the selected type's image. It then sets the
	 * protection text from the UV index and the phototype, and shows or hides each accessory icon.
	 */
	void update() {
		miindiceUV.update(pos);

		// Actualiza valor IndiceUV
		int indiceUV = miindiceUV.dameUV();

		// A type above 4 passes this test but matches no branch, so all four marks end up
		// invisible.
		if (fototipo > 0) {
			if (fototipo == 1)
				imgtipo1.setVisibility(View.VISIBLE);
			else
				imgtipo1.setVisibility(View.INVISIBLE);
			if (fototipo == 2)
				imgtipo2.setVisibility(View.VISIBLE);
			else
				imgtipo2.setVisibility(View.INVISIBLE);
			if (fototipo == 3)
				imgtipo3.setVisibility(View.VISIBLE);
			else
				imgtipo3.setVisibility(View.INVISIBLE);
			if (fototipo == 4)
				imgtipo4.setVisibility(View.VISIBLE);
			else
				imgtipo4.setVisibility(View.INVISIBLE);

		} else {
			// This default exists only in memory and is not written to the preferences.
			fototipo = 1; // Seleciono tipo1 por defecto
			imgtipo1.setVisibility(View.VISIBLE);
			imgtipo2.setVisibility(View.INVISIBLE);
			imgtipo3.setVisibility(View.INVISIBLE);
			imgtipo4.setVisibility(View.INVISIBLE);

		}

		locion.setText(miindiceUV.dameproteccion(indiceUV, fototipo));

		// The thresholds add up: a UV index of 7 shows the glasses and the hat, and 10 or more
		// shows all four items. GONE removes each hidden icon's space from the layout.
		if (indiceUV >= 3)
			gafas.setVisibility(View.VISIBLE);
		else
			gafas.setVisibility(View.GONE);
		if (indiceUV >= 6)
			sombrero.setVisibility(View.VISIBLE);
		else
			sombrero.setVisibility(View.GONE);
		if (indiceUV >= 8)
			camiseta.setVisibility(View.VISIBLE);
		else
			camiseta.setVisibility(View.GONE);
		if (indiceUV >= 10)
			sombrilla.setVisibility(View.VISIBLE);
		else
			sombrilla.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datos_proteccion:
			Fx.vibra(30, this);
			this.finish();
			break;
		case R.id.fototipo1:
			Fx.vibra(30, this);
			fototipo = 1;
			// Committing before the redraw keeps the stored type current. Indice reads "fototipo"
			// again in onResume for the protection text it sends to the widget.
			editor.putInt("fototipo", fototipo);
			editor.commit();
			update();
			break;
		case R.id.fototipo2:
			Fx.vibra(30, this);
			fototipo = 2;
			editor.putInt("fototipo", fototipo);
			editor.commit();
			update();
			break;
		case R.id.fototipo3:
			Fx.vibra(30, this);
			fototipo = 3;
			editor.putInt("fototipo", fototipo);
			editor.commit();
			update();
			break;
		case R.id.fototipo4:
			Fx.vibra(30, this);
			fototipo = 4;
			editor.putInt("fototipo", fototipo);
			editor.commit();
			update();
			break;

		}
	}

}
