/*
 * Shows a fixed five-entry menu of system shortcuts and returns the one the user picks. Captions
 * come from a string array and icons from a parallel drawable array. Index i in those arrays lines
 * up with case i in getIntentString. A tap returns RESULT_OK with the icon id, caption and action
 * string, plus the alarm package and class names stored in preferences, then finishes. The close
 * button finishes without a result.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.util.SystemUtil;

public class ShortCutSlotQuickSelectActivity extends Activity {
	private ListView listview;
	/**
	 * Static, yet reassigned on every onCreate, so all instances share the arrays of the most
	 * recently created screen.
	 */
	private static String[] txt;
	private static int[] imgResId;
	LayoutInflater inflater;
	private SharedPreferences sp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_quick_set);
		sp = getSharedPreferences("ShortCutSlotPrefs", MODE_PRIVATE);
		// The list always asks for five rows, so this array needs at least five entries or binding
		// a row throws ArrayIndexOutOfBoundsException.
		txt = getResources().getStringArray(R.array.shortcut_slot_quick_set_list);
		imgResId = new int[]{R.drawable.shortcut_slot_battery_manager,R.drawable.shortcut_slot_set_alarm,
				R.drawable.shortcut_slot_set_time,R.drawable.shortcut_slot_app_manager,R.drawable.shortcut_slot_set_ring};
		ImageView close_sp_btn = (ImageView) findViewById(R.id.close_sp_btn);
		close_sp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.list_top);

        MyListAdapter adapter = new MyListAdapter();
        listview.setAdapter(adapter);
        
	}
	
	/**
	 * Maps a row index to the action string returned to the caller; any index outside 0–4 yields
	 * an empty string.
	 */
	private String getIntentString(int pos){
		String s = "";
		switch (pos) {
		case 0:
			s = "android.intent.action.POWER_USAGE_SUMMARY";
			break;
		case 1:
			s = SystemUtil.ALARM_CLOCK;
			break;
		case 2:
			s = "android.settings.DATE_SETTINGS";
			break;
		case 3:
			s = SystemUtil.APP_MANAGER;
			break;
		case 4:
			s = "android.settings.SOUND_SETTINGS";
			break;
		default:
			break;
		}
		return s;
	}

	
	private static class MyViewHolder{
		private LinearLayout line;
		private ImageView img;
		private TextView txt;
	}
	
	
    class MyListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyListAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount() {
            // Fixed at five to match imgResId and the cases in getIntentString; adding an entry
            // means changing all three together.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; rows are built only from position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	MyViewHolder viewCache;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dialog_choose_quick_set_item, null);
                // 构造一个MyViewHolder对象
                viewCache = new MyViewHolder();
                // 把子view对象赋值给MyViewHolder中相应的属性
                viewCache.line = (LinearLayout) convertView.findViewById(R.id.dialog_quick_set_line);
                viewCache.img = (ImageView) convertView.findViewById(R.id.dialog_quick_set_img);
                viewCache.txt = (TextView) convertView.findViewById(R.id.dialog_quick_set_txt);
                // 通过setTag将MyViewHolder对象关联到convertView
                convertView.setTag(viewCache);
            } else {
                // 如果convertView已经构造过，可直接通过getTag取出MyViewHolder对象，这样就不用再去findViewById
            	viewCache = (MyViewHolder) convertView.getTag();
            }

            // 给item的子view赋值
            viewCache.img.setImageResource(imgResId[position]);
            viewCache.txt.setText(txt[position]);
            
            // A new listener is attached on each bind, capturing this position, so a recycled row
            // always reports the entry it now shows.
            viewCache.line.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final Intent mIntent = new Intent(ShortCutSlotQuickSelectActivity.this, ShortCutSlotPanelMainActivity.class);
					mIntent.putExtra("imgId", imgResId[position]);
					mIntent.putExtra("names", txt[position]);
					mIntent.putExtra("intent", getIntentString(position));
					// The alarm package and class are read and returned for every row, not only
					// the alarm one, and default to empty strings when unset.
					String pkg_name = sp.getString("alarm_pkg_name", "");
					String class_name = sp.getString("alarm_class_name", "");
					mIntent.putExtra("pkg", pkg_name);
					mIntent.putExtra("className", class_name);
					
					setResult(RESULT_OK, mIntent); 
					finish();
				}
            });


            return convertView;
        }
    }
   
}
