/*
 * Screen for choosing the city stored as "pos" in the shared "settings" preferences. onCreate
 * loads pos, geoloc and the language, applying the locale before the layout is inflated. It then
 * wires an autocomplete field backed by Ciudades, the positioning checkbox and the OK and cancel
 * buttons. Each keystroke queries Ciudades to show or hide a no-match hint. OK resolves the typed
 * name to a city code and either saves it with geoloc and closes, or shows a toast when the name
 * is unknown. onStart adds an ad banner sized from the container or window width.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.intefaz.Fx;
import es.cyvelio.android.indiceuv.intefaz.ItemAutoTextAdapter;
import es.cyvelio.android.indiceuv.intefaz.Publicidad;

import java.util.Locale;

public class Prefciudad extends Activity implements CompoundButton.OnCheckedChangeListener,TextWatcher,View.OnClickListener {
    private TextView miciudad,indicetxt,hint,miUV,tipopos,titulo;
    private AutoCompleteTextView auto_ciudad;
    private Ciudades misciudades;
    private CheckBox posicionamiento;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
     private boolean geoloc;
	private InputMethodManager imm;
    private Button boton_ok,boton_cancel;
    private Context contexto;
    private Double latitud=0d,longitud=latitud;
    private Intent intent;
    private boolean haygps=false;
    int pos;
	int nidioma;
	int indiceUV;
	static int indiceUVActual;
	
    private LinearLayout publicidad;
	private Publicidad publi;
	
	private void ObtenPreferencias() {
		// pos falls back to 58 only when the key is absent.
		pos=prefs.getInt("pos",58);
		geoloc=prefs.getBoolean("geoloc", true);
		nidioma=prefs.getInt("idioma", 1);
        // Change locale settings in the app.
		Locale locale=new Locale(dameidioma(nidioma));
		// Setting the default locale and updating the resources here, before setContentView in
		// onCreate, makes the inflated layout use the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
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
	   
	   
	private void SetPreferencias() {
		editor.putInt("pos", pos);
		editor.putBoolean("geoloc", geoloc);
		Log.d("nciudad",""+pos);
		// commit writes synchronously, so the new pos is stored before finish returns control to
		// the calling screen.
		editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        this.contexto=this;
	        
	        imm=(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	        prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	        editor=prefs.edit();
	        this.ObtenPreferencias();
	        
			misciudades=new Ciudades(contexto);
	        setContentView(R.layout.ciudadprefs);
	        miciudad=findViewById(R.id.miciudad);
      		titulo=findViewById(R.id.titulo);
	        hint=findViewById(R.id.hint);
	        hint.setVisibility(View.INVISIBLE);
	        tipopos=findViewById(R.id.tipopos);
	        
	        posicionamiento=findViewById(R.id.posicionamiento);
			posicionamiento.setOnCheckedChangeListener(this);


	        auto_ciudad=findViewById(R.id.autocomplete_ciudad);

	        // The adapter gets the full list of city names along with Ciudades, and it also acts
	        // as the click listener for suggestions.
	        ItemAutoTextAdapter itemaadapter= new ItemAutoTextAdapter(misciudades.damenombreCiudades(),contexto,misciudades);
	        auto_ciudad.setAdapter(itemaadapter);
	        auto_ciudad.setOnItemClickListener(itemaadapter);
	        // This activity watches the text as well, to toggle the hint in onTextChanged.
	        auto_ciudad.addTextChangedListener(this);
	        
	        boton_ok=findViewById(R.id.ok);
	        boton_ok.setOnClickListener(this);
	        boton_cancel=findViewById(R.id.cancel);
	        boton_cancel.setOnClickListener(this);
	        

    		this.update();
    }


	/**
	 * Redraws the checkbox and the chosen city from the fields geoloc and pos; both labels are set
	 * to the manual-positioning text. A name longer than 14 characters, for example one of 15,
	 * switches to the smaller titulo2 size.
	 */
	private void update() {
		String nciudad;
		int cod;

		posicionamiento.setChecked(geoloc);
		cod=pos;
		
			posicionamiento.setText(R.string.posicionamiento_manual);
			tipopos.setText(R.string.posicionamiento_manual);
			nciudad=misciudades.damenombreciudad(cod);
			if (nciudad.length()>14)
	      		miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titulo2));
			else
	      		miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titulo));
			
			miciudad.setText(nciudad);
			
			auto_ciudad.setEnabled(true);
			titulo.setEnabled(true);
		}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()){
        case R.id.posicionamiento:
        	// The change stays in memory; it is saved together with pos only when OK finds a city.
        	geoloc=isChecked;
    		this.update();
        	break;
       }
	}

	@Override
    protected void onStart() {
        super.onStart();
        this.insertaPubli(R.id.publi);
        
    }
    
    @Override
    public void onStop(){
        super.onStop();

    }

	@Override
	public void afterTextChanged(Editable s) {
			
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String txt_ciudad;
		// A null sequence is passed on to getMatchingCiudades as null.
		txt_ciudad = s != null ? s.toString() : null;
		
		Cursor miCursor=misciudades.getMatchingCiudades(txt_ciudad);
		// Zero rows means no city matches, so the hint appears; the cursor is closed on both
		// paths.
		if (miCursor.getCount()==0) 
			hint.setVisibility(View.VISIBLE);			
		else hint.setVisibility(View.INVISIBLE);		
		miCursor.close();
	}

	@Override
	public void onClick(View boton) {
		int cod;
		switch(boton.getId()){
		case R.id.ok:
			Fx.vibra(30, this);
			cod=misciudades.dameciudad(auto_ciudad.getText().toString());
			Log.d("nciudad",""+auto_ciudad.getText().toString()+" "+cod);
			// dameciudad returns -1 when the typed text names no city; in that case the toast
			// shows and the screen stays open.
			if (cod!=-1) {
				pos=cod;
				SetPreferencias();
				this.update();
				finish();
			}
			else	
			{
				Toast.makeText(contexto, getResources().getText(R.string.texto_ciudadnoencontrada), Toast.LENGTH_LONG).show();
				
			}
		break;
		case R.id.cancel:
			Fx.vibra(30, this);
			this.finish();
		break;
	}
		
	}
	
	 public void insertaPubli(int idPublicidad){
	  		publicidad=findViewById(R.id.publi);
			publi=new Publicidad(this, getAdSize());
			publi.insertaPubli(publicidad);
	  	}
	  	
		private AdSize getAdSize() {
			// The width is 0 before the container has been laid out; on Android R and later the
			// window width is used instead.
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
			  // Pixels divided by density give dp. For example, 1080 px at density 2.75 is 392.7,
			  // truncated to 392 dp.
			  int adWidth = (int) (widthPixels / density);
			  // Get adaptive ad size and return for setting on the ad view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
			} else {
				// Below R, the fixed standard banner size is returned.
				return AdSize.BANNER;
			}
				
		}
}
