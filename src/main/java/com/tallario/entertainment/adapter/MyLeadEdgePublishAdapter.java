/*
 * Binds each published help request to a list row showing its type label, privacy marker, time,
 * category title, tag chips, amount, online/offline mode, purpose and accepted-user count. When a
 * request has accepted users, the row gets a LoopViewPager. Its PageListPagerAdapter splits their
 * avatars into pages of up to four, and each page is a grid driven by an ItemPageAdapter that
 * loads avatars through the shared AQuery. A row's share icon stores the row position in
 * sharePosition before calling gotoShare, and setShareContent reads that field to build a title,
 * image and encoded link for the request.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.ui.MyLeadEdgeActivity;
import com.tallario.entertainment.ui.viewpagerindicator.CirclePageIndicator;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.widgets.ExpandGridView;
import com.tallario.entertainment.widgets.LoopViewPager;
import com.tallario.entertainment.widgets.RoundImageView;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyLeadEdgePublishAdapter extends BaseListAdapter<MyLeadEdgePublishEntity>
{

	
	/**
	 * One AQuery is built in the constructor and reused by every ItemPageAdapter to load avatar
	 * images.
	 */
	protected AQuery aq;
	
	private MyLeadEdgeActivity activity;
	private RelativeLayout mCanversLayout;
	private Context context;

	public MyLeadEdgePublishAdapter(Context context, RelativeLayout mCanversLayout)
	{
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the adapter is created from a
		// MyLeadEdgeActivity, which supplies the sound player, the login check and the resources
		// for the placeholder bitmaps.
		this.activity = (MyLeadEdgeActivity) context;
		this.mCanversLayout = mCanversLayout;
		
		aq = new AQuery(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps whatever the previous item set, so every view below is reassigned
		// on each call, not only on inflation.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_my_leadedge_publish, null);
		MyLeadEdgePublishEntity data = getItem(position);
		LinearLayout layout_marks = AbViewHolder.get(view, R.id.layout_marks);
		LinearLayout layout_private = AbViewHolder.get(view, R.id.layout_private);//私密标识；
		TextView tv_time = AbViewHolder.get(view, R.id.tv_time);
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		TextView tv_money = AbViewHolder.get(view, R.id.tv_money);
		TextView tv_service_type = AbViewHolder.get(view, R.id.tv_service_type);
		TextView tv_service_content = AbViewHolder.get(view, R.id.tv_service_content);
		TextView tv_servicetype = AbViewHolder.get(view, R.id.tv_servicetype);//赏其他；
		ImageView iv_share = AbViewHolder.get(view, R.id.iv_share);
		
		//帮助类型；
		if(data.HelpType==0)
		{
			// HelpType 0 labels the amount as a reward ("悬赏："), and any other value labels it as
			// pay ("酬劳："). The same split picks the accept message and the share title below.
			tv_servicetype.setText("悬赏：");
		}else
		{
			tv_servicetype.setText("酬劳：");
		}
		
		if(data.IsPrivate)
		{//私密标识；
			layout_private.setVisibility(View.VISIBLE);
		}else
		{
			// INVISIBLE rather than GONE keeps the marker's space, so private and public rows keep
			// the same layout.
			layout_private.setVisibility(View.INVISIBLE);
		}
		
		//时间；
		tv_time.setText(data.CreateTime);
		//标题；
		String CategoryText="";
		// Each category is followed by four spaces, the last one included: ["A", "B"] gives "A
		// B    ". A null array leaves the title empty.
		String[] Category = data.CategoryText;
		if(Category!=null)
		{
			for(int i=0;i<Category.length;i++)
			{
				CategoryText+=Category[i]+"    ";
			}
		}
		tv_title.setText(CategoryText);
		//标签
		String[] marks = data.HelpMarks;
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Clearing first matters because a recycled row would otherwise keep the previous item's
		// chips and append the new ones after them.
		layout_marks.removeAllViews();
		if(marks!=null)
		{
			for(int i=0;i<marks.length;i++)
			{
				// Each tag inflates its own chip layout; this tv_title is the chip's text view,
				// not the row title.
				View textview=LayoutInflater.from(activity).inflate(R.layout.layout_lead_edge_adapter, null);
				textview.setLayoutParams(lp);
				TextView tv=(TextView) textview.findViewById(R.id.tv_title);
				tv.setText(marks[i]);
				layout_marks.addView(textview);
			}
		}
		//价格；
		tv_money.setText((int)data.TotalMoney+data.Units);
		//服务方式；
		if(data.IsServiceType)
		{
			tv_service_type.setText("线上");
		}else
		{
			tv_service_type.setText("线下");
		}
		//服务目的；
		tv_service_content.setText(data.HelpPurposeText);
		
		//参与者信息；
		TextView tv_invited_count = AbViewHolder.get(view, R.id.tv_invited_count);
		RelativeLayout rl_accept = AbViewHolder.get(view, R.id.rl_accept);
		// With no accepted users, only the "no one has accepted yet" text shows and the avatar
		// pager area is hidden and left unbound.
		if(CollectionUtils.isEmpty(data.UserHeadInfo))
		{
			tv_invited_count.setText("暂时还没有人接受");
			rl_accept.setVisibility(View.GONE);
		}else
		{
			rl_accept.setVisibility(View.VISIBLE);
			if(data.HelpType==0)
			{
				tv_invited_count.setText(data.UserHeadInfo.size() + "个人已接受您的求助");
			}else
			{
				tv_invited_count.setText(data.UserHeadInfo.size() + "个人已接受您的服务");
			}
			
			LoopViewPager pager_img = AbViewHolder.get(view, R.id.pager_img);
			// A new pager adapter is built on every bind, so the pager shows this item's users
			// rather than those the recycled row last held.
			PageListPagerAdapter pagerAdapter = new PageListPagerAdapter(data.UserHeadInfo);
			pager_img.setAdapter(pagerAdapter);
			
			CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
			// The indicator is bound after the adapter is set, so its dots follow this item's page
			// count.
			indicator.setViewPager(pager_img);
		}
		
		
		iv_share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(activity.sound != null && GlobalApplication.getInstance().isSound)
				{
					activity.sound.playSoundEffect();
				}
				// The position is handed over through the sharePosition field, which
				// setShareContent reads, so it must be set before gotoShare runs.
				sharePosition = position;
				gotoShare(null);
			}
		});
		
		
		return view;
	}
	////*****分享功能；*****
	private int sharePosition;
	/**
	 * The View argument is ignored; the item comes from sharePosition.
	 */
	public void gotoShare(View view)
	{
		setShareContent();
	}
	/**设置分享内容**/
	private void setShareContent()
	{
		MyLeadEdgePublishEntity data = getItem(sharePosition);
		//标题；
		String title;
		if(data.HelpType==0)
		{
			title="【悬赏】";
		}else
		{
			title="【酬劳】";
		}
		//图片；
		UMImage image ;
		// The array's length is read directly, so UserPicUrls must not be null here. An empty
		// array falls back to the app icon, passed as its resource id in string form; otherwise
		// the first picture URL is used.
		if(data.UserPicUrls.length==0)
		{
			image = new UMImage(activity, String.valueOf(R.drawable.icon_app));
		}else
		{
			  image = new UMImage(activity,data.UserPicUrls[0] );
		}
		String url ="http://m.shop.example/HelpInfo/HelpRecourse/" + data.Id;
	
		// Logged-in users get text that embeds their saved UserID (0 if none is stored) before the
		// URL-encoded link. Others get the no-login prefix followed by the encoded link only.
		if(activity.checkIfLogined())
		{
			String shareContent = "";
			try
			{
				// UTF-8 is always supported by the JVM, but the checked exception must still be
				// caught; if it were thrown, the text would stay empty.
				shareContent = Constant.SHARE_PRE_LOGIN +  GlobalApplication.spUtil.getLong("UserID", 0L) +"&url="+URLEncoder.encode("http://m.shop.example/HelpInfo/HelpRecourse/" + data.Id, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}else
		{
			String shareContent = "";
			try
			{
				shareContent = Constant.SHARE_PRE_NOLOGIN+ URLEncoder.encode("http://m.shop.example/HelpInfo/HelpRecourse/" + data.Id, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A ViewPager adapter that spreads one item's accepted users over at most three pages of up to
	 * four avatars each.
	 */
	public class PageListPagerAdapter extends PagerAdapter
	{

		Bitmap preset = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_empty);
	// 图片；
		private List<MyLeadEdgePublishEntity.UserHeadInfo> mPhotos;

		public PageListPagerAdapter(List<MyLeadEdgePublishEntity.UserHeadInfo> info)
		{
			super();
			this.mPhotos = info;
		}

		@Override
		public int getCount()
		{
			 int count = 0;
			// Pages by avatar count: 1–4 give one page, 5–8 give two and 9–12 give three. An empty
			// list or more than 12 gives 0. For example, 6 avatars make 2 pages.
			if (mPhotos.size() > 0 && 5 > mPhotos.size())
			{
				count = 1;
			} else if (4 < mPhotos.size() && 9 > mPhotos.size())
			{
				count = 2;
			} else if (8 < mPhotos.size() && 13 > mPhotos.size())
			{
				count = 3;
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			// instantiateItem returns the page view itself, so identity comparison matches a page
			// to its key.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = View.inflate(activity, R.layout.my_leadedge_expression_gridview, null);
			ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
			List<MyLeadEdgePublishEntity.UserHeadInfo> list = new ArrayList<MyLeadEdgePublishEntity.UserHeadInfo>();
			ItemPageAdapter adapter = null;
			// numberPos is 1-based, so pager position 0 is page 1.
			int numberPos = position + 1;
			if (numberPos == 1)
			{
				// The first page takes at most the first four items. Its
				// ItemPageAdapter is created with isShow true.
				list.addAll(mPhotos.subList(0, Math.min(4, mPhotos.size())));
				adapter = new ItemPageAdapter(list, true);
			} else if (numberPos == 2)
			{
				// Page two takes items 4–7 and page three runs from index 8 to the end of the list.
				// For example, with 10 avatars, page 2 shows items 4–7.
				list.addAll(mPhotos.subList(4, Math.min(8, mPhotos.size())));
				adapter = new ItemPageAdapter(list, false);
			} else if (numberPos == 3)
			{
				// getCount caps the list at 12, so page three holds at most indexes 8–11.
				list.addAll(mPhotos.subList(8, mPhotos.size()));
				adapter = new ItemPageAdapter(list, false);
			}
			// Each page gets its own ItemPageAdapter over a copied slice, so its grid sees only
			// that page's users.
			gv.setAdapter(adapter);
			container.addView(view);
			return view;
		}


	}
	
	/**
	 * A grid adapter for one page of avatars; it keeps the page's own slice and isShow as passed.
	 */
	public class ItemPageAdapter extends BaseAdapter
	{

		Bitmap preset = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_empty);
		List<MyLeadEdgePublishEntity.UserHeadInfo> list;
		boolean isShow;
		public ItemPageAdapter (List<MyLeadEdgePublishEntity.UserHeadInfo> list,boolean isShow)
		{
			super();
			this.list = list;
			this.isShow = isShow;
		}
		@Override
		public int getCount()
		{
			return CollectionUtils.isEmpty(list) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView != null ? convertView : View.inflate(context, R.layout.item_love_photo, null);
			RoundImageView photoView = AbViewHolder.get(view, R.id.mPV_image);
			// AQuery loads HeadImg with memory and file caching and no target width. It shows
			// preset while loading, image_error if loading fails, and no animation.
			aq.id(photoView).image(list.get(position).HeadImg, true, true, 0, R.drawable.image_error, preset, 0);

			return view;
		}

	}
	
	
}
