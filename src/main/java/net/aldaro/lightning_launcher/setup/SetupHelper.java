/*
 * Gives the setup screens and folder handling their shared helpers. Two reflective routines move
 * values between a settings object's non-final fields and the preference controls whose keys match
 * the field names. Grid helpers pick item ids, find free cells and test placements through one
 * static scratch Rect. Folder helpers reserve, delete and locate folder pages, and
 * rebuildFolderIcon renders a folder's preview icon and then walks up through parent folders. Each
 * rebuild saves the parent page's items and sends a sticky page-updated broadcast.
 */
package net.aldaro.lightning_launcher.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

import net.aldaro.lightning_launcher.LightningLauncherApplication;
import net.aldaro.lightning_launcher.config.IconStyle;
import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.config.LayoutMode;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.model.FolderItem;
import net.aldaro.lightning_launcher.model.Item;
import net.aldaro.lightning_launcher.model.SettingsStorage;
import net.aldaro.lightning_launcher.model.ShortcutItem;
import net.aldaro.lightning_launcher.setup.preferences.OverrideCheckBoxPreference;
import net.aldaro.lightning_launcher.setup.preferences.OverrideColorPickerPreference;
import net.aldaro.lightning_launcher.setup.preferences.OverrideListPreference;
import net.aldaro.lightning_launcher.setup.preferences.OverridePreference;
import net.aldaro.lightning_launcher.setup.preferences.OverrideSeekBarPreference;

public final class SetupHelper {
	
	/**
	 * Scratch rectangle shared by findFreeCell and isPlaceFree; its contents are valid only within
	 * one call.
	 */
	private static Rect tmpRect=new Rect();
	
	/**
	 * Copies control values into o's fields and returns how many of those fields now differ from
	 * def. With def null, every matched control is applied and nothing is counted. Otherwise a
	 * control that is not overriding copies def's value instead, for example a seek bar left at
	 * default restores def's float.
	 */
	public static int applyPreferences(Object o, Object def, PreferenceScreen ps) {
		int diffCount=0;
		
		Field[] fields=o.getClass().getDeclaredFields(); 
		for(Field field:fields) {
			// Final fields are skipped because reflection cannot set them here and they are not
			// settings.
			if(Modifier.isFinal(field.getModifiers())) continue;
			
			Preference preference = ps.findPreference(field.getName());
			if(preference==null) continue;
		
			try {
				Class<?> fieldType=field.getType();
				if(fieldType==boolean.class) {
					OverrideCheckBoxPreference chkpref=(OverrideCheckBoxPreference)preference;
					if(def==null || chkpref.isOverriding()) {
						field.setBoolean(o, chkpref.isChecked());
						// Both values are boxed by get, so equals compares by value; 1.0f against
						// 1.0f is not counted.
						if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
					} else {
						field.set(o, field.get(def));
					}
				} else if(fieldType==int.class) {
					if(preference instanceof OverrideSeekBarPreference) {
						OverrideSeekBarPreference ssb=(OverrideSeekBarPreference)preference;
						if(def==null || ssb.isOverriding()) {
							field.setInt(o, ssb.getIntValue());
							if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
						} else {
							field.set(o, field.get(def));
						}
					} else if(preference instanceof OverrideListPreference) {
						OverrideListPreference lp=(OverrideListPreference)preference;
						if(def==null || lp.isOverriding()) {
							field.setInt(o, Integer.parseInt(lp.getValue()));
							if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
						} else {
							field.set(o, field.get(def));
						}
					} else {
						OverrideColorPickerPreference ocp=(OverrideColorPickerPreference)preference;
						if(def==null || ocp.isOverriding()) {
							field.setInt(o, ocp.getColor());
							if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
						} else {
							field.set(o, field.get(def));
						}
					}
				} else if(fieldType==float.class) {
					OverrideSeekBarPreference ssb=(OverrideSeekBarPreference)preference;
					if(def==null || ssb.isOverriding()) {
						field.setFloat(o, ssb.getFloatValue());
						if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
					} else {
						field.set(o, field.get(def));
					}
				} else if(fieldType.isEnum()) {
					OverrideListPreference lp=(OverrideListPreference)preference;
					if(def==null || lp.isOverriding()) {
						// The list value must be the exact enum constant name, or valueOf throws
						// and the catch below skips the field.
						field.set(o, Enum.valueOf((Class) fieldType, lp.getValue()));
						if(def!=null && !field.get(o).equals(field.get(def))) diffCount++;
					} else {
						field.set(o, field.get(def));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	
		return diffCount;
	}

	/**
	 * Fills each control from o's matching field, the reverse of applyPreferences. With def null,
	 * override mode is turned off. Otherwise each control is marked as overriding only when o's
	 * value differs from def's.
	 */
	public static void populatePreferences(PreferenceScreen ps, Object o, Object def) {
		Field[] fields=o.getClass().getDeclaredFields();
		for(Field field:fields) {
			if(Modifier.isFinal(field.getModifiers())) continue;
			
			String key=field.getName();
			
			Preference preference = ps.findPreference(key);
			if(preference==null) continue;
		   
			OverridePreference oPref=null;
			try {
				Class<?> fieldType=field.getType();
				if(fieldType==boolean.class) {
					OverrideCheckBoxPreference chkpref=(OverrideCheckBoxPreference)preference;
					chkpref.setChecked(field.getBoolean(o));
					oPref=chkpref;
				} else if(fieldType==int.class) {
					int value=field.getInt(o);
					if(preference instanceof OverrideSeekBarPreference) {
						OverrideSeekBarPreference ssb=(OverrideSeekBarPreference)preference;
						ssb.setIntValue(value);
						oPref=ssb;
					} else if(preference instanceof OverrideListPreference) {
						OverrideListPreference lp=(OverrideListPreference)preference;
						lp.setValue(String.valueOf(value));
						oPref=lp;
					} else {
						OverrideColorPickerPreference ocp=(OverrideColorPickerPreference)preference;
						ocp.setColor(value);
						oPref=ocp;
					}
				} else if(fieldType==float.class) {
					OverrideSeekBarPreference ssb=(OverrideSeekBarPreference)preference;
					ssb.setFloatValue(field.getFloat(o));
					oPref=ssb;
				} else if(fieldType.isEnum()) {
					OverrideListPreference lp=(OverrideListPreference)preference;
					// Enums are shown by toString, which applyPreferences reads back through
					// Enum.valueOf.
					lp.setValue(field.get(o).toString());
					oPref=lp;
				}
				
				// For a field type with no matching branch, oPref is still null here, so this call
				// throws and the catch logs the key.
				if(def==null) {
					oPref.setOverrideMode(false);
				} else {
					oPref.setOverrideMode(true);
					oPref.setOverriding(!field.get(o).equals(field.get(def)));
				}
			} catch(Exception e) {
				Log.i("XXX", key);
				e.printStackTrace();
			}
		}
	}


	/**
	 * Builds the folder action intent whose data URI carries the folder id after the llf scheme.
	 */
	public static Intent folderIntent(int id) {
		return new Intent("net.aldaro.lightning_launcher.FOLDER", Uri.parse("llf://"+id));
	}

	/**
	 * The new id puts pageId in the high 16 bits and one more than the low 16 bits of the largest
	 * existing id in the low bits. For ids 0x00030005 and 0x00030002 on page 3 it returns
	 * 0x00030006; an empty list gives (pageId<<16)|1.
	 */
	public static int nextItemId(ArrayList<Item> items, int pageId) {
		int avail=0;
		for(Item item:items) {
			if(item.getId()>avail) avail=item.getId();
		}
		avail=(avail&0x0000ffff)+1;
		return (pageId<<16)|avail;
	}

	/**
	 * Scans from (h, v) in row-major order for the first 1x1 cell no item's cell overlaps,
	 * wrapping to column 0 of the next row at numColumns. The result is {column, row}; rows have
	 * no upper bound.
	 */
	public static int[] findFreeCell(ArrayList<Item> items, int numColumns, int h, int v) {
		int[] result=new int[2];
		boolean free;
		
		
		while(true) {
			free=true;
			
			for(Item item:items) {
				// The test rectangle is one cell wide and high, so only the top-left cell of a
				// wider item is searched.
				tmpRect.set(h, v, h+1, v+1);
				if(Rect.intersects(tmpRect, item.getCell())) {
					free=false;
					break;
				}
			}
			if(free) break;
			
			h++;
			if(h>=numColumns) {
				h=0;
				v++;
			}
		}
		
		result[0]=h;
		result[1]=v;
		
		return result;
	}

	/**
	 * Returns the item's cell origin as {column, row}.
	 */
	public static int[] getItemPosition(Item item) {
		int[] pos=new int[2];
		Rect r=item.getCell();
		
		pos[0]=r.left;
		pos[1]=r.top;
		
		return pos;
	}

	/**
	 * Depth-first: each child is set, and its own children with it, before the loop moves on.
	 */
	public static void setEnabledRecursive(View view, boolean enabled) {
		view.setEnabled(enabled);
		if(view instanceof ViewGroup) {
			ViewGroup group=(ViewGroup)view;
			for(int i=group.getChildCount()-1; i>=0; i--) {
				setEnabledRecursive(group.getChildAt(i), enabled);
			}
		}
	}

	/**
	 * Directory contents are removed first because a directory must be empty before File.delete
	 * can remove it.
	 */
	public static void deleteRecursive(File f) {
		File[] children=f.listFiles();
		if(children!=null) {
			for(File child:children) {
				if(child.isDirectory()) {
					deleteRecursive(child);
				} else {
					child.delete();
				}
			}
		}
		
		f.delete();
	}
	
	/**
	 * Tests whether item can sit with its top-left cell at (h, v) without crossing the grid's
	 * right edge or another item. A zero width or height counts as 1 for item and for others. The
	 * item itself is skipped by identity, so moving it onto its own cells is allowed. For 4
	 * columns, a 2-wide item at h=3 fails because 3+2 > 4; there is no bottom limit.
	 */
	public static boolean isPlaceFree(ArrayList<Item> items, LauncherSettings2 settings, Item item, int h, int v) {
		if(h<0 || v<0) return false;
		
		Rect itemR=item.getCell();
		int itemW=itemR.width();
		int itemH=itemR.height();
		if(itemW==0) itemW=1;
		if(itemH==0) itemH=1;

		int numColumns=settings.gridLayoutModeNumColumns;
		if(h+itemW>numColumns) return false;
		
		for(Item i:items) {
			if(i==item) continue;
			
			tmpRect.set(h, v, h+itemW, v+itemH);
			
			Rect r2=new Rect(i.getCell());
			if(r2.width()==0) r2.right=r2.left+1;
			if(r2.height()==0) r2.bottom=r2.top+1;
			if(Rect.intersects(tmpRect, r2)) return false;
		}
		
		return true;
	}
	
	/**
	 * Unlike isPlaceFree, this accepts items that only partly overlap the left or top edge. A
	 * 2-wide item at h=-1 passes because -1+2 > 0; only h must be below the column count.
	 */
	public static boolean fitsInGrid(LauncherSettings2 settings, Item item, int h, int v) {
		Rect r=item.getCell();
		int width=r.width();
		int height=r.height();
		return h+width>0 && v+height>0 && h<settings.gridLayoutModeNumColumns;
	}
	
	/**
	 * Returns the first page id from 100 to 199 whose directory is absent. It creates that
	 * directory right away so the next call skips the id. If all hundred exist, 100 is returned.
	 */
	public static int createNewFolderId(Context c) {
		for(int i=100; i<=199; i++) {
			File folderDirectory=new File(SettingsStorage.getPageDirPath(c, i));
			if(!folderDirectory.exists()) {
				folderDirectory.mkdirs();
				return i;
			}
		}
		
		return 100;
	}

	public static void sendFolderBroadcast(Context c, int folderId) {
		Intent intent=new Intent(LightningLauncherApplication.ACTION_FOLDER_UPDATED);
		intent.putExtra("page", folderId);
		// Sticky, so receivers that register later still get the last folder update for this page.
		c.sendStickyBroadcast(intent);
	}
	
	/**
	 * Removes a folder page's settings, icons and items. Its page directory is deleted last
	 * because it must be empty by then.
	 */
	public static void deleteFolder(Context c, int folderId) {
		SettingsStorage.getSettingsFile(c, folderId).delete();
	
		// delete files
		File folderIconDir=SettingsStorage.getPageIconDir(c, folderId);
		
		File[] folderFiles=folderIconDir.listFiles();
		for(File f:folderFiles) f.delete();
		
		// The icon directory can only be deleted once the loop above has emptied it.
		folderIconDir.delete();
		
		SettingsStorage.getPageItemsFile(c, folderId).delete();
		File folderDirectory=new File(SettingsStorage.getPageDirPath(c, folderId));
		folderDirectory.delete();
	}

	/**
	 * pageId is the folder item's id in its parent page, not the folder's own page id; the parent
	 * page comes from AppInitializer.getItemPage. Any style except NORMAL is redrawn from up to
	 * four shortcut icons in the folder's page. The PNG is written into the parent page's icon
	 * directory. When the parent page is itself a folder, the rebuild repeats one level up.
	 */
	public static void rebuildFolderIcon(Context appContext, int pageId) {
    	Context lightningContext=createAppContext(appContext);
    	int folderParentPageId=AppInitializer.getItemPage(pageId);
    	
    	// find the folder item in its parent page
    	LauncherSettings2 parentSettings=AppInitializer.loadSettings(lightningContext, folderParentPageId);
    	ArrayList<Item> items=Item.loadItems(lightningContext, null, folderParentPageId, parentSettings, true);
    	FolderItem folder=null;
    	for(Item i:items) {
    		if(i.getId()==pageId) {
    			folder=(FolderItem) i;
    			break;
    		}
    	}

		Bitmap iconBitmap = null;
    	IconStyle iconStyle=folder.getFolderConfig().iconStyle;
       	if(iconStyle!=IconStyle.NORMAL) {
        	int folderPageId=folder.getFolderPageId();
        	LauncherSettings2 folderSettings=AppInitializer.loadSettings(lightningContext, folderPageId);
        	
        	ArrayList<Item> folderItems=Item.loadItems(lightningContext, null, folderPageId, folderSettings, true);

        	// Sorting by grid cell or by transformed origin puts the preview in reading order, so
        	// the first shortcuts on the page are the ones shown.
        	if(folderSettings.layoutMode==LayoutMode.GRID) {
        		Collections.sort(folderItems, new RectTopLeftComparator());
        	} else {
        		Collections.sort(folderItems, new MappedPointComparator());
        	}
        		        	
        	int folderIconSize=AppInitializer.getIconSize();
    		iconBitmap=Bitmap.createBitmap(folderIconSize, folderIconSize, Bitmap.Config.ARGB_8888);
    		Canvas c=new Canvas(iconBitmap);
    		
    		File folderIconDir=SettingsStorage.getPageIconDir(lightningContext, folderPageId);
    		
    		c.drawARGB(0, 0, 0, 0);
    		
    		// draw background
    		Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);
    		// A gradient radius of size times the square root of 2 keeps the colour change gentle;
    		// at 72 px it is about 101.8. The corner radius is size/16, which is 4.5 px at 72.
    		p.setShader(new RadialGradient(folderIconSize/2, folderIconSize/2, (float) Math.sqrt(folderIconSize*folderIconSize+folderIconSize*folderIconSize), 0xff59514c, 0xff272424, Shader.TileMode.CLAMP));
    		c.drawRoundRect(new RectF(0, 0, folderIconSize, folderIconSize), folderIconSize*0.0625f, folderIconSize*0.0625f, p);

    		Paint itemIconP=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    		// GRID_2_2 splits the icon into four quadrants with divider lines. Every other style
    		// stacks the icons diagonally.
    		if(iconStyle==IconStyle.GRID_2_2) {
    			float cellW=(folderIconSize)/2f;
    			float cellH=(folderIconSize)/2f;
    			
    			float leftMargin=folderIconSize*0.03125f;
    			float topMargin=folderIconSize*0.03125f;
    			
    			Paint lineP=new Paint(Paint.ANTI_ALIAS_FLAG);
    			lineP.setColor(0xff8c7f77);
    			c.drawLine(folderIconSize/2+0.5f, topMargin, folderIconSize/2+0.5f, folderIconSize-topMargin, lineP);
    			c.drawLine(leftMargin, folderIconSize/2+0.5f, folderIconSize-topMargin, folderIconSize/2+0.5f, lineP);
    			
    			// nc starts at -1 so the first increment yields column 0; after two columns it
    			// wraps to the next row.
    			int nc=-1;
    			int nr=0;
    			
    			int n=0;
    			RectF iconDst=new RectF();    		
    			
    			for(Item item:folderItems) {
    				if(!(item instanceof ShortcutItem)) continue;
    				
    				ShortcutItem shortcutItem=(ShortcutItem)item;
    				
    				// The slot advances for each shortcut even when its icon fails to load, so
    				// that quadrant stays empty; n counts drawn icons only and stops at four.
    				nc++;
    				if(nc==2) {
    					nr++;
    					nc=0;
    				}
    				
    				Bitmap bitmap=null;
    				try(FileInputStream is=new FileInputStream(shortcutItem.getIconFile(folderIconDir))) {
						bitmap=BitmapFactory.decodeStream(is);
					} catch (IOException e) {
					}
    				
    				if(bitmap!=null) {
    					// Edges are truncated to whole pixels plus 0.5. At 72 px, slot (1, 0)
    					// becomes left 38.5, top 2.5, right 69.5 and bottom 33.5.
    					iconDst.set((int)(nc*cellW+leftMargin) + 0.5f, (int)(nr*cellH+topMargin) + 0.5f, (int)((nc+1)*cellW-leftMargin) + 0.5f, (int)((nr+1)*cellH-topMargin) + 0.5f);
    					c.drawBitmap(bitmap, null, iconDst, itemIconP);
    					if(++n==4) break;
    				}		
    			}
    		} else {
    			float margin=folderIconSize*0.03125f;
    			float topMargin=folderIconSize*0.03125f;
    			
    			ArrayList<ShortcutItem> shortcutItems=new ArrayList<ShortcutItem>();
    			for(Item item:folderItems) {
    				if(!(item instanceof ShortcutItem)) continue;
    				
    				ShortcutItem shortcutItem=(ShortcutItem)item;
    				shortcutItems.add(shortcutItem);
    				if(shortcutItems.size()==4) break;
    			}
    			
    			RectF dst=new RectF();
    			
    			int n=shortcutItems.size();
    			// A single shortcut fills the whole icon minus the margin on each side.
    			if(n==1) {
    				dst.set(margin, topMargin, folderIconSize-margin, folderIconSize-topMargin);
    				
    				Bitmap bitmap;
					ShortcutItem shortcutItem=shortcutItems.get(0);
					try(FileInputStream is=new FileInputStream(shortcutItem.getIconFile(folderIconDir))) {
						bitmap = BitmapFactory.decodeStream(is);
	     				c.drawBitmap(bitmap, null, dst, itemIconP);
	    			} catch (IOException e) {
					}
    			} else if(n>1) {
    				// Fewer icons are drawn larger: 0.7 of the size for two, 0.6 for three and 0.5
    				// for four.
    				float scale=0.5f;
    				switch(n) {
    				case 2:
    					scale=0.7f;
    					break;
    				case 3:
    					scale=0.6f;
    					break;
    				}
    				// Each step moves left and down by the leftover space divided by n-1, so the
    				// first rect touches the top-right margins and the last touches the
    				// bottom-left. At 72 px with two icons, 72-4.5-50.4 gives a 17.1 px step.
    				float xOp=-(folderIconSize-2*margin-folderIconSize*scale)/(n-1);
    				float yOp=(folderIconSize-2*margin-folderIconSize*scale)/(n-1);
    				
    				float rightMargin=(folderIconSize-margin);
    				
    				dst.set(rightMargin-folderIconSize*scale, topMargin, rightMargin, topMargin+folderIconSize*scale);
    				
    				// Drawing runs from the last shortcut to the first, so the first shortcut is
    				// painted last, on top, at the bottom-left.
    				for(int i=n-1; i>=0; i--) {
    					Bitmap bitmap;
    					ShortcutItem shortcutItem=shortcutItems.get(i);
						try(FileInputStream is=new FileInputStream(shortcutItem.getIconFile(folderIconDir))) {
							bitmap = BitmapFactory.decodeStream(is);
	    					c.drawBitmap(bitmap, null, dst, itemIconP);
	    					// The offset sits inside the try, so a failed open skips both the draw
	    					// and the step, and the next icon takes that slot.
	    					dst.offset(xOp, yOp);
						} catch (IOException e) {
						}
    				}
    			}
    		}
    	}
       	
       	// save the icon
       	if(iconBitmap!=null) {
       		// The preview is saved under the folder item's icon file in the parent page's icon
       		// directory, not the folder's own page.
       		File f=folder.getIconFile(SettingsStorage.getPageIconDir(lightningContext, folderParentPageId));
       		try(FileOutputStream fos=new FileOutputStream(f)) {
				iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (IOException e) {
			}
       	}
       	
       	// save the items of the parent page
       	AppInitializer.saveItems(lightningContext, folderParentPageId, items);
       	
       	// if folder in a folder, rebuild the icon of the parent
       	if(AppInitializer.isFolderPage(folderParentPageId)) {
       		refreshParentIcon(appContext, folderParentPageId);
       	}

       	sendPageBroadcast(appContext, folderParentPageId);
	}

	/**
	 * 0 from findParentFolder means the page is not inside any folder, so there is nothing to
	 * rebuild.
	 */
	public static void refreshParentIcon(Context c, int pageId) {
		int parent=findParentFolder(c, pageId);
		if(parent!=0) {
			rebuildFolderIcon(c, parent);
		}
	}
	
	// return the containing folder or 0
	public static int findParentFolder(Context c, int pid) {
		// Every directory name that parses as a page id is loaded, except pid itself. The id of
		// the first FolderItem whose folder page is pid is returned. Non-numeric names are skipped
		// by the NumberFormatException catch.
		Context lightningContext=createAppContext(c);
		File layoutDir=new File(SettingsStorage.getPagesDirPath(lightningContext));
		String[] files=layoutDir.list();
		for(String fileName:files) {
			try {
				int otherPid=Integer.parseInt(fileName);
				if(otherPid==pid) continue;
				ArrayList<Item> items=Item.loadItems(lightningContext, null, otherPid, AppInitializer.loadSettings(lightningContext, otherPid), true);
				for(Item item:items) {
					if(item instanceof FolderItem) {
						FolderItem fi=(FolderItem)item;
						if(fi.getFolderPageId()==pid) {
							return fi.getId();
						}
					}
				}
			} catch(NumberFormatException nfe) {}
		}
		
		return 0;
	} 
	
	/**
	 * Builds a context for the launcher's own package, using the Java package name of
	 * LightningLauncherApplication as the package name. It returns null if no such package is
	 * installed.
	 */
	public static Context createAppContext(Context c) {
		Context lightningContext=null;
		try {
			lightningContext=c.createPackageContext(LightningLauncherApplication.class.getPackage().getName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return lightningContext;
    }

	public static void sendPageBroadcast(Context c, int pageId) {
		// notify that this page has been updated
		Intent intent=new Intent(LightningLauncherApplication.ACTION_PAGE_UPDATED);
		intent.putExtra("page", pageId);
		c.sendStickyBroadcast(intent);
	}

	/**
	 * Only when the picker returned RESULT_OK with a "file" extra is that file copied into the
	 * app's files/fonts directory under its own name. An existing file of that name is
	 * overwritten. The result is the new path, or null when no path was given or any step failed.
	 */
	public static String copyFontFile(Context c, int resultCode, Intent data) {
		String result=null;
    	String filePath=null;
    	
    	if(resultCode==Activity.RESULT_OK) {
			filePath=data.getStringExtra("file");
		}
    	
    	if(filePath!=null) {
			FileOutputStream fos=null;
			FileInputStream fis=null;
			byte[] buffer=new byte[4096];
			int n;
			try {
		    	File source=new File(filePath);
		    	
		    	// create the destination directory if needed
		    	File destDir=new File(c.getFilesDir().getCanonicalPath()+"/fonts");
		    	destDir.mkdirs();
		    	
		    	String destPath=destDir.getCanonicalPath()+"/"+source.getName();
		    	fos=new FileOutputStream(destPath);
		    	
		    	fis=new FileInputStream(source);
		    	// read returns -1 at end of stream, which ends the loop; a 4096-byte buffer never
		    	// yields 0.
		    	while((n=fis.read(buffer))>0) {
		    		fos.write(buffer, 0, n);
		    	}
		    	result=destPath;
				
			} catch (Exception e) {
				return null;
			} finally {
				if(fos!=null) try { fos.close(); } catch(Exception ex) {}
				if(fis!=null) try { fis.close(); } catch(Exception ex) {}
			}
		}
    	
    	return result;
	}
	
	/**
	 * Builds a ShortcutInfo from a shortcut-creation result. A bitmap extra is used as the icon
	 * first. Otherwise an icon resource is resolved through the owning package's resources, looked
	 * up by its full resource name. Any of title, icon and intent can end up null, and failures to
	 * load the resource icon are swallowed.
	 */
	public static ShortcutInfo parseShortcutIntent(Context c, Intent data) {
    	// get data from the shortcut 
       Intent actionIntent=data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name=data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		
		Bitmap shortcutBitmap=null;
		
		Parcelable bmp=data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if(bmp!=null && (bmp instanceof Bitmap)) {
			shortcutBitmap=(Bitmap)bmp;
		}

		if(shortcutBitmap==null) {
			Parcelable intentParcelableExtra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if(intentParcelableExtra!=null && (intentParcelableExtra instanceof Intent.ShortcutIconResource)) {
				// load the icon
				try {
					Intent.ShortcutIconResource sir=(Intent.ShortcutIconResource)intentParcelableExtra;
			    	Resources r=c.getPackageManager().getResourcesForApplication(sir.packageName);
			    	int resId=r.getIdentifier(sir.resourceName, null, null);
			    	shortcutBitmap=AppInitializer.loadBitmap(r, resId);
				} catch(Exception e) {}
			}
		}

		ShortcutInfo shortcut=new ShortcutInfo();
		shortcut.title=name;
		shortcut.icon=shortcutBitmap;
		shortcut.intent=actionIntent;
		
		return shortcut;
	}
}
