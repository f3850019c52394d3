/*
 * Fills two lists at creation, the launch intents and their resolved activities, in the same order
 * so that one adapter position indexes both. The adapter reads labels and icons from the resolved
 * list, and a tap launches the intent at the same index. onDestroy starts the spot service however
 * the screen is closed, by a tap or by back.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent apps for systems without their own recent apps view (below API 14): a grid of the recent
 * tasks' icons and labels. A tap launches the task; the spot comes back when this closes.
 */
public class RecentRunningActivity extends Activity {

	private static final int MAX_RECENT_TASKS = 12;
	private List<Intent> intents = new ArrayList<Intent>();
	private List<ResolveInfo> infos = new ArrayList<ResolveInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_slot_recent_running);
		final PackageManager pm = getPackageManager();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most MAX_RECENT_TASKS. Entries that fail to resolve or belong to this app
		// are dropped, so the grid can show fewer; 12 tasks, one unresolved and one this app's
		// own, give 10 tiles.
		for (ActivityManager.RecentTaskInfo task : am.getRecentTasks(MAX_RECENT_TASKS, 0)) {
			// A copy, so flags added at launch never change the task's own base intent.
			Intent intent = new Intent(task.baseIntent);
			ResolveInfo info = pm.resolveActivity(intent, 0);
			if (info != null && !getPackageName().equals(info.activityInfo.packageName)) {
				intents.add(intent);
				infos.add(info);
			}
		}
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return infos.size();
			}

			@Override
			public Object getItem(int position) {
				return infos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused, and icon and label are set on every bind, so a reused row never
				// keeps the previous task's.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.shortcut_slot_recent_running_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.itemImage)).setImageDrawable(infos
						.get(position).loadIcon(pm));
				((TextView) convertView.findViewById(R.id.itemText)).setText(infos.get(position)
						.loadLabel(pm));
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemUtil.startActivitySafely(RecentRunningActivity.this, intents.get(position));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		SystemUtil.openMagicPoint(this, true);
		super.onDestroy();
	}
}
