/*
 * Reports device memory in KB and frees memory by killing background processes. getTotalMemo reads
 * total memory once from /proc/meminfo and caches it, getAvailMemo asks ActivityManager, and used
 * memory and the usage percentage are derived from those two. killAllAppNoRoot walks the running
 * processes, asks filterApp which packages may be killed, adds up their private dirty memory,
 * kills them, and reports how much memory was freed. All calls share one instance built from the
 * first Context passed to getInstance.
 */
package com.nd.shortcut.shortcutslot.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class SystemMemoryUtil {
	private static final String PROC_MEMINFO = "/proc/meminfo";
	private Context context;
	private ActivityManager am;
	private PackageManager pm;
	public static final String PANDAHOME_CLEANER_REFRESH = "com.nd.pandahome.cleaner";
	public static final String SYSTEM_WALL_PAK = "com.android.systemui";
	public static final String QUICK_TAP_PKG = "com.nd.shortcut.shortcutslot";
	public static final String I_LAUNCHER_PKG = "com.nd.android.ilauncher";
	public static final String SMART_HOME_PKG = "com.nd.android.smarthome";
	public static final String FLASHLIGHT_PKG = "com.nd.android.widget.pandahome.flashlight";
	
	/**
	 * Cached MemTotal in KB. -1 means it has not been read yet, and it is also what getTotalMemo
	 * returns if /proc/meminfo cannot be read.
	 */
	private int totoalMemory = -1;
	private static SystemMemoryUtil instance;

	private SystemMemoryUtil(Context ctx) {
		this.context = ctx;
		pm = context.getApplicationContext().getPackageManager();
		am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Double-checked lazy creation. Only the first caller's Context is kept; later ctx arguments
	 * are ignored.
	 */
	public static SystemMemoryUtil getInstance(Context ctx) {
		if (instance == null) {
			synchronized (SystemMemoryUtil.class) {
				if (instance == null) {
					instance = new SystemMemoryUtil(ctx);
				}
			}
		}
		return instance;
	}

	public int getAvailMemo() {// 获取android当前可用内存大小

		int avaiableMem = 0;
		ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoInfo);
		avaiableMem = (int) (memoInfo.availMem / (1024));// 内存单位为 KB
		return avaiableMem;
	}

	/**
	 * Reads lines until one contains "memtotal" in any case, then deletes every non-digit, so
	 * "MemTotal:  1843200 kB" becomes 1843200 (KB, the same unit as getAvailMemo). The value is
	 * cached after the first successful read.
	 */
	public int getTotalMemo() {
		// 获取android总内存大小

		if(totoalMemory != -1){
			return totoalMemory;
		}
		
		File file = new File(PROC_MEMINFO);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String str = null;
			do {
				str = br.readLine();
			} while (str != null && str.toLowerCase().indexOf("memtotal") == -1);
			br.close();
			if (str != null) {
				str = str.replaceAll("\\D*", "").trim();
			}
			int num = Integer.parseInt(str);
			totoalMemory = num;
			return num;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totoalMemory;
	}
	
	/**
	 * Used memory as a whole percentage, truncated. With total 2,000,000 KB and 500,000 KB
	 * available, used is 1,500,000 KB, giving 75.
	 */
	public int getMemoryPercentage(){
		//总内存
		int total = getTotalMemo();
		
		int useAmount = getUsedMemoryAndAmount();
		
		float rat = 1.0f*useAmount/total;
		
		return (int)(rat * 100);
		
	}
	
	public  int getUsedMemoryAndAmount() {//获取已经使用的内存
		int totalMemo = getTotalMemo();
		int avaiableMem = getAvailMemo();
		int usedMem = totalMemo - avaiableMem;
		return usedMem;
	}
	
	/**
	 * Either branch runs killAllAppNoRoot with the same refresh flag.
	 */
	public int killAppDispatch(boolean refresh){
		if(SystemUtil.hasRootPermission()){
			return killAllAppNoRoot(refresh);
		}else{
			//执行无root环境的杀进程
			return killAllAppNoRoot(refresh);
		}
	}
	
	/**
	 * Returns the freed memory in KB: the sum of the killed processes' private dirty memory,
	 * capped at the drop in used memory measured before and after the kills. If refresh is set, it
	 * broadcasts PANDAHOME_CLEANER_REFRESH afterwards.
	 */
	public synchronized int killAllAppNoRoot(boolean refresh) {
		List<ActivityManager.RunningAppProcessInfo> mAllRunAppInfo = am.getRunningAppProcesses();// 获取所有正在运行的包名
		int beforKillUsedMem = getUsedMemoryAndAmount();
		int afterKillUsedMem = 0;
		int count = 0;
		int relMemo = 0;
		int reduceMemo = 0;
		int pid ;
		ApplicationInfo appInfo;
		// An extra entry that has only a process name is appended, so that name also goes through
		// the package lookup below.
		ActivityManager.RunningAppProcessInfo run = new ActivityManager.RunningAppProcessInfo();
		run.processName = "com.nd.weather.widgetService";
		mAllRunAppInfo.add(run);
		 
		for (ActivityManager.RunningAppProcessInfo info : mAllRunAppInfo) {
			
			String packageName = info.processName;
			
			try {

				// The process name is looked up as a package name. Names that are not package
				// names throw NameNotFoundException and are only logged and counted.
				appInfo = pm.getApplicationInfo(packageName, 0);

				if (filterApp(appInfo)) {
					pid = info.pid;
					android.os.Debug.MemoryInfo[] tmpMemoryInfo = am
							.getProcessMemoryInfo(new int[] { pid });

					relMemo = tmpMemoryInfo[0].getTotalPrivateDirty();

					reduceMemo += relMemo;
					Log.e("lll", "kill the app==" + appInfo.loadLabel(pm));
					am.killBackgroundProcesses(appInfo.packageName);
					// Only updated after a kill. If nothing is killed, it stays 0 and reduceMemo
					// stays 0.
					afterKillUsedMem = getUsedMemoryAndAmount();
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("lll", "do NameNotFoundException packageName==" + packageName);
				count++;
				Log.e("lll", "do NameNotFoundException count==" + count);
			}
		}
		
		if(refresh){
			//杀进程后刷新view
			Intent intent = new Intent(PANDAHOME_CLEANER_REFRESH);
			context.sendBroadcast(intent);
		}
		
		
		// Caps the estimate at the measured drop. A sum of 80,000 KB against a drop from 1,500,000
		// KB to 1,450,000 KB returns 50,000.
		if((beforKillUsedMem - afterKillUsedMem) < reduceMemo){
			reduceMemo = (beforKillUsedMem - afterKillUsedMem);
		}
		
		return reduceMemo;
	}

	/**
	 * Returns true when a package may be killed. It is false for this app, for
	 * com.nd.android.pandahome2, and for system apps that have not been updated; an updated system
	 * app has both flags set and passes.
	 */
	public static boolean filterApp(ApplicationInfo info) {
		if ((info.packageName.equals(QUICK_TAP_PKG))
				|| (info.packageName.equals("com.nd.android.pandahome2"))) {
			return false;
		}
		if (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
				&& ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
			return false;
		}

		return true;
	}
}
