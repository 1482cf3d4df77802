package net.aldaro.lightning_launcher.widget.clock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for a widget plug-in: outside code that the launcher loads from the widget's own package
 * and drives through these methods. It is a clock that shows the time, ticking each second while
 * resumed; configuring it switches the seconds on or off. Runs install its package like the
 * launcher's.
 */
public class ClockWidget implements Runnable {
	private TextView view;
	private boolean running;
	private boolean showSeconds = true;

	public static ClockWidget createWidget() {
		return new ClockWidget();
	}

	public View onCreate(Context context, Activity activity, int widgetId) {
		view = new TextView(context);
		view.setTag(this);
		run();
		return view;
	}

	public void onResume() {
		running = true;
		run();
	}

	public void onPause() {
		running = false;
		view.removeCallbacks(this);
	}

	public void onDestroy() {
		onPause();
	}

	public void onConfigure() {
		showSeconds = !showSeconds;
		run();
	}

	public void onRemove() {
		onPause();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		view.removeCallbacks(this);
		view.setText(new SimpleDateFormat(showSeconds ? "HH:mm:ss" : "HH:mm").format(new Date()));
		if(running) view.postDelayed(this, 1000);
	}
}
