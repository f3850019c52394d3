/*
 * Data holder for one slot row; field names match the table's columns, and the constants give the
 * values used for itemFlag and itemType.
 */
package com.nd.shortcut.shortcutslot.db;

public class ShortCutSlotPanelItem  {
		/**
		 * 该Item的标志位，是否被占用等
		 */
		public int itemFlag ;
		
		
		public static final int ITEMFLAG_EMPTY = 0;   //标志位为空,即未初始化
		public static final int ITEMFLAG_STONE = 1;   //标志位占有
		
		public int itemType;
		public static final int ITEMTYPE_Phone  = 1;   //打电话
		public static final int ITEMTYPE_SMS  = 2;   //要发短信
		public static final int ITEMTYPE_APP  = 3;   //启动应用
		public static final int ITEMTYPE_SET  = 4;   //启动设置
		
		
		public String itemIntent;
		
		/**
		 * Primary key, and the lookup key for get, update and delete.
		 */
		public int itemId ;
		public String itemTitleName ;
		public int iconId  ;
		
		public String itemActionPkg;
		public String itemActionClassName;
		
}
