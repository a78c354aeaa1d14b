/*
 * Keeps a home-screen widget showing a city name and its UV index on a colour band, and opens Main
 * when tapped. Broadcasts reach onReceive, onUpdate or the repeating alarm set in onEnabled. Each
 * path first fills the static fields laciudad, indiceUV, locion, elindice and color, either from
 * the extras of an activity broadcast or through DameDatos, and then starts UpdateService. The
 * service reads those statics in buildUpdate and pushes one RemoteViews to every instance of the
 * widget, so the fields must be set before the service starts. Settings come from the shared
 * preferences file "settings".
 */
package es.cyvelio.android.indiceuv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.data.GetUVindex;
import es.cyvelio.android.indiceuv.intefaz.Fx;

@SuppressWarnings("deprecation")
public class MiWidget3 extends AppWidgetProvider{
    /**
     * These fields are static so that UpdateService, a separate object, can read what the receiver
     * computed; they hold the values from the last broadcast handled in this process.
     */
    private static String indiceUV,locion;
    /**
     * Action of the repeating alarm broadcast; onReceive matches it and recomputes the data
     * through DameDatos.
     */
    public static String MY_WIDGET_UPDATE = "ACTION_WIDGET_UPDATE_INDICEUV";
    private static int elindice;
    private static int color;
    private boolean geoloc;
    private Ciudades misciudades;
    private GetUVindex miindiceUV;
    private int pos,fototipo;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
    private double latitud,longitud;
    private static String laciudad;
    private static String[] ciudades;
    
    /**
     * Short-lived service that only draws: it turns the static fields into a RemoteViews and hands
     * it to AppWidgetManager for the MiWidget3 component.
     */
    public static class UpdateService extends Service {
        @Override
        public void onStart(Intent intent, int startId) {
            // Build the widget update
            RemoteViews updateViews = buildUpdate(this);
            // Push update for this widget to the home screen
            ComponentName thisWidget = new ComponentName(this, MiWidget3.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, updateViews);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Fx.primerPlano(this);
            // Build the widget update
            RemoteViews updateViews = buildUpdate(this);
            // Push update for this widget to the home screen
            ComponentName thisWidget = new ComponentName(this, MiWidget3.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, updateViews);
            
            // Done once drawn; a killed service is not restarted to draw static fields that may be
            // empty by then.
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        
        @Override
        public IBinder onBind(Intent intent) {        
            return null;
        }
        
        /**
         * Build a widget update showing the current city and UV index.
        */
        public RemoteViews buildUpdate(Context context) {
            RemoteViews updateViews = null;
            
            // Build an update that holds the updated widget contents
            updateViews = new RemoteViews(context.getPackageName(), R.layout.miwidget3);
            updateViews.setTextViewText(R.id.miciudadw, laciudad);
            updateViews.setTextViewText(R.id.indiceUV, indiceUV);
            // color holds a drawable resource id chosen by ponColor, applied as the background of
            // the index text.
            updateViews.setInt(R.id.indiceUV,"setBackgroundResource",MiWidget3.color);
			
            // When user clicks on widget, the main activity is launched
            Intent i = new Intent(context, Main.class);
            
    		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every build,
    		// updating it instead of adding new ones.
    		PendingIntent pending = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            
    		
    		updateViews.setOnClickPendingIntent(R.id.WidgetFrame, pending);
		
            return updateViews;
        }
   }


	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY)) {
            Bundle b = intent.getExtras(); 
            //Activado un cambio
        	laciudad=b.getString("ciudad");
        	locion=b.getString("proteccion");
        	// If "indiceUV" is missing, getInt returns 0, which shows as "0". The colour follows
        	// the sent index, as in DameDatos.
        	elindice=b.getInt("indiceUV");
        	ponColor();
        	indiceUV=""+elindice;
        	// From Android O on, a background app must start services with startForegroundService.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        		context.startForegroundService(new Intent(context, UpdateService.class));
        	} else {
        		context.startService(new Intent(context, UpdateService.class));
        	}
        }

		else if (action.equals(MY_WIDGET_UPDATE)) {
			// DameDatos runs first so the service finds fresh static values when it draws.
			this.DameDatos(context);
			Log.e("Widget1", "onReceive called with " + intent.getAction());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, UpdateService.class));
			} else {
				context.startService(new Intent(context, UpdateService.class));
			}
		} else
			super.onReceive(context, intent);
	}
	    
		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
			DameDatos(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, UpdateService.class));
			} else {
				context.startService(new Intent(context, UpdateService.class));
			}
		}
	    
	@Override
		public void onDisabled(Context context) {
			// Enter relevant functionality for when the last widget is disabled
	        super.onDisabled(context);

	        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // Cancel matches the alarm by an equal PendingIntent, which createClockTickIntent
	        // rebuilds with the same action, class and request code.
	        alarmManager.cancel(createClockTickIntent(context));

	}
	
	private PendingIntent createClockTickIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(MY_WIDGET_UPDATE).setClass(context, MiWidget3.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingUpdateIntent = createClockTickIntent(context);
        // Clearing first leaves a single schedule even if the provider is enabled again.
        alarmManager.cancel(pendingUpdateIntent);
        // First tick at elapsedRealtime plus 10*3600 ms, that is 36 000 ms or 36 seconds after
        // enabling, then about every twelve hours; ELAPSED_REALTIME_WAKEUP wakes the device and
        // ignores wall-clock changes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+10*3600, AlarmManager.INTERVAL_HALF_DAY, pendingUpdateIntent);
        
        this.ObtenPreferencias(context);
        misciudades=new Ciudades(context);
		miindiceUV =new GetUVindex(context, pos);

	}
	
	
   /**
    * Loads the stored position and asks GetUVindex to refresh for it. It then maps the returned
    * city code to a name, and the index together with fototipo to a protection text; the index
    * also drives ponColor and the shown string.
    */
   public void DameDatos(Context context){
       int cod,indiceUV;

       ObtenPreferencias(context);
       // Created here when absent, because this instance may not have run onEnabled.
       if (misciudades==null) this.misciudades=new Ciudades(context);
       if (miindiceUV==null) miindiceUV =new GetUVindex(context, pos);
       // update must come before the getters so they return data for the current pos.
       this.miindiceUV.update(pos);
       cod=miindiceUV.dameciudad();
       indiceUV=miindiceUV.dameUV();
       laciudad=misciudades.damenombreciudad(cod);
       locion=miindiceUV.dameproteccion(indiceUV, fototipo);
		elindice=indiceUV;
		ponColor();
       MiWidget3.indiceUV=""+elindice;
       
   }
   
   /**
    * Maps the index to a band: 0–2 baja, 3–5 moderado, 6–7 alta, 8–10 muyalta, above 10 extremo.
    * For example, 6 fails <=5 and passes <=7, giving alta; negative values land in baja.
    */
   private void ponColor(){
		if (elindice<=2)
			color=R.drawable.baja;
		else if (elindice<=5)
			color=R.drawable.moderado;
    	else if (elindice<=7)
    		color=R.drawable.alta;
    	else if (elindice<=10)
    		color=R.drawable.muyalta;
    	else
    		color=R.drawable.extremo;
		Log.d("color",""+color);
   }
   
   /**
    * Reads pos, fototipo and geoloc from "settings". When the initialized flag is missing it
    * writes the defaults and commits synchronously, so later readers in this process see them at
    * once.
    */
   private void ObtenPreferencias(Context contexto){
	   	prefs = contexto.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor=prefs.edit();
        

        // On the first run, pos and fototipo take the 1 that is saved.
        if (!prefs.getBoolean("initialized", false)) {
        	editor.putBoolean("initialized", true);
       		editor.putInt("pos",1);
       		editor.putInt("fototipo",1);
       		geoloc=true;
       		editor.putBoolean("geoloc", geoloc);
        	editor.commit();
        	pos=1;
        	fototipo=1;
        } 
        else {
        	// The defaults of 1 and true apply only if a key is absent even though the flag is
        	// set.
        	pos=prefs.getInt("pos",1);
       		fototipo=prefs.getInt("fototipo",1);
       		geoloc=prefs.getBoolean("geoloc", true);
        }
        
        
   }

}
