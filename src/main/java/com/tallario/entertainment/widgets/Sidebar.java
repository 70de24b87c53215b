/*
 * Draws the SECTIONS entries in equal rows over its padded height and turns a touch's y into a row
 * index. Each time the touched row changes, scrollListTo finds that label among the adapter's
 * sections by text and selects the first position of that section, adding the count of list
 * headers. Touches do nothing to the list until setListView is called. The mode passed there is
 * only stored here.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A-Z index bar beside a contact list: touching a letter scrolls the list to the
 * first row of that section (the list adapter must be a SectionIndexer whose
 * sections are the letters).
 */
public class Sidebar extends View {

	/**
	 * '#' comes last. A label the adapter does not list as a section scrolls nothing.
	 */
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	/** Which list this bar serves (Constant.sidebar_*). */
	private int mode;
	/**
	 * Row under the finger, drawn in fake bold; -1 when the bar is not touched.
	 */
	private int touched = -1;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	/** Binds the bar to the list it scrolls; mode is one of Constant.sidebar_*. */
	public void setListView(ListView listView, int mode) {
		this.listView = listView;
		this.mode = mode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is twice the width of "W" plus padding. The height is one text line per entry
		// plus padding.
		int w = (int) (paint.measureText("W") * 2) + getPaddingLeft() + getPaddingRight();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int h = (int) ((fm.descent - fm.ascent) * SECTIONS.length) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private float rowHeight() {
		// Rows share the padded height equally, whatever it was measured to. For example, 270 px
		// of content gives 10 px rows.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SECTIONS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float row = rowHeight();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < SECTIONS.length; i++) {
			float centerY = getPaddingTop() + row * i + row / 2f;
			paint.setFakeBoldText(i == touched);
			// Subtracting the mean of ascent and descent puts the glyphs' vertical middle on the
			// row centre.
			canvas.drawText(SECTIONS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Dims the bar while it is touched; UP or CANCEL clears it.
			setBackgroundColor(0x33000000);
			// For example, with 10 px rows and no top padding, y 35 gives row 3, "D". Touches
			// above or below the bar clamp to the first or last row.
			int index = (int) ((event.getY() - getPaddingTop()) / rowHeight());
			index = Math.max(0, Math.min(SECTIONS.length - 1, index));
			// Scrolling only when the row changes avoids reselecting the same section on every
			// MOVE.
			if (index != touched) {
				touched = index;
				scrollListTo(SECTIONS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			touched = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void scrollListTo(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		// ListView wraps its adapter in HeaderViewListAdapter when it has header or footer views.
		// Section positions index the inner adapter, so the headers are added back.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		if (sections == null) {
			return;
		}
		for (int i = 0; i < sections.length; i++) {
			// Sections are matched by their toString text, and the first match wins.
			if (sections[i] != null && letter.equals(sections[i].toString())) {
				listView.setSelection(indexer.getPositionForSection(i) + headers);
				return;
			}
		}
	}
}
