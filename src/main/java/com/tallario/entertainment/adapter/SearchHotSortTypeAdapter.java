/*
 * Binds each SearchHotSortEntity to a ranked row of item_search_hot_sort_type. Each row shows a
 * rank badge or number, the title, the search count, subscription and post totals, and an optional
 * mark. Tapping a row posts that entity on the default EventBus and then finishes the hosting
 * activity, so the chosen item reaches whichever subscriber listens for this entity type. The
 * constructor needs a BaseActivity context because the click handler calls finish() on it.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 搜索列表数据适配器
 * */
public class SearchHotSortTypeAdapter extends BaseListAdapter<SearchHotSortEntity>
{
    private Context context;
    private BaseActivity activity;
    protected AQuery aq;
    private PopupWindow mPopupWindow;
    private View mPopView;

    public SearchHotSortTypeAdapter(Context context)
    {
        super(context);
        this.context = context;
        // The cast throws ClassCastException if the adapter is built with any context that is not
        // a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled convertView is reused as given; only when none exists is the row layout
        // inflated, with no parent.
        if (null != convertView)
        {
            view = convertView;
        } 
        else
        {
            view = View.inflate(context, R.layout.item_search_hot_sort_type,
                    null);
        }
        final SearchHotSortEntity data = getItem(position);
        TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        TextView tv_mark = AbViewHolder.get(view, R.id.tv_mark);
        TextView search_count=AbViewHolder.get(view, R.id.search_count);
        RelativeLayout rl_click=AbViewHolder.get(view, R.id.rl_click);
        
    	ImageView sort = AbViewHolder.get(view, R.id.search_sort);
		TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
		// Positions 0 to 2 show a drawable badge and hide the numeric label, and later rows show
		// position plus one, so position 5 reads "6". Every branch sets both views' visibility
		// because a recycled row may still carry the previous row's state.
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

        tv_title.setText(data.Content);
        // Counts below 10000 show verbatim; from 10000 up the count is divided by 10000.0,
        // formatted by StringUtil.getTwoNum and given the 万 (ten thousand) suffix, so 25000 passes
        // 2.5.
        if(data.SearchCount<10000){
        	search_count.setText(data.SearchCount+"");
        }else{
    		search_count.setText(StringUtil.getTwoNum(data.SearchCount/10000.0)+"万");
    	}
        tv_content.setText(data.SubscibeCount+" 订阅"+" | "+"总帖数 "+data.PostCount);
        
        // GONE rather than INVISIBLE, so an empty mark takes no room in the row.
        if(StringUtil.empty(data.MarkInfo)){
        	tv_mark.setVisibility(View.GONE);
        }else{
        	tv_mark.setVisibility(View.VISIBLE);
        	tv_mark.setText(data.MarkInfo);
        }
        // The listener captures this row's final entity, so each rebind of a recycled view
        // installs a listener for the new data.
        rl_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(data);
				activity.finish();			
			}
		});
        return view;
    }
}
