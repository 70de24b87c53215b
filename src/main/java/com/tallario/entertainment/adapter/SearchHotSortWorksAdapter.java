/*
 * Binds each SearchHotSortEntity to a ranked row of item_search_hot_sort_works, with a rank badge
 * or number, the search count and the entity's text. Tapping the row's top area posts the entity
 * on the default EventBus and then finishes the hosting BaseActivity, so the selection is handed
 * to whichever subscriber listens for this entity type.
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
public class SearchHotSortWorksAdapter extends BaseListAdapter<SearchHotSortEntity>
{
    private Context context;
    private BaseActivity activity;
    protected AQuery aq;
    private PopupWindow mPopupWindow;
    private View mPopView;

    public SearchHotSortWorksAdapter(Context context)
    {
        super(context);
        this.context = context;
        // Any context that is not a BaseActivity makes this cast throw, and the click handler
        // needs it to call finish().
        activity = (BaseActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled convertView is reused; otherwise the works row layout is inflated with no
        // parent.
        if (null != convertView)
        {
            view = convertView;
        } 
        else
        {
            view = View.inflate(context, R.layout.item_search_hot_sort_works,
                    null);
        }
        final SearchHotSortEntity data = getItem(position);
        TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        TextView search_count=AbViewHolder.get(view, R.id.search_count);
        RelativeLayout rl_top=AbViewHolder.get(view, R.id.rl_top);
        ImageView sort = AbViewHolder.get(view, R.id.search_sort);
		TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
		// The top three positions get badge drawables; from position 3 on, the numeric label shows
		// position plus one, for example "4". Both views get an explicit visibility in each branch
		// so recycled rows don't keep stale badges.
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
		// Below 10000 the raw count is shown; otherwise count / 10000.0 goes through
		// StringUtil.getTwoNum plus 万, so 123456 passes 12.3456.
		if(data.SearchCount<10000){
        	search_count.setText(data.SearchCount+"");
        }else{
    		search_count.setText(StringUtil.getTwoNum(data.SearchCount/10000.0)+"万");
    	}
        tv_title.setText(data.Content);
        // Both the title and content views show the same Content field.
        tv_content.setText(data.Content);
        // The handler captures this row's entity, and the activity is finished right after the
        // post.
        rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(data);
				activity.finish();
			}
		});
        return view;
    }
}
