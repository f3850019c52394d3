/*
 * Shows a dialog-style list of launcher apps and returns the tapped one to its caller. onCreate
 * wires the close controls, then showOrLoadApplications reads the app list from the application
 * object on a worker thread and hands it to the UI thread through a Handler, which hides the
 * progress bar and attaches the adapter. The adapter binds each row through an ItemCache tag and
 * starts a LoadIconTask for icons not yet fetched. A row click puts the app's title, package and
 * class into the result intent and finishes. getAllToList can also rebuild the list directly from
 * a PackageManager query.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.crash.CrashApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用选择列表
 *
 */
public class ShortCutSlotAppSelectActivity extends Activity {

    /**
     * Set in onCreate and used by the adapter to inflate rows, so it must be assigned before any
     * adapter is attached.
     */
    LayoutInflater inflater ;
    /**
     * Replaced on the worker thread by the application's list; the adapter keeps whichever
     * reference this field holds when the handler runs.
     */
    private List<ShortCutSlotAppItem> appCacheList = new ArrayList<ShortCutSlotAppItem>();
	private ListView listview;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose_app);

        //关闭按钮
        ImageView close_sp_btn = (ImageView) findViewById(R.id.close_sp_btn);
        close_sp_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //弹出窗口灰色背景
        LinearLayout popupWindowBlank = (LinearLayout)findViewById(R.id.popwindow_blank);
        popupWindowBlank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        LinearLayout dialog_title_line = (LinearLayout)findViewById(R.id.dialog_title_line);
        // The empty listener makes the title line clickable, so taps on it are consumed and do
        // nothing.
        dialog_title_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});	

        // Both fields must be set before showOrLoadApplications, because the handler uses listview
        // and the adapter uses inflater.
        inflater = getLayoutInflater();
        listview = (ListView) findViewById(R.id.list_top);
        showOrLoadApplications();
    }
   
    //数据加载
    private void showOrLoadApplications() {
        final LinearLayout app_list_progressbar = (LinearLayout) findViewById(R.id.app_list_progressbar);
        // Created on the UI thread during onCreate, so handleMessage runs there and may touch
        // views.
        final Handler handler = new Handler(){
        	public void handleMessage(Message msg) {
        		try {
					// Any failure hiding the progress bar is ignored, so the adapter is still
					// attached.
					app_list_progressbar.setVisibility(View.GONE);
				} catch (Exception e) {
				}
        	    AppSelectViewAdapter adapter = new AppSelectViewAdapter(appCacheList);
        	    listview.setAdapter(adapter);
        	}
        };
		new Thread(){
        	public void run() {
        		CrashApplication ca = (CrashApplication) getApplication();
        		appCacheList = ca.getAppCacheList();
			    // The message is sent only after the field is reassigned, so the handler builds
			    // the adapter from the new list.
			    handler.sendEmptyMessage(0);
        		
        	}
        }.start();
    	
    }
    
    
    
    private View.OnClickListener itemClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the ItemCache set in getView, whose app field was refreshed on the last
			// bind, so the click reports the item currently shown.
			ItemCache cache = (ItemCache)v.getTag();
			
			Intent mIntent = new Intent(ShortCutSlotAppSelectActivity.this,ShortCutSlotPanelMainActivity.class);
			mIntent.putExtra("names", cache.app.title);
			mIntent.putExtra("pkg", cache.app.componentName.getPackageName());
			mIntent.putExtra("className", cache.app.componentName.getClassName());
			ShortCutSlotAppSelectActivity.this.setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	
    /**
     * Queries every activity in the MAIN/LAUNCHER category and rebuilds appCacheList with one item
     * per result, carrying only title and componentName. Logged times use integer division, so
     * 2500 ms prints as 2. On an exception the stack is printed and the list keeps whatever was
     * added so far.
     */
    public void getAllToList(){
       Date d = new Date();
       long n = d.getTime();
        Log.e("asd", "begin time ="+n);

    	try {
            PackageManager pkgmanager = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = pkgmanager.queryIntentActivities(mainIntent, 0);
            
	        Log.e("asd", "begin time ="+(new Date().getTime() - n)/1000);

  	        // TODO 应该添加手机中应用的数量改变以后重新加载。暂时先不加这个了
            
	        Log.e("asd", "begin time ="+(new Date().getTime() - n)/1000);

  	        appCacheList.clear();
   	        for (ResolveInfo reInfo : resolveInfos) {
    	       String activityName = reInfo.activityInfo.name; // 获得该应用程序的启动Activity的name
    	       String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的包名
    	       String appLabel = (String) reInfo.loadLabel(pkgmanager); // 获得应用程序的Label
    	       // 为应用程序的启动Activity 准备ComponentName
    	       ComponentName componentName = new ComponentName(pkgName, activityName);
    	       ShortCutSlotAppItem appInfo = new ShortCutSlotAppItem();
    	       appInfo.title = appLabel;
    	       appInfo.componentName = componentName;
    	       appCacheList.add(appInfo);
    	       
    	   } 
   	        Log.e("asd", "begin time ="+(new Date().getTime() - n)/1000);

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	

    }
      
    
	
    /**
     * Per-row holder stored as the row's tag; its app field is overwritten on every bind.
     */
    private static class ItemCache {
		private ImageView net_item_icon;
		private TextView net_item_pkg;
		private ShortCutSlotAppItem app;
	}

    /**
     * Expects params in the order: item, PackageManager, row view. doInBackground returns the
     * view, or null if anything fails.
     */
    private static class LoadIconTask extends AsyncTask<Object, Void, View> {
    	@Override
    	protected View doInBackground(Object... params) {
    		View view = null;
    		try {
        		ShortCutSlotAppItem  app = (ShortCutSlotAppItem) params[0];
        		PackageManager pkgMgr = (PackageManager) params[1];
        		view = (View) params[2];
    			// Skips the fetch when an earlier task already stored this item's icon.
    			if(!app.icon_loaded){
    				Drawable icon = pkgMgr.getApplicationIcon(app.appinfo);
    				app.cached_icon = icon;
    				app.icon_loaded = true;
    			}
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
    		return view;
    	}

    	@Override
    	protected void onPostExecute(View viewToUpdate) {
    		try {
    			// The tag is read when the task finishes, so a row recycled meanwhile shows the
    			// cached icon of the item it now holds. A null view throws here and is caught.
    			ItemCache entryToUpdate = (ItemCache) viewToUpdate.getTag();
            	entryToUpdate.net_item_icon.setImageDrawable(entryToUpdate.app.cached_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
	
    private class AppSelectViewAdapter extends BaseAdapter  {
    	List<ShortCutSlotAppItem> appList;
    	
    	public AppSelectViewAdapter( List<ShortCutSlotAppItem> apps){
    		super();
    		this.appList = apps;
    	}
    	
		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return appList != null ? appList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if( appList != null && position >= 0 && position < appList.size() ){
				return appList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemCache cache = null;
			// Only a freshly inflated row gets a new holder; a recycled row reuses the one in its
			// tag.
			if (convertView == null) {
	            convertView = inflater.inflate(R.layout.shortcut_slot_app_search_list_item, null);
	            cache = new ItemCache();
	            cache.net_item_icon = (ImageView) convertView.findViewById(R.id.net_item_icon);
	            cache.net_item_pkg = (TextView) convertView.findViewById(R.id.net_item_pkg);
	            
	            convertView.setTag(cache);
			}
			else{
				cache = (ItemCache) convertView.getTag();
			}
			// One listener serves every row; it tells rows apart by their tag.
			convertView.setOnClickListener(itemClickListner);

				ShortCutSlotAppItem app = appList.get(position);
				cache.app = app;
				try {
					// Looked up on every bind. On NameNotFoundException appinfo keeps its old
					// value, which is null the first time, and then no icon task starts.
					cache.app.appinfo = getPackageManager().getApplicationInfo(app.componentName.getPackageName(),0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				cache.net_item_pkg.setText(app.title);
				// Sets the cached icon, or null before loading, which also clears the icon a
				// recycled row showed for an earlier item.
				cache.net_item_icon.setImageDrawable(app.cached_icon);
				if(!app.icon_loaded && app.appinfo != null){
					// A task starts only for items whose icon is not loaded and whose appinfo was
					// found.
					new LoadIconTask().execute(app, getPackageManager(), convertView);
				}
			
			
			
			return convertView;
		}

    	
    }

}
