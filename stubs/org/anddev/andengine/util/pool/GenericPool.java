// Stand-in for AndEngine's GenericPool: keeps recycled items and hands them out again.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	public GenericPool() {
	}

	protected abstract T onAllocatePoolItem();

	protected void onHandleRecycleItem(final T pItem) {
	}

	protected void onHandleObtainItem(final T pItem) {
	}

	/** A recycled item, or a newly allocated one when none is left; onHandleObtainItem runs on either. */
	public T obtainPoolItem() {
		final T item;
		if(this.mAvailableItems.isEmpty()) {
			item = this.onAllocatePoolItem();
		} else {
			item = this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
		}
		this.onHandleObtainItem(item);
		return item;
	}

	public void recyclePoolItem(final T pItem) {
		this.onHandleRecycleItem(pItem);
		this.mAvailableItems.add(pItem);
	}
}
