/*
 * Holds the six child views of one slot row, each looked up once by id when the constructor runs,
 * so code that keeps a RowCache can update the row without searching again.
 */
package com.nd.shortcut.shortcutslot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RowCache {
	ImageView panelItemEmpty;
	View panelItemContent;
	ImageView panelItemClose;
	ImageView panelItemIcon;
	ImageView panelItemIconS;
	TextView panelItemIconDesc;

	public RowCache(View row) {
		// 空的slot图标
		panelItemEmpty = (ImageView) row.findViewById(R.id.panel_item_empty);
		// 非空slot的内容
		panelItemContent = row.findViewById(R.id.panel_item_content);
		// 关闭slot图标
		panelItemClose = (ImageView) row.findViewById(R.id.panel_item_close);
		// No cast is checked against the layout; if an id is absent, findViewById returns null and
		// that field stays null.
		panelItemIcon = (ImageView) row.findViewById(R.id.panel_item_icon);
		panelItemIconS = (ImageView) row.findViewById(R.id.panel_item_icon_s);
		panelItemIconDesc = (TextView) row.findViewById(R.id.panel_item_icon_desc);
	}
}
