/*
 * Tests the three home-screen widget providers. A provider is driven either by a broadcast handed
 * straight to a new instance or by one sent through the app. It then starts an UpdateService, and
 * pinta runs each started service and applies the RemoteViews it builds to real views that can be
 * read. The tests cover an update on request, values the app broadcasts, the alarm set on enable
 * and cancelled on disable, and band colours; readings come from lecturas by the city saved in the
 * settings.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

public class WidgetsTest extends Escenario {
    /**
     * The loops below skip the index checks for MiWidget2 and the protection check for MiWidget3.
     */
    private static final Class<?>[] WIDGETS = {MiWidget1.class, MiWidget2.class, MiWidget3.class};

    /**
     * Runs each UpdateService that was started, as the system would, and returns what each widget
     * shows. Started with startForegroundService, each must call startForeground.
     */
    private Map<String, View> pinta() {
        // Runs the main looper first, so broadcasts sent by the test have reached the providers
        // and started their services.
        idle();
        Map<String, View> widgets = new HashMap<>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // started service is handled, and a later call sees only new ones.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> clase;
            try {
                clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // create followed by startCommand with flags 0 and start id 1 repeats what the system
            // does for a started service.
            Service servicio = Robolectric.buildService(clase, intent).create().startCommand(0, 1).get();
            assertNotNull(clase.getName(), shadowOf(servicio).getLastForegroundNotification());
            // Each UpdateService is a distinct nested class, so the cast picks the one that
            // matches; any other service falls to the MiWidget3 cast and throws
            // ClassCastException.
            RemoteViews vistas = servicio instanceof MiWidget1.UpdateService ? ((MiWidget1.UpdateService) servicio).buildUpdate(servicio)
                    : servicio instanceof MiWidget2.UpdateService ? ((MiWidget2.UpdateService) servicio).buildUpdate(servicio)
                    : ((MiWidget3.UpdateService) servicio).buildUpdate(servicio);
            // Keyed by the simple name of the enclosing provider, so a second service from the
            // same provider replaces the first.
            widgets.put(clase.getEnclosingClass().getSimpleName(), vistas.apply(app, new FrameLayout(app)));
        }
        return widgets;
    }

    /**
     * A broadcast the home screen sends to one provider. Robolectric hands an explicit broadcast to
     * every receiver whose filter matches, so it is delivered here, to a new instance as Android does.
     */
    private void aWidget(Class<?> widget, String accion) throws Exception {
        // Widget id 1 in EXTRA_APPWIDGET_IDS, as the home screen sends with these actions.
        Intent intent = new Intent(accion).setClass(app, widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1});
        ((BroadcastReceiver) widget.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        // Lets anything the receiver posted run before pinta drains the services.
        idle();
    }

    @Test
    public void alActualizarseCadaWidgetTraeLosDatosYSuServicioLosPintaYUnToqueAbreLaApp() throws Exception {
        lecturas.put(1, 9);
        for (Class<?> widget : WIDGETS) {
            // Clearing the settings makes each provider start with no saved city.
            ajustes().edit().clear().commit();
            aWidget(widget, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            View w = pinta().get(widget.getSimpleName());
            // The city it saves, 1, the one the app shows next.
            assertEquals(widget.getSimpleName(), "Madrid", texto(w, R.id.miciudadw));
            if (widget != MiWidget3.class) assertEquals("+50", texto(w, R.id.locion));
            if (widget != MiWidget2.class) {
                assertEquals("9", texto(w, R.id.indiceUV));
                assertEquals(R.drawable.muyalta, fondo(w, R.id.indiceUV));
            }
            // The click fires the PendingIntent set on WidgetFrame, which must start Main.
            w.findViewById(R.id.WidgetFrame).performClick();
            assertEquals(Main.class.getName(), siguiente());
        }
    }

    @Test
    public void tomanLosValoresQueMandaLaApp() {
        // First painted from a fetch in another band, so a stale colour would show.
        ajustes().edit().putBoolean("initialized", true).putInt("pos", 41).commit();
        // City 41 reads 9, in the muyalta band, so the later value 2 must repaint it baja.
        lecturas.put(41, 9);
        // MY_WIDGET_UPDATE sent through the app reaches each provider whose filter matches it, and
        // they fetch the reading for city 41.
        app.sendBroadcast(new Intent(MiWidget1.MY_WIDGET_UPDATE));
        assertEquals(R.drawable.muyalta, fondo(pinta().get("MiWidget1"), R.id.indiceUV));
        // lecturas still holds 9 for city 41, so the 2 and 15-20 shown below can only come from
        // these extras.
        app.sendBroadcast(new Intent(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY)
                .putExtra("ciudad", "Sevilla").putExtra("proteccion", "15-20").putExtra("indiceUV", 2));
        Map<String, View> widgets = pinta();
        // All three providers repaint from this one broadcast.
        assertEquals(3, widgets.size());
        for (View w : widgets.values()) assertEquals("Sevilla", texto(w, R.id.miciudadw));
        assertEquals("15-20", texto(widgets.get("MiWidget1"), R.id.locion));
        assertEquals("15-20", texto(widgets.get("MiWidget2"), R.id.locion));
        assertEquals("2", texto(widgets.get("MiWidget1"), R.id.indiceUV));
        assertEquals("2", texto(widgets.get("MiWidget3"), R.id.indiceUV));
        assertEquals(R.drawable.baja, fondo(widgets.get("MiWidget1"), R.id.indiceUV));
        assertEquals(R.drawable.baja, fondo(widgets.get("MiWidget3"), R.id.indiceUV));
    }

    @Test
    public void activarProgramaLaAlarmaQueVuelveATraerLosDatosYDesactivarLaQuita() throws Exception {
        ajustes().edit().putBoolean("initialized", true).putInt("pos", 41).commit();
        // The shadow records alarms set through this AlarmManager, so the test can look at them
        // and fire them.
        ShadowAlarmManager alarmas = shadowOf(app.getSystemService(AlarmManager.class));
        for (Class<?> widget : WIDGETS) {
            aWidget(widget, AppWidgetManager.ACTION_APPWIDGET_ENABLED);
            ShadowAlarmManager.ScheduledAlarm alarma = alarmas.peekNextScheduledAlarm();
            assertNotNull(widget.getSimpleName(), alarma);
            // For every provider the alarm's PendingIntent carries MiWidget1's MY_WIDGET_UPDATE
            // action.
            assertEquals(MiWidget1.MY_WIDGET_UPDATE, shadowOf(alarma.operation).getSavedIntent().getAction());

            // The reading changes before the alarm fires, so a 5 on screen proves a new fetch;
            // with the default phototype I, 5 falls in the 4-6 band and gives 30-50 on MiWidget2.
            lecturas.put(41, 5);
            alarmas.fireAlarm(alarma);
            View w = pinta().get(widget.getSimpleName());
            assertEquals("Sevilla", texto(w, R.id.miciudadw));
            assertEquals(widget == MiWidget2.class ? "30-50" : "5",
                    texto(w, widget == MiWidget2.class ? R.id.locion : R.id.indiceUV));

            aWidget(widget, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
            // Disabling must cancel the alarm, leaving none scheduled before the next provider is
            // enabled.
            assertNull(widget.getSimpleName(), alarmas.peekNextScheduledAlarm());
            lecturas.clear();
        }
    }

    @Test
    public void losColoresSiguenLasBandasEnSusBordes() {
        for (int i = 0; i < BANDAS.length; i++) {
            // Each reading for another city, so that the widgets fetch it anew.
            ajustes().edit().putBoolean("initialized", true).putInt("pos", i + 2).commit();
            // Cities 2 to 10, one for each band edge, each with its own reading, so that no value
            // saved from the case before is reused.
            lecturas.put(i + 2, BANDAS[i][0]);
            app.sendBroadcast(new Intent(MiWidget1.MY_WIDGET_UPDATE));
            Map<String, View> widgets = pinta();
            // Only MiWidget1 and MiWidget3 are checked for the background of the index view.
            assertEquals(BANDAS[i][1], fondo(widgets.get("MiWidget1"), R.id.indiceUV));
            assertEquals(BANDAS[i][1], fondo(widgets.get("MiWidget3"), R.id.indiceUV));
        }
    }
}
