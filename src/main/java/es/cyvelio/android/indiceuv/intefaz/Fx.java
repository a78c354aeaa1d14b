/*
 * Helpers for user feedback and navigation: short vibrations, activity launches that vibrate
 * first, a foreground-notification hook for services, and two horizontal slide animations.
 * Vibration uses the Context given to the constructor, while activities start from the Context
 * passed to each call, so the two may differ.
 */
package es.cyvelio.android.indiceuv.intefaz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import es.cyvelio.android.indiceuv.R;

public class Fx {
	
	private Context c;
	
	public Fx(Context c){
		this.c=c;
	}

	/**
	 * Vibrates for 30 ms with the stored context, as the tap feedback that every iniciaActivity
	 * overload gives before launching.
	 */
	public void vibra(){		
		Vibrator v = (Vibrator) this.c.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(30);
	}
	
	/**
	 * Static variant for callers without an Fx instance; time is in milliseconds.
	 */
	public static void vibra(int time,Context c){		
		Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(time);
	}

	/**
	 * From API 26 the widgets start their UpdateService with startForegroundService, which must
	 * then call startForeground: this does it with a quiet notification, gone when it stops.
	 */
	public static void primerPlano(Service s){
		// Below API 26 nothing is done, because a plainly started service needs no foreground
		// notification there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			s.getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel("widgets", s.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			s.startForeground(1, new Notification.Builder(s, "widgets").setSmallIcon(R.drawable.sombrilla).build());
		}
	}
	
	
	//----------------Intents---------------------
	public void iniciaActivity(Context c,Class actividad){
		vibra();
		c.startActivity(new Intent(c, actividad));
	}
	
	/**
	 * Adds the int extra "comando" for the target activity; the next overload also adds the String
	 * extra "id".
	 */
	public void iniciaActivity(Context c,Class actividad,int command){
		vibra();
		Intent x=new Intent(c, actividad);
		x.putExtra("comando", command);
		c.startActivity(x);
	}
	
	public void iniciaActivity(Context c,Class actividad,int command,String id){
		vibra();
		Intent x=new Intent(c, actividad);
		x.putExtra("comando", command);
		x.putExtra("id", id);
		c.startActivity(x);
	}
	
    public Animation inFromRightAnimation() {
        // Starts one parent width to the right (+1.0) and ends at the view's own place, over 300
        // ms, speeding up as it goes.
        Animation inFromRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
}
public  Animation outToLeftAnimation() {
    // Mirror of inFromRightAnimation: moves from the view's place to one parent width left (-1.0),
    // so when both play together the outgoing view leaves as the incoming one arrives.
    Animation outtoLeft = new TranslateAnimation(
    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
    );
    outtoLeft.setDuration(300);
    outtoLeft.setInterpolator(new AccelerateInterpolator());
    return outtoLeft;
}

	
}
