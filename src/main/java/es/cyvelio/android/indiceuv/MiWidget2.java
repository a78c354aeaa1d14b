/*
 * App widget that shows only the city and the protection text, with the same flow as MiWidget1.
 * Main's broadcast, or its own alarm and onUpdate, fill static fields; then UpdateService draws
 * the miwidget2 layout from them and pushes it to every instance of this provider. DameDatos reads
 * the index only to choose the protection text, and onReceive ignores the "indiceUV" extra.
 * onEnabled schedules a repeating alarm, and onDisabled cancels it.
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

public class MiWidget2 extends AppWidgetProvider {
	public static String MY_WIDGET_UPDATE = "ACTION_WIDGET_UPDATE_INDICEUV";
	// Definimos los elementos de la ciudad seleccionada
	private GetUVindex miindiceUV;
	private Ciudades misciudades;
	private int pos;
	private boolean geoloc;
	private double latitud, longitud;
	/**
	 * Static so that UpdateService can read what the provider wrote; each path sets them before
	 * starting the service.
	 */
	private static String locion, laciudad;

	private static String[] ciudades;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private int fototipo;

	private String provider;

	/**
	 * Seeds and reads the shared "settings" file as MiWidget1 does; "idioma" is not written here.
	 */
	private void ObtenPreferencias(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = prefs.edit();

		if (!prefs.getBoolean("initialized", false)) {
			editor.putBoolean("initialized", true);
			editor.putInt("pos", 1);
			editor.putInt("fototipo", 1);
			editor.putBoolean("geoloc", true);

			geoloc = true;

			editor.commit();
			// On first run pos and fototipo take the values stored.
			pos = 1;
			fototipo = 1;
		} else {
			pos = prefs.getInt("pos", 1);
			fototipo = prefs.getInt("fototipo", 1);
			geoloc = prefs.getBoolean("geoloc", true);
		}

	}


	public void DameDatos(Context context) {

		// Reloads pos and fototipo, refreshes GetUVindex for pos and fills laciudad and locion;
		// this must finish before UpdateService reads them.
		ObtenPreferencias(context);

		if (misciudades == null) {
			misciudades = new Ciudades(context);
		}

		if (miindiceUV == null) {
			miindiceUV = new GetUVindex(context, pos);
		}
		miindiceUV.update(pos);
		int id = miindiceUV.dameciudad();
		int indice = miindiceUV.dameUV();
		laciudad = misciudades.damenombreciudad(id);
		locion = miindiceUV.dameproteccion(indice, fototipo);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The statics are filled first because the service only reads them.
		DameDatos(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, UpdateService.class));
		} else {
			context.startService(new Intent(context, UpdateService.class));
		}
	}

	@Override
	public void onEnabled(Context context) {

		// Reads pos before GetUVindex is built with it. The cancel-then-schedule order and the
		// 36000 ms first delay match MiWidget1.
		ObtenPreferencias(context);
		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingUpdateIntent = createClockTickIntent(context);
		am.cancel(pendingUpdateIntent);
		/*
		 * Primera alarma a los 36 segundos, luego cada 12 horas
		 */

		int segundo = 1000;
		int primera = segundo * 36;

		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + primera, AlarmManager.INTERVAL_HALF_DAY,
				pendingUpdateIntent);

		misciudades = new Ciudades(context);
		miindiceUV = new GetUVindex(context, pos);

	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed; rebuilding the same PendingIntent lets cancel
		// match the alarm onEnabled set.
		super.onDisabled(context);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingUpdateIntent = createClockTickIntent(context);
		am.cancel(pendingUpdateIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Takes the city and protection text from Main's broadcast and draws; getAction()
		// returning null would throw here. The alarm action recomputes through DameDatos, and
		// other actions go to the superclass, which dispatches onUpdate, onEnabled and onDisabled.
		if (intent.getAction().equals(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY)) {
			Bundle extras = intent.getExtras();
			laciudad = extras.getString("ciudad");
			locion = extras.getString("proteccion");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, UpdateService.class));
			} else {
				context.startService(new Intent(context, UpdateService.class));
			}
		} else {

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

	private PendingIntent createClockTickIntent(Context context) {

		Intent intent = new Intent(MY_WIDGET_UPDATE).setClass(context, MiWidget2.class);
		// Same action and request code 0 as MiWidget1, but addressed to this provider: the alarm
		// reaches it, and its cancel leaves the other widgets' alarms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * On Android O and later it is started with startForegroundService, which requires it to enter
	 * the foreground soon after starting.
	 */
	public static class UpdateService extends Service {

		@Override
		public void onStart(Intent intent, int startId) {
			RemoteViews updateViews = buildUpdate(this);

			ComponentName thisWidget = new ComponentName(this, MiWidget2.class);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			Fx.primerPlano(this);
			RemoteViews updateViews = buildUpdate(this);

			// Update the widgets via the service
			ComponentName thisWidget = new ComponentName(this, MiWidget2.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);

			// Done once drawn; a killed service is not restarted to draw static fields that may be
			// empty by then.
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		@SuppressLint("InlinedApi")
		public RemoteViews buildUpdate(Context context) {

			RemoteViews updateViews = null;
			// Only the two texts and the tap target are set; this layout gets no index or colour.
			updateViews = new RemoteViews(context.getPackageName(), R.layout.miwidget2);

			updateViews.setTextViewText(R.id.miciudadw, laciudad);
			updateViews.setTextViewText(R.id.locion, locion);

			// Link para ir a la aplicacion
			Intent miIntent = new Intent(context, Main.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every build;
			// tapping WidgetFrame opens Main.
			PendingIntent pending = PendingIntent.getActivity(context, 0, miIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			updateViews.setOnClickPendingIntent(R.id.WidgetFrame, pending);
			return updateViews;
		}

		@Override
		public IBinder onBind(Intent intent) {
			// We don't need to bind to this service
			return null;
		}

	}

}
