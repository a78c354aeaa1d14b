/*
 * Holds one public string constant whose value is identical to its name.
 */
package es.cyvelio.android.indiceuv;

public class Constantes {
	
	
	public final static String ACTION_WIDGET_UPDATE_FROM_ACTIVITY = "ACTION_WIDGET_UPDATE_FROM_ACTIVITY";
}
