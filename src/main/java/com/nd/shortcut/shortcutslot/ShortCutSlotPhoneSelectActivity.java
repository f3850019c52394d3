/*
 * Shows a list of phone numbers as a dialog-style screen and returns the one the user taps. The
 * caller supplies the numbers, along with a type, display name and contact id, as intent extras. A
 * tap on a row sends these values back unchanged, together with the chosen number, as a RESULT_OK
 * result and closes the screen. The close button and the blank area around the dialog finish
 * without setting a result, so the caller sees the default canceled result. When the float-window
 * preference is on, SystemUtil.openMagicPoint is called with false during creation.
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

import java.util.ArrayList;

public class ShortCutSlotPhoneSelectActivity extends Activity {
	private ListView listview;
	private Context ctx;
	private int type;
	private String displayName;
	private int contactId;
	private LayoutInflater inflater;
	private boolean is_float_window_show;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		SharedPreferences sp = getSharedPreferences("ShortCutSlotPrefs", MODE_PRIVATE);
		is_float_window_show = sp.getBoolean("is_float_window_show", false);
		
		final Intent intent = getIntent();
		setContentView(R.layout.dialog_choose_phone);

		ImageView close_sp_btn = (ImageView) findViewById(R.id.close_sp_btn);
		close_sp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout popupWindowBlank = (LinearLayout) findViewById(R.id.popwindow_blank);
		popupWindowBlank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// swallow clicks on the title so they don't close the dialog
		LinearLayout dialog_title_line = (LinearLayout) findViewById(R.id.dialog_title_line);
		dialog_title_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		inflater = this.getLayoutInflater();
		listview = (ListView) findViewById(R.id.list_top);

		// These three values are only stored here and are echoed back in the result; missing int
		// extras default to 0.
		type = intent.getIntExtra("type", 0);
		displayName = intent.getStringExtra("displayName");
		contactId = intent.getIntExtra("contactId", 0);

		PhoneSelectViewAdapter phoneSelect = new PhoneSelectViewAdapter(
				intent.getStringArrayListExtra("listPhones"));
		listview.setAdapter(phoneSelect);
		
		if (is_float_window_show) {
			SystemUtil.openMagicPoint(ctx, false);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Per-row holder; phone is rewritten on every bind so the click listener reads the number
	 * currently shown in a recycled row.
	 */
	private static class ItemCache {
		private TextView itemPhoneNo;
		private String phone;
	}

	/**
	 * A single listener is shared by all rows and finds the tapped number through the row's tag.
	 */
	private View.OnClickListener itemClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ItemCache cache = (ItemCache) v.getTag();

			final Intent mIntent = new Intent(
					ShortCutSlotPhoneSelectActivity.this,
					ShortCutSlotPanelMainActivity.class);
			mIntent.putExtra("phone", cache.phone);
			mIntent.putExtra("type", type);
			mIntent.putExtra("displayName", displayName);
			mIntent.putExtra("contactId", contactId);

			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	private class PhoneSelectViewAdapter extends BaseAdapter {
		ArrayList<String> listPhones;

		public PhoneSelectViewAdapter(ArrayList<String> list) {
			listPhones = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView never runs and never reaches its unguarded
			// get.
			return listPhones != null ? listPhones.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listPhones != null && (position >= 0)
					&& (position < listPhones.size()) ? listPhones
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemCache cache;

			if (null == convertView) {
				convertView = inflater
						.inflate(
								R.layout.shortcut_slot_phone_select_list_item,
								null);

				cache = new ItemCache();
				cache.itemPhoneNo = (TextView) convertView
						.findViewById(R.id.item_phone_no);

				convertView.setTag(cache);
			} else {
				cache = (ItemCache) convertView.getTag();
			}

			convertView.setOnClickListener(itemClickListner);

			String phone = listPhones.get(position);
			cache.phone = phone;
			cache.itemPhoneNo.setText(phone);

			return convertView;
		}
	}
	
}
