/*
 * Binds each SearchHotSortEntity to a ranked row of item_search_hot_sort_person, showing a rank
 * badge or number, the keyword text and its search count. Tapping a row starts
 * SearchSerieseResultActivity with the row's Content as the "searchKey" extra and then finishes
 * the current activity, so the search screen is replaced by the result screen.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.seriese.SearchSerieseResultActivity;
import com.tallario.entertainment.utils.StringUtil;

public class SearchSerieseKeyAdapter extends BaseListAdapter<SearchHotSortEntity> {
	private Context context;
	private BaseActivity activity;
	protected AQuery aq;
	private PopupWindow mPopupWindow;
	private View mPopView;

	public SearchSerieseKeyAdapter(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException unless the context is a BaseActivity, which the click handler
		// uses to start and finish activities.
		activity = (BaseActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses a recycled row when one is given; otherwise the row layout is inflated with no
		// parent.
		if (null != convertView) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.item_search_hot_sort_person,
					null);
		}
		final SearchHotSortEntity data = getItem(position);
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		TextView search_count = AbViewHolder.get(view, R.id.search_count);
		ImageView sort = AbViewHolder.get(view, R.id.search_sort);
		TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
		LinearLayout rl_top = AbViewHolder.get(view, R.id.rl_top);

		// Ranks 1 to 3 use image badges with the number hidden; any later position shows position
		// + 1 as text, so position 9 shows "10". Setting both visibilities in each branch clears
		// state left by a recycled row.
		if (position == 0) {
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_one);
			sort1.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_two);
			sort1.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_three);
			sort1.setVisibility(View.INVISIBLE);
		} else {
			sort.setVisibility(View.INVISIBLE);
			sort1.setVisibility(View.VISIBLE);
			sort1.setText(position + 1 + "");
		}
		// Counts under 10000 print as is; larger ones are divided by 10000.0, passed through
		// StringUtil.getTwoNum and suffixed with 万, for example 50000 gives 5.0 before formatting.
		if (data.SearchCount < 10000) {
			search_count.setText(data.SearchCount + "");
		} else {
			search_count.setText(StringUtil.getTwoNum(data.SearchCount / 10000.0)
					+ "万");
		}
		tv_title.setText(data.Content);
		// The intent is started before finish(), so the result screen opens as the search screen
		// closes.
		rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, SearchSerieseResultActivity.class);
				intent.putExtra("searchKey", data.Content);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		return view;
	}
}
