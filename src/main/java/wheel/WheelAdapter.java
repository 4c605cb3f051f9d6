/*
 * Adapter for WheelView over a raw list whose elements must be Category. getItem casts the element
 * and returns its name, so an element of any other type throws ClassCastException, and so does a
 * null element when getName is called on it.
 */
package wheel;

import java.util.List;

import android.content.Context;

import app.rescue.model.Category;

/**
 * 滚轮的数据：一组 Category，每项显示它的名称。
 */
public class WheelAdapter {

	private final List items;

	public WheelAdapter(Context context, List items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public String getItem(int index) {
		return ((Category) items.get(index)).getName();
	}
}
