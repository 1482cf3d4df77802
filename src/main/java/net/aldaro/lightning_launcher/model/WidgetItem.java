/*
 * Turns a saved or newly placed entry into a launcher item that hosts a widget class living in
 * another installed package. When not lazy, fromJson loads that class by reflection, calls its
 * static createWidget, then asks the returned object's onCreate for a View. It also looks up
 * optional no-argument lifecycle methods and keeps them, so resume, pause, destroy, configure and
 * remove can call them later. Failures are printed or swallowed rather than thrown. The focus and
 * background colours come from the current WidgetConfig.
 */
package net.aldaro.lightning_launcher.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.config.WidgetConfig;

public final class WidgetItem extends Item {
	private WidgetConfig config;
	private ComponentName componentName;
	private Object widget;

	private Method destroyMethod;
	private Method pauseMethod;
	private Method resumeMethod;
	private Method configureMethod;
	private Method removeMethod;
	
	public static WidgetItem fromJson(Context context, Activity owner_activity, JSONObject json, LauncherSettings2 settings, boolean lazy) throws JSONException {
		WidgetItem wi = new WidgetItem();
		wi.initFromJson(json, settings);
		// A missing "n" key makes getString throw JSONException out of fromJson.
		wi.componentName = ComponentName.unflattenFromString(json.getString("n"));
		JSONObject jo_config = json.optJSONObject("k");
		if(jo_config != null) {
			// Values in "k" are read over the shared defaults; without "k" the item uses the
			// default config object itself.
			wi.config = WidgetConfig.readFromJsonObject(jo_config, settings.defaultWidgetConfig);
		} else {
			wi.config = settings.defaultWidgetConfig;
		}
		
		if(!lazy) {
			View v = null;
			try {
				// load the widget class from its own package and let it build its view
				String packageName = wi.componentName.getPackageName();
				String className = wi.componentName.getClassName();
				// CONTEXT_INCLUDE_CODE gives the package context a class loader that can load the
				// widget package's own classes.
				Context ctx = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
				ClassLoader cl = ctx.getClassLoader();
				Class<?> clazz = cl.loadClass(className);
				Method create_method = clazz.getMethod("createWidget");
				// createWidget is static, so it is invoked with a null receiver.
				wi.widget = create_method.invoke(null);

				Method on_create_method = wi.widget.getClass().getMethod("onCreate", Context.class, Activity.class, Integer.TYPE);
				// The widget gets the foreign package context, not the launcher's, plus the host
				// activity and this item's widget id.
				v = (View) on_create_method.invoke(wi.widget, ctx, owner_activity, wi.widgetId);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// If widget creation failed, widget is null, so each lookup throws and is swallowed,
			// leaving the method null.
			try {
				wi.destroyMethod = wi.widget.getClass().getMethod("onDestroy");
			} catch (Exception e1) {
			}
			try {
				wi.resumeMethod = wi.widget.getClass().getMethod("onResume");
			} catch (Exception e1) {
			}
			try {
				wi.pauseMethod = wi.widget.getClass().getMethod("onPause");
			} catch (Exception e1) {
			}
			try {
				wi.configureMethod = wi.widget.getClass().getMethod("onConfigure");
			} catch (Exception e) {
			}
			try {
				wi.removeMethod = wi.widget.getClass().getMethod("onRemove");
			} catch (Exception e) {
			}

			// A placeholder text view keeps the item displayable when loading failed.
			if(v == null) {
				TextView tv = new TextView(context);
				tv.setText("Could not load widget");
				v = tv;
			}
			wi.attachView(context, v);
		}
		
		return wi;
	}

	/**
	 * Builds the item without loading the widget or attaching a view, so every lifecycle call here
	 * is a no-op; frame shares bounds and transform shares matrix.
	 */
	public static WidgetItem create(LauncherSettings2 settings, int widget_id, Rect bounds, ComponentName componentName) {
		WidgetItem wi = new WidgetItem();
		wi.settings = settings;
		wi.itemConfig = settings.defaultItemConfig;
		wi.config = settings.defaultWidgetConfig;
		wi.widgetId = widget_id;
		wi.bounds = bounds;
		wi.background = null;
		wi.frame = wi.bounds;
		wi.focused = false;
		wi.matrix = new Matrix();
		wi.drawable = null;
		wi.transform = wi.matrix;
		wi.componentName = componentName;
		return wi;
	}
	
	/**
	 * A null method, or any exception thrown by the widget, is ignored.
	 */
	private void invokeLifecycle(Method m) {
		if(m != null) {
			try {
				m.invoke(widget);
			} catch (Exception e) {
			}
		}
	}
	
	public final ComponentName getComponentName() {
		return componentName;
	}
	
	public final void setConfig(WidgetConfig config) {
		this.config = config;
	}

	@Override
	public final void setFocused(final boolean b) {
		getView().setBackgroundColor(b ? config.focusColorBackground : config.normalColorBackground);
	}
	
	public final WidgetConfig getConfig() {
		return config;
	}
	
	@Override
	public final void resetBackground() {
		getView().setBackgroundColor(config.normalColorBackground);
	}

	public final void resume() {
		invokeLifecycle(resumeMethod);
	}
	public final void pause() {
		invokeLifecycle(pauseMethod);
	}
	public final void destroy() {
		invokeLifecycle(destroyMethod);
	}
	public final void configure() {
		invokeLifecycle(configureMethod);
	}
	public final void remove() {
		invokeLifecycle(removeMethod);
	}
}
