/*
 * Wraps a banner ad. insertaPubli creates an AdView inside the given LinearLayout, sets its unit
 * id, size and request, then loads it. The personalization flag and banner size are read only when
 * insertaPubli runs, so setPersonalized must be called before it to take effect. pause, resume and
 * destroy act on the AdView created there and need insertaPubli to have run first.
 */
package es.cyvelio.android.indiceuv.intefaz;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

public class Publicidad {

	private Context contexto;
	private static final String key_ADMOB ="YOUR_ADMOB_AD_UNIT_ID";
	private AdView adView;
	public boolean isPersonalized;
	private AdSize tampubli;
	private AdRequest adRequest;
	
	
	public Publicidad(Context c,AdSize s){
		contexto=c;
		isPersonalized=true;
		tampubli=s;
		
	}
	
	public Publicidad(Context c){
		contexto=c;
		isPersonalized=true;
		tampubli=AdSize.BANNER;
		
		
		
	}
	
public void insertaPubli(LinearLayout contenedor){//se necesita contexto instanciado previamente
		
		
		adView = new AdView(contexto);
		contenedor.addView(adView);
		
		// Must run before loadAd, because it builds the adRequest that loadAd uses.
		initializeAds();
		
        adView.loadAd(adRequest);
        
		
	}
private void initializeAds(){
	
	adView.setAdUnitId(key_ADMOB);
	adView.setAdSize(tampubli);
	

		
	Bundle extras = new Bundle();
	extras.putString("max_ad_content_rating", "T");
	
	MobileAds.initialize(contexto, new OnInitializationCompleteListener() {
	    @Override
	    public void onInitializationComplete(InitializationStatus initializationStatus) {
	    }
	});
	
	// Test device ids are registered globally through MobileAds before any request is built.
	RequestConfiguration configuration =  new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build();//atencion poner el device id adecuado
	MobileAds.setRequestConfiguration(configuration);
	// This first request only feeds the test-device log line below; both branches then replace it.
	adRequest = new AdRequest.Builder().build();//por defecto se pide personalizado
	Log.d("test", "soy testdevice "+adRequest.isTestDevice(contexto));
	if(isPersonalized) adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	else {
	// "npa" set to "1" asks for non-personalized ads; "max_ad_content_rating" "T" is sent in both
	// cases.
	extras.putString("npa", "1");//no personalizado
	adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}
	
}

public void insertaPubli(LinearLayout contenedor,Context contexto){
	this.contexto=contexto;
	this.insertaPubli(contenedor);
}

public void pause(){
	adView.pause();
}

public void resume(){
	adView.resume();
}

public void destroy(){
	adView.destroy();
}

public void setPersonalized(boolean p){
	isPersonalized=p;
	Log.d("publi", "es personalizado "+isPersonalized);
	
}
}
