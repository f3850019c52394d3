/*
 * Backs a grid of shortcut slots, where each cell shows either an empty placeholder or a contact,
 * app or system shortcut with its icon and caption. The adapter keeps its own list of slot items,
 * and getView binds each one to a recycled row through updateItemView. Which click listener is
 * attached to a row depends on the delete-mode flag. Dragging one cell onto another goes through
 * exchange, which swaps the two items' contents in memory, writes both back through
 * ShortCutSlotPanelAccessor and refreshes the grid. Contact cells load the contact's photo from
 * the contacts provider and round its corners, or fall back to a bundled drawable.
 */
package com.nd.shortcut.shortcutslot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.shortcut.shortcutslot.db.ShortCutSlotPanelAccessor;
import com.nd.shortcut.shortcutslot.db.ShortCutSlotPanelItem;

import java.util.ArrayList;

public class ShortCutSlotDragGridViewAdapter extends BaseAdapter {
	/**
	 * The adapter's own list, filled by copying references from the caller's list, so adding to or
	 * clearing either list does not affect the other; the item objects themselves are shared.
	 */
	private ArrayList<ShortCutSlotPanelItem> shortCutSlotPanelItemList = new ArrayList<ShortCutSlotPanelItem>();
	/**
	 * When true, filled cells show their close button and lose their apply click; the grid must be
	 * refreshed for a change to show.
	 */
	public boolean isDeleteMode = false;

	private Context mContext;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener deleteItemListener;
	private View.OnClickListener applyItemListener;
	private View.OnClickListener selectMenuListener;

	public ShortCutSlotDragGridViewAdapter(Context context,
			ArrayList<ShortCutSlotPanelItem> shortCutSlotPanelItemList) {
		mContext = context;
		// addAll copies the element references; passing a null list here throws.
		this.shortCutSlotPanelItemList.addAll(shortCutSlotPanelItemList);
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}

	public View.OnLongClickListener getLongClickListener() {
		return longClickListener;
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public View.OnClickListener getDeleteItemListener() {
		return deleteItemListener;
	}

	public void setDeleteItemListener(
			View.OnClickListener deleteItemListener) {
		this.deleteItemListener = deleteItemListener;
	}

	public View.OnClickListener getApplyItemListener() {
		return applyItemListener;
	}

	public void setApplyItemListener(
			View.OnClickListener applyItemListener) {
		this.applyItemListener = applyItemListener;
	}

	public View.OnClickListener getSelectMenuListener() {
		return selectMenuListener;
	}
	
	public void setSelectMenuListener(
			View.OnClickListener selectMenuListener) {
		this.selectMenuListener = selectMenuListener;
	}

	public void clear() {
		// Empties only the adapter's copy; callers must call notifyDataSetChanged themselves,
		// since this method does not.
		shortCutSlotPanelItemList.clear();
	}

	@Override
	public int getCount() {
		return shortCutSlotPanelItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return shortCutSlotPanelItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when two cells trade contents.
		return position;
	}

	/**
	 * Swaps what two slots hold, not where the objects sit: each object stays at its index and
	 * takes the other's seven copied fields, so any field not copied stays with its slot.
	 * Out-of-range positions skip the swap, but the grid is still refreshed.
	 */
	public void exchange(int dragPostion, int dropPostion) {
		if (dragPostion >= 0 && dragPostion < shortCutSlotPanelItemList.size()
				&& dropPostion >= 0
				&& dropPostion < shortCutSlotPanelItemList.size()) {

			// A scratch object holds the drag item's fields while they are overwritten, the usual
			// three-step swap; copying drop into drag first without it would lose the drag values.
			ShortCutSlotPanelItem tmpObject = new ShortCutSlotPanelItem();
			ShortCutSlotPanelItem dragObject = (ShortCutSlotPanelItem) getItem(dragPostion);
			ShortCutSlotPanelItem dropObject = (ShortCutSlotPanelItem) getItem(dropPostion);
			copyItemObject(dragObject, tmpObject);
			copyItemObject(dropObject, dragObject);
			copyItemObject(tmpObject, dropObject);
			// Persistence runs after the in-memory swap; if either update throws, the exception is
			// only printed and the grid still shows the swapped order.
			try {
				ShortCutSlotPanelAccessor.getInstance(mContext)
						.updateShortCutSlotPanelItem(dragObject);
				ShortCutSlotPanelAccessor.getInstance(mContext)
						.updateShortCutSlotPanelItem(dropObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.notifyDataSetChanged();
	}

	private void copyItemObject(ShortCutSlotPanelItem srcObject,
			ShortCutSlotPanelItem descObject) {
		// A null source or target makes the copy a no-op rather than an error.
		if (descObject != null && srcObject != null) {
			descObject.itemFlag = srcObject.itemFlag;
			descObject.itemType = srcObject.itemType;
			descObject.itemTitleName = srcObject.itemTitleName;
			descObject.iconId = srcObject.iconId;
			descObject.itemIntent = srcObject.itemIntent;
			descObject.itemActionPkg = srcObject.itemActionPkg;
			descObject.itemActionClassName = srcObject.itemActionClassName;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RowCache rowCache;
		// View-holder pattern: the RowCache is built once per inflated row and reused through the
		// tag when the row is recycled.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shortcut_slot_panel_item, null);
			rowCache = new RowCache(view);
			view.setTag(rowCache);
		} else {
			rowCache = (RowCache) view.getTag();
		}

		ShortCutSlotPanelItem panelItem = (ShortCutSlotPanelItem) shortCutSlotPanelItemList
				.get(position);
		// flag 0 marks an empty slot
		if (panelItem.itemFlag == 0) {
			rowCache.panelItemEmpty.setVisibility(View.VISIBLE);
			rowCache.panelItemContent.setVisibility(View.GONE);
		} else {
			rowCache.panelItemEmpty.setVisibility(View.GONE);
			rowCache.panelItemContent.setVisibility(View.VISIBLE);
			updateItemView(rowCache, panelItem);
			if (isDeleteMode) {
				// INVISIBLE rather than GONE keeps the close button's space, so cells keep the
				// same layout in and out of delete mode.
				rowCache.panelItemClose.setVisibility(View.VISIBLE);
			} else {
				rowCache.panelItemClose.setVisibility(View.INVISIBLE);
			}
		}

		// Listeners and tags are reset on every bind because rows are recycled; each listener gets
		// the slot item from the clicked view's tag.
		rowCache.panelItemEmpty.setTag(panelItem);
		rowCache.panelItemEmpty.setOnClickListener(selectMenuListener);
		rowCache.panelItemEmpty.setOnLongClickListener(longClickListener);

		rowCache.panelItemContent.setTag(panelItem);
		rowCache.panelItemContent.setOnClickListener(applyItemListener);
		rowCache.panelItemContent.setOnLongClickListener(longClickListener);

		rowCache.panelItemClose.setTag(panelItem);
		rowCache.panelItemClose.setOnClickListener(deleteItemListener);
		// In delete mode a tap on a filled cell does nothing; only the close button acts, and long
		// press still works.
		if (isDeleteMode) {
			rowCache.panelItemContent.setOnClickListener(null);
		}

		return view;
	}

	public void updateItemView(RowCache rowCache,
			ShortCutSlotPanelItem panelItem) {
		// Types 1 and 2 treat itemActionPkg as a contact id for the photo lookup. A type outside
		// 1–4 changes nothing, so the row keeps whatever icon and caption it was last bound with.
		switch (panelItem.itemType) {
		case 1: // call
			rowCache.panelItemIcon.setImageBitmap(getPersonPhoto(mContext,
					panelItem.itemActionPkg,
					R.drawable.shortcut_slot_call));

			rowCache.panelItemIconS.setVisibility(View.VISIBLE);
			rowCache.panelItemIconS
					.setImageResource(R.drawable.shortcut_slot_call);
			rowCache.panelItemIconDesc.setText(panelItem.itemTitleName);
			break;

		case 2: // send message
			rowCache.panelItemIcon.setImageBitmap(getPersonPhoto(mContext,
					panelItem.itemActionPkg,
					R.drawable.shortcut_slot_send_msg));
			rowCache.panelItemIconS.setVisibility(View.VISIBLE);
			rowCache.panelItemIconS
					.setImageResource(R.drawable.shortcut_slot_send_msg);
			rowCache.panelItemIconDesc.setText(panelItem.itemTitleName);
			break;

		case 3: // run application
			ApplicationInfo appinfo;
			// If the package cannot be found, the exception is logged and the default icon shown.
			try {
				// Flag 0 asks for no extra metadata; a missing package throws
				// NameNotFoundException, which the catch below turns into the default activity
				// icon.
				appinfo = mContext.getPackageManager().getApplicationInfo(
						panelItem.itemActionPkg, 0);
				rowCache.panelItemIcon.setImageDrawable(mContext
						.getPackageManager().getApplicationIcon(appinfo));

			} catch (Exception e) {
				e.printStackTrace();
				rowCache.panelItemIcon.setImageDrawable(mContext
						.getPackageManager().getDefaultActivityIcon());
			}

			rowCache.panelItemIconS.setVisibility(View.GONE);
			rowCache.panelItemIconDesc.setText(panelItem.itemTitleName);

			break;

		case 4: // system operation
			rowCache.panelItemIcon.setImageResource(panelItem.iconId);
			rowCache.panelItemIconS.setVisibility(View.GONE);
			rowCache.panelItemIconDesc.setText(panelItem.itemTitleName);
			break;
		}

	}

	@SuppressWarnings("resource")
	public Bitmap getPersonPhoto(Context c, String PersonID, int defaultIco) {
		String photo_id = null;
		Cursor cur;
		String[] projection1 = { ContactsContract.Contacts.PHOTO_ID };
		String selection1 = ContactsContract.Contacts._ID + " = ?";
		cur = c.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, projection1,
				selection1, new String[] { String.valueOf(PersonID) }, null);
		// A null cursor sets the id to "0" so the second query still runs; with no matching
		// contact row the id stays null.
		if (cur == null) {
			photo_id = "0";
			Log.e("getPersonPhoto", selection1);
		} else {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				photo_id = cur.getString(0);
			}
			cur.close();
		}
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DATA15 };
		String selection = ContactsContract.Data._ID + " = ?";
		// Starts as an empty array so that a null cursor or no matching row both end in the
		// default-icon branch.
		byte[] data = new byte[0];
		cur = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				projection, selection, new String[] { String.valueOf(photo_id) }, null);
		if (cur == null) {
			Log.e("getPersonPhoto", selection);
		} else {
			if (cur.moveToFirst()) {
				data = cur.getBlob(0);
			}
			cur.close();
		}
		if ((data != null) && (data.length != 0)) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return getRoundedCornerBitmap(bitmap);
		} else {

			return BitmapFactory.decodeResource(c.getResources(), defaultIco);
		}

	}

	/**
	 * Paints an opaque rounded rectangle with a 12-pixel corner radius on a transparent ARGB
	 * canvas. SRC_IN then keeps bitmap pixels only where that shape was drawn. A 96×96 photo gives
	 * a 96×96 result whose four corners are transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12.0f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
