/*
 * Binds each SearchHotSortEntity to a ranked row of item_search_hot_sort_type for series search.
 * Each row shows a rank badge or number, the title, the search count, an essence-content count and
 * an optional mark. Tapping a row starts SearchSerieseResultActivity with the row's Content as
 * "searchKey" and a "from" extra of 3, then finishes the current activity. The constructor
 * requires a BaseActivity context for those calls.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.tallario.entertainment.ui.seriese.SearchSerieseResultActivity;
import com.tallario.entertainment.utils.StringUtil;

public class SearchSerieseTypeAdapter extends BaseListAdapter<SearchHotSortEntity>
{
    private Context context;
    private BaseActivity activity;
    protected AQuery aq;
    private PopupWindow mPopupWindow;
    private View mPopView;

    public SearchSerieseTypeAdapter(Context context)
    {
        super(context);
        this.context = context;
        // Any context other than a BaseActivity makes this cast throw ClassCastException, which
        // would break the click handler's startActivity and finish calls.
        activity = (BaseActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled convertView is reused; only a missing one triggers inflating the row layout,
        // with no parent.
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
        // The first three rows use badge drawables with the numeric label hidden; later rows show
        // position + 1, so position 7 shows "8". Both visibilities are set in every branch because
        // a recycled row may hold the previous row's state.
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
        // Counts below 10000 appear verbatim; from 10000 up the count is divided by 10000.0,
        // formatted by StringUtil.getTwoNum and suffixed with 万, so 18000 passes 1.8.
        if(data.SearchCount<10000){
        	search_count.setText(data.SearchCount+"");
        }else{
    		search_count.setText(StringUtil.getTwoNum(data.SearchCount/10000.0)+"万");
    	}
        // The content line reports EssenceCount inside a fixed label, so a count of 12 shows 12
        // between the label text and its trailing unit.
        tv_content.setText("精华内容："+data.EssenceCount+"条");
        
        // An empty mark uses GONE so it takes no room, and a non-empty one sets VISIBLE again in
        // case a recycled row had hidden it.
        if(StringUtil.empty(data.MarkInfo)){
        	tv_mark.setVisibility(View.GONE);
        }else{
        	tv_mark.setVisibility(View.VISIBLE);
        	tv_mark.setText(data.MarkInfo);
        }
        rl_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same result activity is opened by SearchSerieseKeyAdapter, which passes only
				// "searchKey"; here an extra "from" value of 3 is also sent.
				Intent intent=new Intent(activity,SearchSerieseResultActivity.class);
				
				intent.putExtra("searchKey", data.Content);
				intent.putExtra("from", 3);
				// The result screen is started before the current activity finishes, so the result
				// screen takes its place.
				activity.startActivity(intent);
				activity.finish();
				
			}
		});
        return view;
    }
}
