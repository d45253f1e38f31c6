/*
 * Feeds a RecyclerView from a database Cursor and leaves row binding to subclasses through
 * bindCursor. A DataSetObserver registered on the current cursor keeps dataValid in step with that
 * cursor and refreshes every row on each change. swapCursor moves the observer to a new cursor,
 * resolves the id column by name and then sends either a full refresh or a single insert or remove
 * notice. onBindViewHolder and getItemId both move the shared cursor to the requested row before
 * reading it, so the cursor's position changes between calls.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	/**
	 * True only while a non-null cursor is attached and has not reported invalidation;
	 * getItemCount returns 0 otherwise.
	 */
	private boolean dataValid;
	/**
	 * The column index is resolved once for each cursor, and it is -1 while no cursor is attached.
	 */
	private int idColumn;
	private Cursor cursor;
	private Context context;
	private DataSetObserver observer;
	
	public static enum NotifyMode { UNSPECIFIED, ITEM_INSERTED, ITEM_REMOVED };
	
	public static class CursorViewHolder extends RecyclerView.ViewHolder {
		private View secondaryView;
		public CursorViewHolder(View itemView,View secondaryView) {
			super(itemView);
			this.secondaryView = secondaryView;
		}
	}
	
	/**
	 * A change marks the data valid again, an invalidation marks it unusable, and both redraw
	 * every row.
	 */
	private class ChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();			
			dataValid = true;
			
			//call notify
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			dataValid = false;
			
			//call notify
			notifyDataSetChanged();
		}		
	}
	
	/**
	 * Initialize cursor adapter.
	 */
	public CursorRecyclerAdapter(Context context,Cursor cursor,String idColumn) {
		this.context = context;
		this.cursor = cursor;
		this.dataValid = cursor!=null;
		// getColumnIndex returns -1 for an unknown column here, while swapCursor uses
		// getColumnIndexOrThrow and fails instead.
		this.idColumn = this.dataValid ? cursor.getColumnIndex(idColumn) : -1;
		this.observer = new ChangeObserver();
		if (cursor!=null) {
			cursor.registerDataSetObserver(observer);
		}
	}
	
	@Override
	public void onBindViewHolder(VH viewHolder, int position) {
		if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The cursor is positioned on the row before each bind, so bindCursor reads the current
        // row straight from it.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindCursor(viewHolder, cursor);
	}
	
	public abstract void bindCursor(VH viewHolder, Cursor cursor);
	
	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// The argument is ignored and stable ids are always requested; getItemId supplies them
		// from the id column.
		super.setHasStableIds(true);
	}
	
	@Override
	public int getItemCount() {
		 if (dataValid && cursor != null) {
	            return cursor.getCount();
	        } else {
	            return 0;
	        }
	}

	/**
	 * Method for changing cursor with only idName as a key.
	 */
	public void changeCursor(Cursor cursor,String idName) {
		// Passing -1 as the index makes handleChange refresh every item, whatever the mode.
		changeCursor(cursor,idName,NotifyMode.UNSPECIFIED,-1);
	}

	/**
	 * Method for changing cursor with advanced item modification detection.
	 * <p>Item modification could be defined by:
	 * <ul>
	 * <li/>{@link NotifyMode#UNSPECIFIED} - No specified. All items are updated by call notifyDataSetChanged()<br/>
	 * <li/>{@link NotifyMode#ITEM_INSERTED} - Single item inserted at index of itemIndex<br/>
	 * <li/>{@link NotifyMode#ITEM_REMOVED} - Single item removed at index of itemIndex<br/>
	 * </ul>
	 * An itemIndex of -1 always updates all items.
	 */
	public void changeCursor(Cursor cursor,String idName,NotifyMode notifyMode,int itemIndex) {
		Cursor old = swapCursor(cursor,idName,notifyMode,itemIndex);
        if (old != null) {
            // Unlike swapCursor, this closes the replaced cursor, so the caller must not use it
            // afterwards.
            old.close();
        }
	}
	
	@Override
	public long getItemId(int position) {
		if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        // 0 is returned when there is no valid cursor or when the position lies outside it.
        return 0;
	}
	public Cursor swapCursor(Cursor newCursor,String idColumn,NotifyMode notifyMode,int itemIndex) {
        // Swapping in the same cursor returns null and sends no notification, so changeCursor then
        // closes nothing.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && observer!=null) {
        	// The observer is taken off the old cursor so that its later changes no longer reach
        	// this adapter.
        	oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
        	if(this.observer!=null) {
        		cursor.registerDataSetObserver(this.observer);
        	}
            this.idColumn = newCursor.getColumnIndexOrThrow(idColumn);
            dataValid = true;
        } else {
            this.idColumn = -1;
            dataValid = false;
        }
        
        // Notification comes after the cursor, the column and dataValid are updated, so the
        // RecyclerView reads the new data.
        handleChange(notifyMode, itemIndex);
        return oldCursor;
    }
	
	private void handleChange(NotifyMode notifyMode,int itemIndex) {
		// For example itemIndex 3 with ITEM_REMOVED calls notifyItemRemoved(3), while index 5 with
		// UNSPECIFIED, or any mode with -1, calls notifyDataSetChanged.
		if (itemIndex==-1) {
			notifyDataSetChanged();
			return;
		}
		
		switch (notifyMode) {
			case ITEM_INSERTED:
				notifyItemInserted(itemIndex);
				break;
			case ITEM_REMOVED:
				notifyItemRemoved(itemIndex);
				break;
			default:
				notifyDataSetChanged();
				break;
		}
	}
}
