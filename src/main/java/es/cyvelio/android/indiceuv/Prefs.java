/*
 * Settings menu that picks the app language and opens the city and skin-type screens. onCreate
 * reads the "settings" preferences, writing first-run defaults when needed, and applies the stored
 * locale before inflating the layout. Tapping a flag stores the language index and calls
 * setLocale. That method updates the resource configuration and restarts this activity so that
 * every text reloads in the new language. onStart inserts an ad banner sized from the container or
 * window width.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import es.cyvelio.android.indiceuv.intefaz.Fx;
import es.cyvelio.android.indiceuv.intefaz.Publicidad;

import java.util.Locale;

public class Prefs extends Activity  implements View.OnClickListener {
	 private Context contexto;
	 private SharedPreferences prefs;
	 private SharedPreferences.Editor editor;
	 Configuration config;
	 String pordefecto;
	 Locale locale;
     private int nidioma;
     
    private LinearLayout publicidad;
	private Publicidad publi;
	
	/**
	 * Flag drawables in the same index order as dameidioma: 0 uk, 1 espana, 2 francia, 3 portugal.
	 */
	private int banderas[]={R.drawable.uk, R.drawable.espana, R.drawable.francia, R.drawable.portugal};
	private String idiomas[];
	
	
	/**
	 * Saves the selected position as the language index, commits it, and restarts the screen with
	 * the matching locale.
	 */
	AdapterView.OnItemSelectedListener selector = new AdapterView.OnItemSelectedListener() {

		@SuppressWarnings("deprecation")
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			nidioma = position;
			editor.putInt("idioma", position);
			editor.commit();
			setLocale(dameidioma(nidioma));
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
	/**
	 * The first run writes pos and fototipo as 1, geoloc as false and the language as 1, then
	 * commits; later runs read only the language index.
	 */
	private void ObtenPreferencias(){
	    // Discover Preferences
        if (!prefs.getBoolean("initialized", false)) {
        	editor.putBoolean("initialized",true);
        	editor.putInt("pos",1);
        	editor.putInt("fototipo",1);
        	editor.putBoolean("geoloc", false);
        	editor.putInt("idioma", 1);
        	editor.commit();
        	nidioma=1;
        }
        else {
        	nidioma=prefs.getInt("idioma", 1);
        }
        // Applying the locale here, before setContentView, makes the layout inflate in the stored
        // language.
        locale=new Locale(dameidioma(nidioma));
        Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        
	}
	
	/**
	 * Maps the stored language index 0–3 to a locale code; any other value falls back to "es".
	 */
	private String dameidioma(int nidioma) {
		switch (nidioma) {
		case 0:
			return "en";
		case 1:
			return "es";
		case 2:
			return "fra";
		case 3:
			return "pt";
		}
		return "es";
	}


	/**
	 * Changes the configuration of the current resources, then starts a new Prefs and finishes
	 * this one, because views already inflated keep their old text.
	 */
	public void setLocale(String lang) {

		locale = new Locale(lang);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);

		// Lanzamos la propia Activity para que se vean reflejados los cambios
		// (los textos del xml, vamos)
		Intent refresh = new Intent(this, Prefs.class);
		startActivity(refresh);
		finish();
	} 
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // The language names are read before ObtenPreferencias applies the stored locale, so
	        // they follow the locale in force at this moment.
	        idiomas=this.getResources().getStringArray(R.array.lenguajes);
	        
	        this.contexto=this;
	        prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	        editor=prefs.edit();
	        this.ObtenPreferencias();
	        setContentView(R.layout.prefs);

        	
	        RelativeLayout botonUV =findViewById(R.id.titulo2);
	        botonUV.setOnClickListener(this);
	        RelativeLayout botonciudad =findViewById(R.id.ciudad);
	        botonciudad.setOnClickListener(this);
	        RelativeLayout botonpiel =findViewById(R.id.piel);
	        botonpiel.setOnClickListener(this);
	        
	        ImageView img1=findViewById(R.id.espana);
	        img1.setOnClickListener(this);
	        img1=findViewById(R.id.uk);
	        img1.setOnClickListener(this);
	        img1=findViewById(R.id.francia);
	        img1.setOnClickListener(this);
	        img1=findViewById(R.id.portugal);
	        img1.setOnClickListener(this);
	        
	        }
	@Override
    protected void onStart() {
        super.onStart();
        this.insertaPubli(R.id.publi);
        
    }
    

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View boton) {
		// titulo2 closes the menu, while ciudad and piel open their screens. Each flag saves its
		// index with commit before setLocale restarts the activity, so the new onCreate reads the
		// updated value.
		switch(boton.getId()){
		case R.id.titulo2:
			Fx.vibra(30, this);
			finish();
		break;
		case R.id.ciudad:
			Fx.vibra(30, this);
			startActivity(new Intent(contexto,Prefciudad.class));
		break;
		case R.id.piel:
			Fx.vibra(30, this);
			startActivity(new Intent(contexto,Fototipo.class));
		break;
		case R.id.uk:
			Fx.vibra(30, this);
			nidioma=0;
			editor.putInt("idioma",nidioma);
			editor.commit();
			setLocale(this.dameidioma(nidioma));
		break;
		case R.id.francia:
			Fx.vibra(30, this);
			nidioma=2;
			editor.putInt("idioma",nidioma);
			editor.commit();
			setLocale(this.dameidioma(nidioma));
		break;
		case R.id.espana:
			Fx.vibra(30, this);
			nidioma=1;
			editor.putInt("idioma",nidioma);
			editor.commit();
			setLocale(this.dameidioma(nidioma));
		break;
		case R.id.portugal:
			Fx.vibra(30, this);
			nidioma=3;
			editor.putInt("idioma",nidioma);
			editor.commit();
			setLocale(this.dameidioma(nidioma));
		break;
		}
	
	}
	
	
	  public void insertaPubli(int idPublicidad){
	  		publicidad=findViewById(R.id.publi);
			publi=new Publicidad(this, getAdSize());
			publi.insertaPubli(publicidad);
	  	}
	  	
		private AdSize getAdSize() {
			// Same sizing as the city screen: the container width, or else the window width on R
			// and later, is converted to dp. For example, 720 px at density 2.0 gives 360 dp.
			float widthPixels = publicidad.getWidth();
			if (widthPixels==0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
					Rect bounds = windowMetrics.getBounds();
					widthPixels =  bounds.width();
				}					
			}
			  // Determine the screen width (less decorations) to use for the ad width.
			  float density = getResources().getDisplayMetrics().density;
			  int adWidth = (int) (widthPixels / density);
			  // Get adaptive ad size and return for setting on the ad view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// The anchored adaptive banner picks a height for this width in the current
				// orientation.
				return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
			} else {
				return AdSize.BANNER;
			}
				
		}


	}
