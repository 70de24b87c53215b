/*
 * Binds hot-search author rows, each showing an avatar, the entry's text, its essence-content
 * count, its search count and a rank marker. The first three positions show medal images, and the
 * rest show their 1-based rank as text. Tapping a row posts that row's SearchHotSortEntity on the
 * default EventBus and then finishes the hosting activity, so a subscriber receives the choice.
 * The private showDialog builds a confirm/cancel dialog whose confirm marks an item as unfollowed
 * and sends an unfollow request through the activity.
 */
package com.tallario.entertainment.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SearchHotSortAuthorAdapter extends BaseListAdapter<SearchHotSortEntity>
{
	private PopupWindow mPopupWindow;
	private View mPopView;

	protected AQuery aq;

	private BaseActivity activity;
	private Context context;

	public SearchHotSortAuthorAdapter(Context context)
	{
		super(context);
		this.context = context;
		// The context must be a BaseActivity, since it is cast here and later used to finish the
		// screen and send requests.
		this.activity = (BaseActivity) context;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_search_hot_sort_author,
				null);
		final SearchHotSortEntity data = getItem(position);
		RoundImageView image = AbViewHolder.get(view, R.id.iv_search_item_avatar);
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		TextView search_count = AbViewHolder.get(view, R.id.search_count);
		ImageView sort = AbViewHolder.get(view, R.id.search_sort);
		TextView sort1 = AbViewHolder.get(view, R.id.search_count1);
		RelativeLayout rl_click = AbViewHolder.get(view, R.id.rl_click);
		
		
		// Every branch sets both marker views' visibility because a recycled row keeps the
		// previous row's state. For example, position 3 hides the image and shows "4".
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
		
		
		// A new AQuery replaces the shared field on every bind.
		aq = new AQuery(context);
		tv_title.setText(data.Content);
		// Shows the essence-content label followed by EssenceCount and the "条" counter.
		tv_content.setText("精华内容 ： "+data.EssenceCount+"条");
		search_count.setText(""+data.SearchCount);
		aq.id(image).image(data.HeadImg);
		rl_click.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The entity itself is the event, and the screen closes right after posting it.
				EventBus.getDefault().post(data);
				activity.finish();
			}
		});
		
		return view;
	}
	
	@SuppressLint("InflateParams")
	private void showDialog(String title,String content,String sure,String cancle,final int id ,final int position)
	{
		View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog  = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		
		
		tv_dialog_sure.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The item is marked IsRelated = -1 in memory before the request goes out.
				getItem(position).IsRelated = -1;
				Map<String, Object> params = new HashMap<String, Object>();
				// The current user comes from the saved UserID, or 0 when none is stored.
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("touserid", id);
				activity.ajaxOfPost("http://m.shop.example/api/AppUserInfo/Unfollow", params, false);
				// The dialog is dismissed right after the request is sent, without waiting for its
				// result.
				dialog.dismiss();
			}
		});
		
		
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();				
			}
		});
		// The dialog is shown only after both buttons are wired.
		dialog.show();
	}
	
	
}
