package com.tallario.entertainment.ui.seriese.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentCommentlEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener{
	
	private TextView tv_name;
	private TextView tv_createtime;
	private RoundImageView imageView;

	private View view;
	private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList=new ArrayList<EntertainmentCommentlEntity.VideoShow.VideoShowComment>();
	private int commentId=0;
	private String replaycomment;
	
	public Handler handler;
	private PopupWindow mPopupWindow;
	private View mPopView;

	class SelfShowCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isNotEmpty(commentList) ? commentList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from commentList in getView, so no item object is exposed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_selfshow_comment, null);
			}
			// Adapter rows read commentList directly, so the list must not change size between
			// getCount and getView without a notifyDataSetChanged.
			final EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment=commentList.get(position);
			
			RoundImageView imageView = AbViewHolder.get(view,
					R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
			TextView tv_praise_count = AbViewHolder.get(view,
					R.id.tv_praise_count);
			final TextView tv_comment_content = AbViewHolder.get(view, R.id.tv_comment_content);
			TextView tv_comment_to = AbViewHolder.get(view, R.id.tv_comment_to);

			// An empty ReplyContent means a plain comment, so the commenter's avatar and name are
			// shown. Otherwise the row is a reply and shows the replier's avatar and
			// CommentNickName.
			if(StringUtil.empty(videoShowComment.ReplyContent))
			{
				aq.id(imageView).image(videoShowComment.HeadImg);
				tv_comment_to.setVisibility(View.GONE);
				tv_name.setText(videoShowComment.NickName);
			}
			else
			{
				aq.id(imageView).image(videoShowComment.ReplyHeadImg);
				tv_comment_to.setVisibility(View.VISIBLE);
				tv_name.setText(videoShowComment.CommentNickName);	
				
				Spannable span = SmileUtils.getSmiledText(getActivity(), "@"+videoShowComment.NickName+"  "+videoShowComment.ReplyContent);
				// Colours only the "@" plus the nickname built on the line above. For nickname
				// "Tom", characters 0 to 4 ("@Tom") turn red and the two spaces and reply text
				// keep the default colour.
				span.setSpan(new ForegroundColorSpan(Color.RED),0,videoShowComment.NickName.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_comment_to.setText(span, TextView.BufferType.SPANNABLE);
			}
			
			tv_createtime.setText(videoShowComment.CreateTime);
			// A zero praise count shows as blank text, so only the praise icon remains.
			if(videoShowComment.TopCount==0)
			{
				tv_praise_count.setText("");
			}
			else
			{
				tv_praise_count.setText(videoShowComment.TopCount+"");
			}
			
			if(StringUtil.empty(videoShowComment.Content))
			{
				tv_comment_content.setVisibility(View.GONE);
			}
			else
			{
				tv_comment_content.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(getActivity(), videoShowComment.Content.trim());
				tv_comment_content.setText(span, TextView.BufferType.SPANNABLE);
			}
			
			if(videoShowComment.IsZan)
			{
				Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.selfshow_mypraise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null, null);
			}
			else
			{
				Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.selfshow_praise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null, null);
			}
			
			tv_praise_count.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Flips IsZan and TopCount on the item before the request is sent. The row
					// shows the new state only after the adapter is refreshed.
					if(videoShowComment.IsZan)
					{
						videoShowComment.IsZan=false;
						videoShowComment.TopCount=videoShowComment.TopCount-1;
						Map<String, Object> params = new HashMap<String, Object>();
						// A missing stored UserID is sent as 0.
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost("http://m.app.example/api/AppVideoShow/CancelCommentZan", params,false);
					}
					else
					{
						videoShowComment.IsZan=true;
						videoShowComment.TopCount=videoShowComment.TopCount+1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoCommentZan", params,false);
					}
				}
			});
			
			tv_comment_content.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_selfshow_reply_comment, null);
			        mPopupWindow = new PopupWindow(mPopView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			        
			        // Opens the action popup below the tapped comment, shifted 170 px to the
			        // right.
			        mPopupWindow.showAsDropDown(v, 170, 0);
			        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
			        mPopupWindow.setFocusable(true);
			        mPopupWindow.setOutsideTouchable(true);
			        mPopupWindow.update();
			        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
						}
					});
			        
			     
			        TextView tv_copy=(TextView)mPopView.findViewById(R.id.tv_copy);
					TextView tv_report=(TextView)mPopView.findViewById(R.id.tv_report);
					TextView tv_reply=(TextView)mPopView.findViewById(R.id.tv_reply);
					
					tv_copy.setOnClickListener(new View.OnClickListener()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
				            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				            cm.setText(tv_comment_content.getText().toString());
				            showToast("复制成功");
						}
					});
					
					tv_report.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showReport();
						}
					});
					
					tv_reply.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showKeyboard();
							// Keeps the quoted text and the comment Id so a later send can target
							// this comment; commentId stays 0 until a reply is chosen.
							replaycomment=tv_comment_content.getText().toString();
							commentId=videoShowComment.Id;
						}
					});
				}
			});
			
			return view;
		}
	}
	
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> coppaths=new ArrayList<String>();
	private int camIndex = 0;
	/**
	 * Upper limit on the number of cells in the picture grid, the add placeholder included.
	 */
	private int pathsTotle = 7;
	
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(paths) ? 0 : paths.size();

		}

		@Override
		public Object getItem(int arg0) {

			return paths.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		public SearchAdapter() {
		}

		/**
		 * paths and coppaths are written at the same index so both lists stay aligned position for
		 * position.
		 */
		public void addItem(int position, String imagePaths) {
			paths.add(position, imagePaths);
			coppaths.add(position, imagePaths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_comment_window_picture, null);
			}
			String info = paths.get(position);
			ImageView iv_myself_img = AbViewHolder
					.get(view, R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the grid has reached pathsTotle cells and the last cell is a photo, the
					// add placeholder is inserted before that last cell. It is stored as the
					// drawable id turned into a string. For example, with 7 cells, deleting
					// position 2 first inserts the placeholder at index 6, giving 8 cells, and
					// then the removal brings it back to 7.
					if(pathsTotle == getCount() && !paths.get(getCount()-1).equals(String.valueOf(R.drawable.comment_window_add)))
					{
						paths.add(getCount() -1, String.valueOf(R.drawable.comment_window_add));
					}
					// The same position is removed from both lists, and camIndex is lowered to
					// match one fewer photo.
					paths.remove(position);
					coppaths.remove(position);
                    camIndex--;	
					notifyDataSetChanged();
				}
			});
			// The last cell always shows the add image and hides its delete button. Every other
			// cell is loaded as a file path at width 300.
			if (getCount() - 1 == position) {
				aq.id(iv_myself_img).image(R.drawable.comment_window_add);
				aq.id(tv_delete).gone();
			} else {
				aq.id(tv_delete).visible();
				File file = new File(info);
				aq.id(iv_myself_img).image(file, 300);
			}
			return view;
		}
	}


	/**
	 * Forwards uploader callbacks to handler as messages. what=1 carries count and total, what=2
	 * carries vid, and what=3 carries the error category. handler must be set before any upload
	 * starts.
	 */
	private class MyUploadListener implements PolyvUploader.UploadListener {
		private int id;
		public MyUploadListener(int id) {
			this.id = id;
		}

		/**
		 * 上传失败，获取错误信息
		 */
		@Override
		public void fail(int category) {
			Message msg = handler.obtainMessage();
			msg.what=3;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		/**
		 * 获取上传结果， 百分比＝count/total
		 */
		@Override
		public void upCount(long count, long total) {			
			// Whole-number percentage, for example count 50 of total 200 gives 25. total must be
			// non-zero or the division throws.
			int upProgress = (int)(count*100/total);
			// 向主线程发送消息，更新ui线程中的进度
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = 1;
			handler.sendMessage(msg);
		}

		/**
		 * 上传成功
		 */
		@Override
		public void success(long total,String vid) {
			Message msg = handler.obtainMessage();			
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("vid",vid);
			msg.setData(bundle);
			// The success message is queued 500 ms later, not sent at once like the progress and
			// fail messages.
			handler.sendMessageDelayed(msg, 500);
		}
	}
}
