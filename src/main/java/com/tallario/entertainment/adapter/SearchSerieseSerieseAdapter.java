/*
 * Binds each SearchHotSortEntity to a ranked row of item_search_hot_sort_person, showing a rank
 * badge or number, the series title and its search count. Unlike the other search adapters, a tap
 * neither posts an event nor opens a screen: it writes the series id and reset values into the
 * hosting SearchSerieseActivity's fields and then has that activity send a GET request. The
 * activity's own response handling is expected to use those fields, so the fields are set before
 * the request goes out.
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
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.seriese.SearchSerieseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchSerieseSerieseAdapter extends BaseListAdapter<SearchHotSortEntity> {
private Context context;
private SearchSerieseActivity activity;
protected AQuery aq;
private PopupWindow mPopupWindow;
private View mPopView;

public SearchSerieseSerieseAdapter(Context context)
{
    super(context);
    this.context = context;
    // The context must be a SearchSerieseActivity, not just any BaseActivity, since the click
    // handler writes its fields and calls its ajaxOfGet; anything else throws ClassCastException
    // here.
    activity = (SearchSerieseActivity) context;
}

@Override
public View getView(int position, View convertView, ViewGroup parent)
{
    View view = convertView;
    // Reuses convertView when given; otherwise the row layout is inflated without a parent.
    if (null != convertView)
    {
        view = convertView;
    } 
    else
    {
        view = View.inflate(context, R.layout.item_search_hot_sort_person,
                null);
    }
    final SearchHotSortEntity data = getItem(position);
    TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
    TextView search_count=AbViewHolder.get(view, R.id.search_count);
    ImageView sort = AbViewHolder.get(view, R.id.search_sort);
	TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
    LinearLayout rl_top=AbViewHolder.get(view, R.id.rl_top);
    // Positions 0, 1 and 2 show badge images; the rest show position + 1 as text, so position 3
    // shows "4". Each branch sets both visibilities so recycled rows don't carry stale state.
    if(position==0){
		sort.setVisibility(View.VISIBLE);
		sort.setImageResource(R.drawable.hotsort_one);
		sort1.setVisibility(View.INVISIBLE);
	}else if(position==1){
		sort.setVisibility(View.VISIBLE);
		sort.setImageResource(R.drawable.hotsort_two);
		sort1.setVisibility(View.INVISIBLE);
	}else if(position==2){
		sort.setVisibility(View.VISIBLE);
		sort.setImageResource(R.drawable.hotsort_three);
		sort1.setVisibility(View.INVISIBLE);
	}else{
		sort.setVisibility(View.INVISIBLE);
		sort1.setVisibility(View.VISIBLE);
		sort1.setText(position+1+"");
	}
    // Counts under 10000 appear raw; otherwise count / 10000.0 is formatted by
    // StringUtil.getTwoNum and given the 万 suffix, so 34000 passes 3.4.
    if(data.SearchCount<10000){
    	search_count.setText(data.SearchCount+"");
    }else{
		search_count.setText(StringUtil.getTwoNum(data.SearchCount/10000.0)+"万");
	}
    tv_title.setText(data.Content);
    rl_top.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The chosen series id is stored on the activity, along with a videotype of -1 and a
			// showid of 0.
			activity.serialId=data.SeriesId;
			activity.videotype=-1;
			activity.showid=0;
			
			// The request parameters mirror the fields just set: the same series id and the same
			// -1 video type.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("seriesId", data.SeriesId);
			params.put("videoType", -1);
			// The user id is read from GlobalApplication.spUtil under "UserID", falling back to 0L
			// when none is stored.
			params.put("userId",  GlobalApplication.spUtil.getLong("UserID", 0L));
			activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid",params,true);
		}
	});
    return view;
}

}
