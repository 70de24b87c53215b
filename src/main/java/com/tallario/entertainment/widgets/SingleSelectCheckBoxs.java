/*
 * setData rebuilds the row from a tag list, creating one CheckBox per tag and keeping them in
 * boxes. When a box becomes checked, its listener unchecks every other box and then reports that
 * box's tag. The updating flag is set while the others are unchecked, and the listener ignores
 * events during that time. Tapping a checked box unchecks it, leaving none checked, and reports
 * nothing.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tallario.entertainment.widgets.tag.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of check boxes, one per tag, of which at most one is checked: checking one
 * unchecks the others and reports its tag to the {@link OnSelectListener}.
 */
public class SingleSelectCheckBoxs extends LinearLayout {

	public interface OnSelectListener {
		void onSelect(Tag tag);
	}

	private final List<CheckBox> boxes = new ArrayList<CheckBox>();
	private OnSelectListener mListener;
	private boolean updating;

	public SingleSelectCheckBoxs(Context context) {
		super(context);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	/** Shows one check box per tag (its title, in its colour), none checked. */
	public void setData(List<Tag> tags) {
		// Old boxes and their listeners are dropped first, so passing null clears the row.
		removeAllViews();
		boxes.clear();
		if (tags == null) {
			return;
		}
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		for (final Tag tag : tags) {
			final CheckBox box = new CheckBox(getContext());
			box.setText(tag.getTitle());
			// A tag without a usable colour keeps the CheckBox's default text colour.
			Integer color = parseColor(tag.getColor());
			if (color != null) {
				box.setTextColor(color);
			}
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a change to checked acts. The unchecks made just below return here.
					if (updating || !isChecked) {
						return;
					}
					updating = true;
					for (CheckBox other : boxes) {
						if (other != box) {
							other.setChecked(false);
						}
					}
					updating = false;
					if (mListener != null) {
						// The listener is called after the others are cleared, so it sees the
						// final state. Calling setChecked(true) on a box that is already checked
						// fires nothing.
						mListener.onSelect(tag);
					}
				}
			});
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(gap, gap / 2, gap, gap / 2);
			addView(box, lp);
			boxes.add(box);
		}
	}

	/** Colour of a tag, given as "RRGGBB" or "#RRGGBB"; null if it is none. */
	private static Integer parseColor(String color) {
		if (color == null || color.length() == 0) {
			return null;
		}
		try {
			// A missing "#" is added, so "FF8800" becomes "#FF8800". Text that parseColor rejects
			// gives null.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
