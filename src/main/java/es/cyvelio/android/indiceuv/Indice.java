package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.data.GetUVindex;
import es.cyvelio.android.indiceuv.intefaz.Fx;
import es.cyvelio.android.indiceuv.intefaz.Publicidad;

import java.util.Locale;

/**
 * Screen showing the UV index, its risk band and the city for the stored position. It also
 * pushes the same data to the widget through a broadcast.
 */
public class Indice extends Activity implements View.OnClickListener {
	private static final String TAG = "GPSmanager";
		
	// Preferencias
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private Context contexto;
	int pos;
	int fototipo;
	static int indiceUVActual;
	int indiceUV;
	private boolean geoloc;
	int nidioma;
	
	private Spinner selciudades;

	//Llamada a Activity Preferencias	
	private Intent intent;
	
	// Array de ciudades
	private Ciudades misciudades;

	// Clase para obtener/mostrar los datos del índice UV
	private GetUVindex miindiceUV;
	
	
	// Widgets de la interfaz del usuario
	private TextView miciudad;
	private TextView miUV;
	private TextView indicetxt;
	private TextView tipopos;
	
	// Variables para GPS
	private Double latitud = 0.0;
	private Double longitud = 0.0;
	private boolean haygps = false;
	
	private LinearLayout publicidad;
	private Publicidad publi;
	
	/**
	 * Unlike the version in Fototipo, this never writes defaults: missing keys fall back to pos 1,
	 * phototype 1 and language 1.
	 */
	private void ObtenPreferencias(){
		//Obtengo preferencias
		pos=prefs.getInt("pos", 1);
		fototipo=prefs.getInt("fototipo", 1);
		geoloc=prefs.getBoolean("geoloc", true);
		nidioma=prefs.getInt("idioma", 1);
		Locale locale = new Locale(dameidioma(nidioma)); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());		
	}
	
	private String dameidioma (int nidioma) {
		String idioma="es";
		switch (nidioma){
	    case 0:
	      	idioma="en";
	      	break;
	    case 1:
	      	idioma="es";
	      	break;
	   	case 2:
	      	idioma="fra";
	      	break;
	   	case 3:
	      	idioma="pt";
	      	break;
		}
		return idioma;	
	}
	
	/**
	 * Bands by index: 0 to 2 is low, 3 to 5 moderate, 6 to 7 high, 8 to 10 very high, and 11 or
	 * more extreme. Negative values land in the low band. This also writes indicetxt, so that
	 * field must be assigned before the first call.
	 */
	private void PonColor (int indice, TextView tvindice){
		//Pone color indice. 
		if (indice<=2) {
			tvindice.setBackgroundResource(R.drawable.baja);
			indicetxt.setText(R.string.n_bajo);
		}
		else if (indice<=5) {
			tvindice.setBackgroundResource(R.drawable.moderado);
			indicetxt.setText(R.string.n_moderado);
		}
		else if (indice<=7) {
			tvindice.setBackgroundResource(R.drawable.alta);
			indicetxt.setText(R.string.n_alto);
		}
		else if (indice<=10) {
			tvindice.setBackgroundResource(R.drawable.muyalta);
			indicetxt.setText(R.string.n_muyalto);
		}
		else {
			tvindice.setBackgroundResource(R.drawable.extremo);
			indicetxt.setText(R.string.n_extremo);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contexto=this; 

		// Preferencias
		prefs=getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor=prefs.edit();
		ObtenPreferencias();
		
		//Array de ciudades
		misciudades = new Ciudades(contexto);    

       	setContentView(R.layout.indice);

       	//Obtengo referencias a los widgets
       	miciudad      = findViewById(R.id.miciudad);
		miUV          = findViewById(R.id.indiceUV);
		indicetxt     = findViewById(R.id.indice_txt);
		tipopos       = findViewById(R.id.tipopos);
       		
       	// Created after the preferences are read, so pos is already set.
       	miindiceUV = new GetUVindex(this, pos);
      
		//asigno receptores
		RelativeLayout ciudad = findViewById(R.id.titulo2);
		ciudad.setOnClickListener(this);
		RelativeLayout pulsar_datos = findViewById(R.id.datos_pral);
		pulsar_datos.setOnClickListener(this);

		// Runs once in onCreate, and onResume runs it again straight after.
		update();
    }
	
	@Override
	protected void onStart() {
	   super.onStart();
	   // This runs on every start, so each return to the screen builds a new ad.
	   insertaPubli(R.id.publi);
	}
	 
	/**
	 * Prefciudad and Fototipo can change the stored city, language or phototype. Re-reading them
	 * here applies those changes when the user comes back.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    ObtenPreferencias();
	    update();
	}
	    
	public void onStop(){
		super.onStop();	
	}

	@Override
    public void onPause(){
		super.onPause();
	}

	/**
	 * Every call also sends the widget update broadcast, including the calls made on each resume.
	 */
	private void update(){	
		//Obtengo ciudad a mostrar
		miindiceUV.update(pos);
		tipopos.setText(R.string.posicionamiento_manual);
		
		int nciudad=miindiceUV.dameciudad();
		
		//Actualiza valor IndiceUV
		indiceUV=miindiceUV.dameUV();
		PonColor(indiceUV,miUV);
    	miUV.setText(indiceUV+"");

    	// Acoto tamaño del titulo
    	String texto=misciudades.damenombreciudad(nciudad);
    	// City names longer than 9 characters switch to the titulo2 dimension so the title fits.
    	// For example, a name of 10 letters uses titulo2.
    	if (texto.length() > 9 ){
    		miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titulo2));
    	}else {
    		miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titulo));
    	}
    	miciudad.setText(texto);
    	//Manda datos a widget
		Intent intent = new Intent(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);
		intent.putExtra("ciudad", texto);
		intent.putExtra("proteccion",miindiceUV.dameproteccion(indiceUV,fototipo));
		intent.putExtra("indiceUV",indiceUV);
    	contexto.sendBroadcast(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.datos_pral:
        	Fx.vibra(30, this);
        	this.finish();
        	break;
        case R.id.titulo2:
        	Fx.vibra(30, this);
        	Intent intent=new Intent(this, Prefciudad.class);
            startActivity(intent);
            break;
		}
	}

	/**
	 * publicidad must be assigned before getAdSize runs, because getAdSize reads that layout's
	 * width.
	 */
	public void insertaPubli (int id) {
		//Componente rellenado con anuncios de AdMod
		publicidad =findViewById(R.id.publi);
		publi=new Publicidad(this,getAdSize());
		publi.insertaPubli(publicidad);
	}

	/**
	 * On API 30 and above, this returns an adaptive banner whose width is in dp. Older versions
	 * get the fixed BANNER size.
	 */
	private AdSize getAdSize() {
		// Determina los límites AdSize basados en el ancho de la pantalla.
		float widthPixels = publicidad.getWidth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
			// Si la vista aún no se ha dibujado, width mide como 0: uso el ancho de la ventana
			if (widthPixels == 0) {
				widthPixels = bounds.width();
			}

			// Ancho en pixeles independiente de la densidad.
			float density = getResources().getDisplayMetrics().density;
			// Converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp.
			int adWidth = (int) (widthPixels / density);

			// Obtenga el tamaño de anuncio adaptable
			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		}
		// Versiones anteriores: banner fijo
		return AdSize.BANNER;
	}
	
}
