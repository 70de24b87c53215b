/*
 * Binds hot-search person rows in the same row layout as the keyword list: a name or text, its
 * search count and a rank marker. The top three positions show medal images, and later ones show
 * their 1-based rank. Tapping a row posts its SearchHotSortEntity on the default EventBus and
 * finishes the hosting activity.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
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
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class SearchHotSortPersonAdapter extends BaseListAdapter<SearchHotSortEntity>
{
	private PopupWindow mPopupWindow;
	private View mPopView;

	protected AQuery aq;

	private BaseActivity activity;
	private Context context;

	public SearchHotSortPersonAdapter(Context context)
	{
		super(context);
		this.context = context;
		// The context is cast to BaseActivity, so any other context throws ClassCastException
		// here.
		this.activity = (BaseActivity) context;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_search_hot_sort_person,
				null);
		final SearchHotSortEntity data = getItem(position);
		
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		TextView search_count = AbViewHolder.get(view, R.id.search_count);
		ImageView sort = AbViewHolder.get(view, R.id.search_sort);
		TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
		LinearLayout rl_top = AbViewHolder.get(view, R.id.rl_top);
		
		// Each branch resets both marker views, because recycled rows keep the previous
		// visibility. For example, position 9 hides the image and shows "10".
		if(position==0)
		{
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_one);
			sort1.setVisibility(View.INVISIBLE);
		}else 	if(position==1)
		{
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_two);
			sort1.setVisibility(View.INVISIBLE);
		}else 	if(position==2)
		{
			sort.setVisibility(View.VISIBLE);
			sort.setImageResource(R.drawable.hotsort_three);
			sort1.setVisibility(View.INVISIBLE);
		}else
		{
			sort.setVisibility(View.INVISIBLE);
			sort1.setVisibility(View.VISIBLE);
			sort1.setText(""+(position+1));
		}
		
		
		// Below 10000 the raw count is shown. From 10000 up it is divided by 10000.0, so 15000
		// becomes 1.5, formatted by StringUtil.getTwoNum and followed by "万".
		if(data.SearchCount < 10000){
			search_count.setText(""+data.SearchCount);
		} else {
			search_count.setText(StringUtil.getTwoNum(data.SearchCount/10000.0)+"万");
		}
		tv_title.setText(data.Content);
		rl_top.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The tapped entity is delivered as the event before the activity closes.
				EventBus.getDefault().post(data);
				activity.finish();
			}
		});
		
		
		
		
		return view;
	}

}
