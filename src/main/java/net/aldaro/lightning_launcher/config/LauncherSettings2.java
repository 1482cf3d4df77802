package net.aldaro.lightning_launcher.config;

/**
 * The settings of one page. Field names are the keys of the workspace settings preferences, and
 * the default*Config objects hold what the page's items use unless they have their own.
 */
public class LauncherSettings2 {
	public boolean backgroundWallpaper=true;
	public int backgroundColor=0xff000000;
	public LayoutMode layoutMode=LayoutMode.GRID;
	public int gridLayoutModeNumColumns=4;
	public int gridLayoutModeHorizontalLineColor=0x00000000;
	public int gridLayoutModeVerticalLineColor=0x00000000;
	public boolean allowDualPosition=false;
	public PerOrientationConfig perOrientationConfig=PerOrientationConfig.SINGLE;
	public ScreenOrientation screenOrientation=ScreenOrientation.SYSTEM;
	public boolean statusBarHide=false;

	public ItemConfig defaultItemConfig=new ItemConfig();
	public ShortcutConfig defaultShortcutConfig=new ShortcutConfig();
	public WidgetConfig defaultWidgetConfig=new WidgetConfig();
	public FolderConfig defaultFolderConfig=new FolderConfig();
}
