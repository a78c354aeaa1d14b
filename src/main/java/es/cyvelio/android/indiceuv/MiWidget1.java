/*
 * App widget that shows the city, the protection text and the UV index on a coloured background.
 * The values arrive in one of two ways: Main's broadcast carries them ready-made, while the
 * repeating alarm and onUpdate recompute them in DameDatos from the shared "settings" preferences
 * through GetUVindex. Either way they land in static fields, and UpdateService, started next,
 * builds the RemoteViews from those statics and pushes them to every instance of this provider.
 * onEnabled schedules the alarm, and onDisabled cancels it with a matching PendingIntent.
 */
package es.cyvelio.android.indiceuv;

import android.annotation.SuppressLint;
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

public class MiWidget1 extends AppWidgetProvider {
	/**
	 * Action of the alarm broadcast; createClockTickIntent also names this class, so the alarm is
	 * delivered only here.
	 */
	public static String MY_WIDGET_UPDATE = "ACTION_WIDGET_UPDATE_INDICEUV";
	// Definimos los elementos de la ciudad seleccionada
	private GetUVindex miindiceUV;
	private Ciudades misciudades;
     private int pos;
	private boolean geoloc;
	private double latitud, longitud;
	/**
	 * Static so that UpdateService, a separate component, reads what the provider wrote; every
	 * path sets them before starting the service.
	 */
	private static String locion,indiceUV,laciudad;
      private  static int color;
    private static int elindice;
	private static String[] ciudades;
    private SharedPreferences prefs;
     private SharedPreferences.Editor editor;
	private int fototipo;


	    /**
	     * Uses the same bands as Main.PonColor, but only stores the drawable id in the static
	     * color for buildUpdate: 11 and above give extremo.
	     */
	    private void ponColor() {
        if (elindice <= 2) {
            color = R.drawable.baja;
           
        } else if (elindice <= 5) {
            color = R.drawable.moderado;
            
        } else if (elindice <= 7) {
        	color=R.drawable.alta;
           
        } else if (elindice <= 10) {
        	color=R.drawable.muyalta;          
        } else {
        	color=R.drawable.extremo;
           
        }
    Log.d("color",""+color);
    }
	
	public void DameDatos(Context context) {

         // Reloads the preferences first so that pos and fototipo are current, then refreshes
         // GetUVindex for pos and fills the static fields.
         ObtenPreferencias(context);

        if (misciudades == null) {
            misciudades = new Ciudades(context);
        }
		if (miindiceUV == null) {
			miindiceUV = new GetUVindex(context, pos);
		}
       miindiceUV.update(pos);
        int id = miindiceUV.dameciudad();
        int indice=miindiceUV.dameUV();
        laciudad = misciudades.damenombreciudad(id);
        locion=miindiceUV.dameproteccion(indice,fototipo);
        elindice=indice;
        // Must follow the assignment of elindice, since ponColor reads it.
        ponColor();
        indiceUV=""+elindice;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Takes the values Main already computed instead of fetching them again, so the widget
		// matches the screen. getAction() returning null would throw here. The colour follows the
		// sent index, as in DameDatos.
		if (intent.getAction().equals(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY)) {
			Bundle extras = intent.getExtras();
			laciudad = extras.getString("ciudad");
			locion = extras.getString("proteccion");
			elindice=extras.getInt("indiceUV");
			ponColor();
			indiceUV=""+elindice;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, UpdateService.class));
			} else {
				context.startService(new Intent(context, UpdateService.class));
			}
		} else {

			// An alarm tick recomputes from the preferences and then draws. Any other action,
			// including the system's widget update, goes to the superclass, which dispatches to
			// onUpdate, onEnabled or onDisabled.
			if (intent.getAction().equals(MY_WIDGET_UPDATE)) {
				DameDatos(context);
				String action = intent.getAction();
				Log.e("Widget1", "onReceive called with " + action);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(new Intent(context, UpdateService.class));
				} else {
					context.startService(new Intent(context, UpdateService.class));
				}
			} else {
				super.onReceive(context, intent);
			}

			return;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// DameDatos must fill the statics before the service starts, because the service only
		// reads them.
		DameDatos(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, UpdateService.class));
		} else {
			context.startService(new Intent(context, UpdateService.class));
		}
	}

	/**
	 * On Android O and later it is started with startForegroundService, which requires it to enter
	 * the foreground soon after starting.
	 */
	public static class UpdateService extends Service {

		    @Override
			public void onStart(Intent intent, int startId)  {
				RemoteViews updateViews = buildUpdate(UpdateService.this);

				ComponentName thisWidget = new ComponentName(UpdateService.this, MiWidget1.class);

				AppWidgetManager manager = AppWidgetManager.getInstance(UpdateService.this);
				manager.updateAppWidget(thisWidget, updateViews);
			}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Draws once from the static fields. stopSelf(startId) then ends the service, and
			// START_NOT_STICKY keeps the system from restarting it.
			Fx.primerPlano(this);
			RemoteViews updateViews = buildUpdate(this);

			// Update the widgets via the service
			ComponentName thisWidget = new ComponentName(this, MiWidget1.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		@SuppressLint("InlinedApi")
		public RemoteViews buildUpdate(Context context) {
			// Build the widget update for today
			RemoteViews updateViews = null;
			// A fresh RemoteViews is built each time, so every view it sets must be set here.
			updateViews = new RemoteViews(context.getPackageName(), R.layout.miwidget1);

			// Pongo la ciudad
			updateViews.setTextViewText(R.id.miciudadw, laciudad);

			// Pongo la locion
			updateViews.setTextViewText(R.id.locion, locion);

			// Pongo el Indice UV
			updateViews.setTextViewText(R.id.indiceUV, indiceUV);

			    // Calls setBackgroundResource on the index view with the drawable id ponColor
			    // stored.
			    updateViews.setInt(R.id.indiceUV,"setBackgroundResource", color);

			// Link para ir a la aplicacion
            Intent miIntent = new Intent(context, Main.class);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every build;
            // tapping WidgetFrame opens Main.
            PendingIntent pending=PendingIntent.getActivity(context, 0,miIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			updateViews.setOnClickPendingIntent(R.id.WidgetFrame, pending );

			return updateViews;
		}

		@Override
		public IBinder onBind(Intent intent) {
			// We don't need to bind to this service
			return null;
		}

	}

	/**
	 * Seeds the same keys as Main except "idioma". On first run pos and fototipo take the 1 that
	 * is saved.
	 */
	private void ObtenPreferencias(Context context) {
		prefs=context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
         editor=prefs.edit();

        if (!prefs.getBoolean("initialized", false)) {
            editor.putBoolean("initialized", true);
            editor.putInt("pos", 1);
            editor.putInt("fototipo", 1);
            editor.putBoolean("geoloc",true);
          
            geoloc = true;
            editor.commit();

            pos = 1;
            fototipo = 1;

        } else {
            // Later runs read the stored values, falling back to 1, 1 and true for missing keys.
            pos = prefs.getInt("pos", 1);
            fototipo = prefs.getInt("fototipo", 1);
            geoloc = prefs.getBoolean("geoloc",true);
        }

	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance of this provider is removed; rebuilding the same intent lets
		// cancel match the alarm onEnabled set.
		super.onDisabled(context);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// An PendingIntent that will perform a broadcast
		PendingIntent pendingUpdateIntent = createClockTickIntent(context);
		am.cancel(pendingUpdateIntent);
	}

	private PendingIntent createClockTickIntent(Context context) {

		// Same action, class and request code on every call, so onEnabled and onDisabled both
		// address one alarm.
		Intent intent = new Intent(MY_WIDGET_UPDATE).setClass(context, MiWidget1.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	@Override
	public void onEnabled(Context context) {

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingUpdateIntent = createClockTickIntent(context);
		// Cancels any earlier alarm for this intent before scheduling, so enabling again leaves a
		// single repeating alarm.
		am.cancel(pendingUpdateIntent);
		/*
		 * Primera alarma a los 36 segundos, luego cada 12 horas
		 */

		int segundo = 1000;
		int primera = segundo * 36;

		// The first tick comes 36 * 1000 = 36000 ms after now on the elapsed-realtime clock.
		// ELAPSED_REALTIME_WAKEUP wakes the device, and setInexactRepeating lets the system shift
		// the ticks.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + primera, AlarmManager.INTERVAL_HALF_DAY,
				pendingUpdateIntent);

          // Loads pos before GetUVindex is built with it.
          ObtenPreferencias(context);

		// Creo objeto de ciudades
		misciudades = new Ciudades(context);
		miindiceUV = new GetUVindex(context, pos);

	}
}
