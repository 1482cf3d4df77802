package net.aldaro.lightning_launcher.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the launcher keeps its files, under the files dir of its package context: the global
 * "config", and for each page "pages/N" with its "config", "items" and "icon" dir. Settings objects
 * are stored as JSON holding only the public fields that differ from a default object.
 */
public final class SettingsStorage {

	public static File getSettingsFile(Context c) {
		return new File(c.getFilesDir(), "config");
	}

	public static String getPagesDirPath(Context c) {
		return c.getFilesDir().getAbsolutePath()+"/pages";
	}

	public static String getPageDirPath(Context c, int pageId) {
		return getPagesDirPath(c)+"/"+pageId;
	}

	public static File getSettingsFile(Context c, int pageId) {
		return new File(getPageDirPath(c, pageId), "config");
	}

	public static File getPageItemsFile(Context c, int pageId) {
		return new File(getPageDirPath(c, pageId), "items");
	}

	/**
	 * Created when missing, so that it can be listed and written at once.
	 */
	public static File getPageIconDir(Context c, int pageId) {
		File dir=new File(getPageDirPath(c, pageId), "icon");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Null when the file is missing or does not hold a JSON object.
	 */
	public static JSONObject readJSONObject(File f) {
		try {
			FileInputStream fis=new FileInputStream(f);
			try {
				return new JSONObject(new String(fis.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				fis.close();
			}
		} catch(IOException | JSONException e) {
			return null;
		}
	}

	/**
	 * Parent dirs are created; a failed write is only logged.
	 */
	public static void writeFile(String data, File f) {
		f.getParentFile().mkdirs();
		try {
			FileOutputStream fos=new FileOutputStream(f);
			try {
				fos.write(data.getBytes(StandardCharsets.UTF_8));
			} finally {
				fos.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every public non-final field of o whose value differs from def's: enums by name, nested
	 * settings objects as nested JSON objects, left out when nothing in them differs.
	 */
	public static JSONObject toJson(Object o, Object def) throws JSONException {
		JSONObject json=new JSONObject();
		for(Field field:o.getClass().getFields()) {
			if(Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;
			try {
				Object value=field.get(o);
				Object defValue=field.get(def);
				Class<?> type=field.getType();
				if(type.isPrimitive() || type==String.class || type.isEnum()) {
					if(value==null ? defValue==null : value.equals(defValue)) continue;
					json.put(field.getName(), value==null ? JSONObject.NULL : type.isEnum() ? ((Enum<?>) value).name() : value);
				} else {
					JSONObject nested=toJson(value, defValue);
					if(nested.length()>0) json.put(field.getName(), nested);
				}
			} catch(IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return json;
	}

	/**
	 * Reverse of toJson: fills the public non-final fields of o from json, and a field that json
	 * lacks, or holds in a form that can't be read, takes def's value. def may be o itself.
	 */
	public static void readJson(JSONObject json, Object o, Object def) {
		for(Field field:o.getClass().getFields()) {
			if(Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;
			String name=field.getName();
			Class<?> type=field.getType();
			try {
				try {
					if(!json.has(name)) {
						field.set(o, field.get(def));
					} else if(type==boolean.class) {
						field.setBoolean(o, json.getBoolean(name));
					} else if(type==int.class) {
						field.setInt(o, json.getInt(name));
					} else if(type==float.class) {
						field.setFloat(o, (float) json.getDouble(name));
					} else if(type==String.class) {
						field.set(o, json.isNull(name) ? null : json.getString(name));
					} else if(type.isEnum()) {
						field.set(o, Enum.valueOf((Class) type, json.getString(name)));
					} else {
						Object nested=type.getDeclaredConstructor().newInstance();
						readJson(json.getJSONObject(name), nested, field.get(def));
						field.set(o, nested);
					}
				} catch(JSONException | IllegalArgumentException e) {
					field.set(o, field.get(def));
				}
			} catch(ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
	}
}
