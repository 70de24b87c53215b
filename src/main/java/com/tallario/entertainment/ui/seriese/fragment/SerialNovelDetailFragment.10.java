package com.tallario.entertainment.ui.seriese.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.ab.util.AbViewHolder;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.ExpressionAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentCommentlEntity.VideoShow.VideoShowComment;
import com.tallario.entertainment.entity.NovelDetailEntity;
import com.tallario.entertainment.entity.NovelDetailEntity.NovelList;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.ExpandGridView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialNovelDetailFragment extends LazyFragment implements
		OnClickListener {

	private TextView tv_title;
	private TextView tv_createtime;
	private TextView tv_name;
	private RoundImageView imageView;
	private View view;
	private List<VideoShowComment> commentList = new ArrayList<VideoShowComment>();
	private int commentId = 0;
	private NovelDetailEntity novelDetailEntity = new NovelDetailEntity();
	private PolySaidDetailEntity commentlEntity;
	private static Intent intent;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private String replaycomment;

	private EditText etContent;
	private List<String> reslist;
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> coppaths = new ArrayList<String>();
	private int camIndex = 0;
	private int pathsTotle = 7;

	private int chapters;

	// Builds one page of the expression grid; the last cell deletes input
	private View getGridChildView(int i) {
		View view = View.inflate(getActivity(), R.layout.expression_gridview,
				null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			list.addAll(reslist.subList(40, 60));
		} else if (i == 4) {
			list.addAll(reslist.subList(60, 80));
		} else if (i == 5) {
			list.addAll(reslist.subList(80, 100));
		} else if (i == 6) {
			list.addAll(reslist.subList(100, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = (String) expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") {
						Class<?> clz = Class
								.forName("com.tallario.entertainment.utils.SmileUtils");
						Field field = clz.getField(filename);
						etContent.append(SmileUtils.getSmiledText(
								getActivity(), (String) field.get(null)));
					} else if (!TextUtils.isEmpty(etContent.getText())) {
						int selectionStart = etContent.getSelectionStart();
						if (selectionStart > 0) {
							String tempStr = etContent.getText().toString()
									.substring(0, selectionStart);
							int i = tempStr.lastIndexOf("[");
							if (i != -1) {
								CharSequence cs = tempStr.substring(i,
										selectionStart);
								if (SmileUtils.containsKey(cs.toString())) {
									etContent.getEditableText().delete(i,
											selectionStart);
								} else {
									etContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							} else {
								etContent.getEditableText().delete(
										selectionStart - 1, selectionStart);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	class SelfShowCommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isNotEmpty(commentList) ? commentList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_selfshow_comment, null);
			}
			final VideoShowComment videoShowComment = commentList
					.get(position);
			RoundImageView imageView = AbViewHolder.get(view,
					R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view,
					R.id.tv_createtime);
			TextView tv_praise_count = AbViewHolder.get(view,
					R.id.tv_praise_count);

			final TextView tv_comment_content = AbViewHolder.get(view,
					R.id.tv_comment_content);

			TextView tv_comment_to = AbViewHolder.get(view,
					R.id.tv_comment_to);
			if (StringUtil.empty(videoShowComment.ReplyContent)) {
				aq.id(imageView).image(videoShowComment.HeadImg);
				tv_comment_to.setVisibility(View.GONE);
				tv_name.setText(videoShowComment.NickName);
			} else {
				aq.id(imageView).image(videoShowComment.ReplyHeadImg);
				tv_comment_to.setVisibility(View.VISIBLE);
				tv_name.setText(videoShowComment.CommentNickName);
				Spannable span = SmileUtils.getSmiledText(getActivity(), "@"
						+ videoShowComment.NickName + "  "
						+ videoShowComment.ReplyContent);

				span.setSpan(
						new ForegroundColorSpan(Color.RED),
						0,
						videoShowComment.NickName.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_comment_to.setText(span, BufferType.SPANNABLE);
			}

			tv_createtime.setText(videoShowComment.CreateTime);
			if (videoShowComment.TopCount == 0) {
				tv_praise_count.setText("");
			} else {
				tv_praise_count.setText(videoShowComment.TopCount + "");
			}

			if (StringUtil.empty(videoShowComment.Content)) {
				tv_comment_content.setVisibility(View.GONE);
			} else {
				tv_comment_content.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(getActivity(),
						videoShowComment.Content.trim());
				tv_comment_content.setText(span, BufferType.SPANNABLE);
			}

			if (videoShowComment.IsZan) {
				Drawable leftDrawable = getActivity().getResources()
						.getDrawable(R.drawable.selfshow_mypraise);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null,
						null);
			} else {
				Drawable leftDrawable = getActivity().getResources()
						.getDrawable(R.drawable.selfshow_praise);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null,
						null);
			}
			tv_praise_count.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (videoShowComment.IsZan) {
						videoShowComment.IsZan = false;
						videoShowComment.TopCount = videoShowComment.TopCount - 1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost(
								"http://m.app.example/api/AppVideoShow/CancelCommentZan",
								params, false);
					} else {
						videoShowComment.IsZan = true;
						videoShowComment.TopCount = videoShowComment.TopCount + 1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost(
								"http://m.app.example/api/AppVideoShow/VideoCommentZan",
								params, false);
					}

				}
			});

			tv_comment_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					mPopView = LayoutInflater.from(getActivity()).inflate(
							R.layout.popuwindow_selfshow_reply_comment, null);
					mPopupWindow = new PopupWindow(mPopView,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#00000000")));

					mPopupWindow.showAsDropDown(v, 170, 0);

					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {

								}
							});

					TextView tv_copy = (TextView) mPopView
							.findViewById(R.id.tv_copy);
					TextView tv_report = (TextView) mPopView
							.findViewById(R.id.tv_report);
					TextView tv_reply = (TextView) mPopView
							.findViewById(R.id.tv_reply);

					tv_copy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							ClipboardManager cm = (ClipboardManager) getActivity()
									.getSystemService(
											getActivity().CLIPBOARD_SERVICE); // 获取剪贴板管理器
							cm.setText(tv_comment_content.getText().toString());
							showToast("复制成功");
						}
					});

					tv_report.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showReport();

						}
					});

					tv_reply.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showKeyboard();
							replaycomment = tv_comment_content.getText()
									.toString();
							commentId = videoShowComment.Id;
						}
					});
				}
			});
			return view;
		}
	}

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

		public void addItem(int position, String imagePaths) {
			paths.add(position, imagePaths);
			coppaths.add(position, imagePaths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_comment_window_picture, null);
			}
			final String info = paths.get(position);
			ImageView iv_myself_img = AbViewHolder.get(view,
					R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);

			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 如果达到相册最大张数,且list的末位不是+号,那么需要在点击删除后,在list的末位添加一个+号
					 */
					if (pathsTotle == getCount()) {
						if (!paths.get(getCount() - 1).equals(
								String.valueOf(R.drawable.comment_window_add))) {
							String addCode = String
									.valueOf(R.drawable.comment_window_add);
							paths.add(getCount() - 1, addCode);
						}
					}
					/**
					 * 删除list中的图片路径,并通知相册变更
					 */
					paths.remove(position);
					coppaths.remove(position);

					// 每删掉一张照片,把camIndex自减1,让图片排序号填上空缺.
					camIndex--;
					notifyDataSetChanged();
				}
			});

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

	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	class SearchAdapter1 extends BaseAdapter {
		private List<NovelList> dataList = null;

		public void setDataList(List<NovelList> dataList) {
			this.dataList = dataList;
			notifyDataSetInvalidated();
		}

		public void appendDataList(List<NovelList> dataList) {
			if (this.dataList == null) {
				setDataList(dataList);
			} else {
				this.dataList.addAll(dataList);
				notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_seriese_novel_detail, null);
			}

			final NovelList info = dataList.get(position);
			TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
			TextView tv_create_time = AbViewHolder.get(view,
					R.id.tv_create_time);
			RelativeLayout rl_all = AbViewHolder.get(view, R.id.rl_all);

			if (StringUtil.notEmpty(info.name)) {
				aq.id(tv_title).text(info.name);
			} else {
				aq.id(tv_title).text("");
			}

			if (StringUtil.notEmpty(info.time)) {
				aq.id(tv_create_time).text(info.time);
			} else {
				aq.id(tv_create_time).text("");
			}

			if (info.id == chapters) {
				tv_title.setTextColor(getResources().getColor(
						R.color.them_color));
			} else {
				tv_title.setTextColor(getResources().getColor(
						R.color.text_color_black));
			}

			rl_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chapters = info.id;
					String url = "http://m.app.example/Series/DetailNovel"
							+ "?showId=" + commentlEntity.VideoShow.VideoShowId
							+ "&chapters=" + chapters + "&chaptercount="
							+ novelDetailEntity.totalCount + "&workId="
							+ commentlEntity.VideoShow.WorkId;
					Intent intent = new Intent(getActivity(),
							WebViewSerialActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "友画说");
					intent.putExtra("isHind", true);
					startActivity(intent);
				}
			});

			return view;
		}

	}

	public Handler handler;

	private class MyUploadListener implements PolyvUploader.UploadListener {
		private int id;

		public MyUploadListener(int id) {
			this.id = id;
		}

		@Override
		public void success(long total, String vid) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, 500);
		}

		@Override
		public void fail(int category) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void upCount(long count, long total) {
			int i = (int) (count * 100 / total);
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

}
