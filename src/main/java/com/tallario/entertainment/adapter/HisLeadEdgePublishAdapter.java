package com.tallario.entertainment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.ui.HisLeadEdgeActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HisLeadEdgePublishAdapter extends BaseListAdapter<MyLeadEdgePublishEntity> {
	private Context context;
	private RelativeLayout mCanversLayout;
	protected AQuery aq;
	private Bitmap preset;
	private HisLeadEdgeActivity activity;
	private int sharePosition;

	public HisLeadEdgePublishAdapter(Context context,RelativeLayout mCanversLayout) {
		super(context);
		this.context=context;
		// The context must be a HisLeadEdgeActivity; any other context makes this cast throw.
		activity=(HisLeadEdgeActivity) context;
		this.mCanversLayout=mCanversLayout;
		aq=new AQuery(context);
		// Decoded once and shared by every row as the placeholder while remote images load.
		preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loading);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null){
			view = convertView;
		} else {
			view=View.inflate(context, R.layout.item_his_leadedge_publish, null);
		}
		final MyLeadEdgePublishEntity data=getItem(position);
		RoundImageView iv_headimg=AbViewHolder.get(view, R.id.iv_headimg);
		TextView tv_name=AbViewHolder.get(view, R.id.tv_name);
		LinearLayout layout_sex=AbViewHolder.get(view, R.id.layout_sex);
		LinearLayout layout_marks=AbViewHolder.get(view, R.id.layout_marks);
		ImageView iv_sex=AbViewHolder.get(view, R.id.iv_sex);
		TextView tv_age=AbViewHolder.get(view, R.id.tv_age);
		TextView tv_time=AbViewHolder.get(view, R.id.tv_time);
		TextView tv_title=AbViewHolder.get(view, R.id.tv_title);
		TextView tv_money=AbViewHolder.get(view, R.id.tv_money);
		TextView tv_service_type=AbViewHolder.get(view, R.id.tv_service_type);
		TextView tv_explain=AbViewHolder.get(view, R.id.tv_explain);
		TextView tv_service_content=AbViewHolder.get(view, R.id.tv_service_content);
		ImageView iv_share=AbViewHolder.get(view, R.id.iv_share);
		LinearLayout layout_image=AbViewHolder.get(view, R.id.layout_image);
		ImageView iv_one=AbViewHolder.get(view, R.id.iv_one);
		ImageView iv_two=AbViewHolder.get(view, R.id.iv_two);
		ImageView iv_three=AbViewHolder.get(view, R.id.iv_three);
		TextView tv_lacotion=AbViewHolder.get(view, R.id.tv_lacotion);


		// With no HeadImg the view shows the error image instead of a recycled row's avatar.
		if(StringUtil.notEmpty(data.HeadImg)){
			aq.id(iv_headimg).image(data.HeadImg, true, true, 0, R.drawable.image_error,preset,0);
		}else {
			aq.id(iv_headimg).image(R.drawable.image_error);
		}
		if(StringUtil.notEmpty(data.NickName)){
			tv_name.setText(data.NickName);
		}else {
			tv_name.setText("暂无");
		}
		if(data.Sex){
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		}else {
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		tv_age.setText(""+data.Age);

		tv_time.setText(data.CreateTime);
		if(StringUtil.notEmpty(data.Distance)){
			aq.id(tv_lacotion).visible();
			tv_lacotion.setText(data.Distance+"km");
		}else {
			aq.id(tv_lacotion).gone();
		}

		String CategoryText="";
		String[] Category=data.CategoryText;
		// CategoryText and HelpMarks are read without a null check, so the entity must supply
		// non-null arrays.
		for (int i = 0; i < Category.length; i++) {
			CategoryText+=Category[i]+"、";

		}
		if(StringUtil.notEmpty(CategoryText)){
			// Removes the trailing "、" separator left by the loop. For an empty Category array the
			// string stays empty and is left as is.
			CategoryText=CategoryText.substring(0, CategoryText.length()-1);
		}
		tv_title.setText(CategoryText);

		String[] marks=data.HelpMarks;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.MATCH_PARENT);  
		// Rows are recycled, so marks from the previous item must be cleared before this item's
		// marks are added.
		layout_marks.removeAllViews();
		for (int i = 0; i < marks.length; i++) {
			View textview = LayoutInflater.from(activity).inflate(R.layout.layout_lead_edge_adapter, null);
			textview.setLayoutParams(lp);
			TextView tv = (TextView)textview.findViewById(R.id.tv_title);
			tv.setText(marks[i]);
			layout_marks.addView(textview); 
		}

		// Cast to int drops any fractional amount before the unit text is appended.
		tv_money.setText((int)data.TotalMoney+data.Units);

		if(data.IsServiceType){
			tv_service_type.setText("线上");
		}else {
			tv_service_type.setText("线下");
		}

		tv_explain.setText(data.Conntent);
		final String[] images;
		if (data.UserPicUrls != null) {
			images = data.UserPicUrls;
		} else {
			images = new String[0];
		}
		final ArrayList<String> imagesbigs=new ArrayList<String>();
		// Build the large image URL by inserting "-big" before the file extension
		for (int i = 0; i < images.length; i++) {
			String image=images[i];
			String reverse="";
			String reverse1="";
			// Reversing the string makes its end the start, so the extension can be edited with a
			// fixed-length prefix and then reversed back.
			for(int j=0;j<image.length();j++)
			{
				reverse = image.charAt(j) + reverse;
			}
			String revstr=reverse;
			// The last eight characters of the reversed URL are scanned, so the URL must be at
			// least eight characters long or substring throws. Every dot in that tail gets "-big"
			// put before it, e.g. "a/b/pic.jpg" becomes "a/b/pic-big.jpg".
			String str=reverse.substring(0,8);
			String str1=str.replace(".", ".gib-");
			String str2=str1.concat(revstr.substring(8,revstr.length()));
			for(int j=0;j<str2.length();j++)
			{
				reverse1 = str2.charAt(j) + reverse1;
			}
			imagesbigs.add(reverse1);
		}
		// Each thumbnail opens the large-image viewer at its own index in the "-big" URL list, so
		// the order of imagesbigs must follow images.
		iv_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", imagesbigs);
				intent.putExtra("pos", 0);
				activity.startActivity(intent);
			}
		});
		iv_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", imagesbigs);
				intent.putExtra("pos", 1);
				activity.startActivity(intent);
			}
		});
		iv_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", imagesbigs);
				intent.putExtra("pos", 2);
				activity.startActivity(intent);
			}
		});
		// At most three thumbnails fit. Four or more pictures hide the whole image row, although
		// the large-view list still holds them all.
		switch (images.length) {
		case 0:
			layout_image.setVisibility(View.GONE);
			break;
		case 1:
			layout_image.setVisibility(View.VISIBLE);
			iv_one.setVisibility(View.VISIBLE);
			iv_two.setVisibility(View.INVISIBLE);
			iv_three.setVisibility(View.INVISIBLE);
			aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,preset,0);
			break;
		case 2:
			layout_image.setVisibility(View.VISIBLE);
			iv_one.setVisibility(View.VISIBLE);
			iv_two.setVisibility(View.VISIBLE);
			iv_three.setVisibility(View.INVISIBLE);
			aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,preset,0);
			aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error,preset,0);
			break;
		case 3:
			layout_image.setVisibility(View.VISIBLE);
			iv_one.setVisibility(View.VISIBLE);
			iv_two.setVisibility(View.VISIBLE);
			iv_three.setVisibility(View.VISIBLE);
			aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,preset,0);
			aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error,preset,0);
			aq.id(iv_three).image(images[2], true, true, 0, R.drawable.image_error,preset,0);
			break;

		default:
			layout_image.setVisibility(View.GONE);
			break;
		}

		tv_service_content.setText(data.HelpPurposeText);

		TextView tv_invitation=AbViewHolder.get(view, R.id.tv_invitation);
		// Reads the hosting activity's launch extra, so every row shows the same label.
		if(activity.getIntent().getBooleanExtra("ismedium", false)){
			tv_invitation.setText("发私信");
		}else {
			tv_invitation.setText("约Ta");
		}


		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(activity.sound != null && GlobalApplication.getInstance().isSound){
					activity.sound.playSoundEffect();
				}
				// Remembers the tapped row so setShareContent can look the item up later by index.
				sharePosition=position;
				gotoShare(null);
			}
		});

		return view;
	}
	public void gotoShare(View view) {

	}

	public void doShare() {
			setShareContent();
	}

	private void setShareContent() {

		MyLeadEdgePublishEntity data=getItem(sharePosition);
		if (data.HelpType==0) {
		}

		final UMImage edge;
		// Falls back to the app icon when the item has no pictures, otherwise shares its first
		// picture.
		if (data.UserPicUrls == null || data.UserPicUrls.length==0) {
			edge= new UMImage(activity, String.valueOf(R.drawable.icon_app));
		}else {
			edge= new UMImage(activity,data.UserPicUrls[0]);
		}
		String shareUrl = "http://m.share.example/HelpInfo/HelpRecourse/"+data.Id;
		// Logged-in users get a share link carrying their stored UserID (0 if none). Both variants
		// URL-encode the page address so it survives as a query parameter.
		if (activity.checkIfLogined()) {
			try {
				shareUrl=Constant.SHARE_PRE_LOGIN+GlobalApplication.spUtil.getLong("UserID", 0L)+"&url="+URLEncoder.encode("http://m.share.example/HelpInfo/HelpRecourse/"+data.Id, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {

			try {
				shareUrl=Constant.SHARE_PRE_NOLOGIN+URLEncoder.encode("http://m.share.example/HelpInfo/HelpRecourse/"+data.Id, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}
}
