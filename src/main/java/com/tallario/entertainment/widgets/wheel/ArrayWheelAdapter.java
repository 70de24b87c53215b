/*
 * Supplies item text and item count to a wheel view from either an array of arbitrary objects or a
 * list of entities. A non-empty entity list takes priority over the array in both getItemText and
 * getItemsCount, so the two methods always read the same source. An index outside the chosen
 * source gives null text.
 */
package com.tallario.entertainment.widgets.wheel;

import android.content.Context;

import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.utils.CollectionUtils;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private ArrayList<RegistDropDownListAllItemEntity> entityList;
	private Object items[];

	public ArrayWheelAdapter(Context context, Object items[]) {
		super(context);
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, ArrayList<RegistDropDownListAllItemEntity>entityList) {
		super(context);
		this.entityList = entityList;
		// Leaves the array non-null so that, if the list is empty, the count is 0 and text lookups
		// return null.
		this.items = new Object[0];
	}

	@Override
	public CharSequence getItemText(int index) {
        // An empty or null list falls through to the array, which the list constructor leaves
        // empty.
        if(CollectionUtils.isNotEmpty(entityList)){
            if (index >= 0 && index < entityList.size()) {
                return entityList.get(index).Text;
            }
            return null;
        }
		if (index >= 0 && index < items.length) {
			Object item = items[index];
			if (item instanceof CharSequence) {
				// CharSequence items are returned as they are, so styled text keeps its spans; any
				// other object is shown through toString.
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
	    // Must pick its source the same way getItemText does, or the wheel would ask for indexes
	    // that have no text.
	    if(CollectionUtils.isNotEmpty(entityList))return entityList.size();
		return items.length;
	}
}
