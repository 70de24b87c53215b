/*
 * Renders a sorted friend list with a letter header above the first user of each letter, and maps
 * between list positions and letter sections for a side index. Each row is a vertical LinearLayout
 * built once per recycled view: child 0 is the header TextView, child 1 the inflated item layout.
 * The parallel sections and sectionStarts lists are rebuilt from the current users by
 * buildSections.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list with letter headers (after EaseUI's ContactAdapter). The users come sorted by header letter; a row
 * shows its letter above itself when it is the first of its letter. As a SectionIndexer it lets widgets.Sidebar
 * jump to a letter.
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private final int res;
	/**
	 * Parallel lists: sections.get(i) is a letter, and sectionStarts.get(i) is the position of its
	 * first user.
	 */
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionStarts = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.res = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView == null) {
			row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			TextView header = new TextView(getContext());
			// Converts 8dp to pixels for the header's side padding; the vertical padding is half
			// that.
			int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
			header.setPadding(pad, pad / 2, pad, pad / 2);
			header.setBackgroundResource(R.color.common_bgcolor);
			row.addView(header);
			row.addView(View.inflate(getContext(), res, null));
		} else {
			// A recycled row is assumed to have been built by this method, with the header at
			// index 0 and the item at index 1.
			row = (LinearLayout) convertView;
		}
		TextView header = (TextView) row.getChildAt(0);
		View item = row.getChildAt(1);
		User user = getItem(position);
		String letter = user.getHeader();
		// The header shows when the letter is non-empty and differs from the previous user's. For
		// example, headers A, A, B show a header at positions 0 and 2 only.
		if (StringUtil.notEmpty(letter) && (position == 0 || !letter.equals(getItem(position - 1).getHeader()))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		AQuery aq = new AQuery(item);
		// A memo, when set, is shown instead of the nickname.
		aq.id(R.id.name).text(StringUtil.notEmpty(user.Memo) ? user.Memo : user.NickName);
		if (StringUtil.notEmpty(user.HeadImag)) {
			// Loads the avatar with memory and file caching and falls back to default_avatar.
			aq.id(R.id.avatar).image(user.HeadImag, true, true, 0, R.drawable.default_avatar);
		} else {
			aq.id(R.id.avatar).image(R.drawable.default_avatar);
		}
		// The delete checkbox in the item layout is always hidden in this list.
		aq.id(R.id.cb_check_delete).gone();
		return row;
	}

	/** Recomputes the letter sections from the current (sorted) users. */
	private void buildSections() {
		sections.clear();
		sectionStarts.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getHeader();
			if (letter == null) {
				letter = "";
			}
			// A new section starts whenever the letter changes, and a null header counts as an
			// empty letter. For example, A, A, B, C gives sections [A, B, C] with starts [0, 2,
			// 3].
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				sectionStarts.add(i);
			}
		}
	}

	@Override
	public Object[] getSections() {
		buildSections();
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Uses the cached starts and builds them only when none exist yet; a section outside the
		// range maps to position 0.
		if (sectionStarts.isEmpty()) {
			buildSections();
		}
		if (section < 0 || section >= sectionStarts.size()) {
			return 0;
		}
		return sectionStarts.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		buildSections();
		int section = 0;
		// Keeps the last section whose start is at or before position. With starts [0, 2, 3],
		// position 2 gives section 1.
		for (int i = 0; i < sectionStarts.size(); i++) {
			if (sectionStarts.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
