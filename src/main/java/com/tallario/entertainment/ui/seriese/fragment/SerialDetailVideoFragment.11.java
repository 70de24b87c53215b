package com.tallario.entertainment.ui.seriese.fragment;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.entity.ShowsSerialEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {

	private int mySeriesId;
	private int serialId;			// 动态ID
	private int videotype = -1;		// 视频类型
	private int showid;				// 视频ID
	private boolean isajaxnext;		// 判断是否旧数据又异步加载新数据

    private TextView tv_title, tv_content, tv_praise, tv_trample, tv_comment;
    private LinearLayout layout_reprint, layout_praise, layout_trample, layout_comment;
    JCVoicePlayerStandard jcVoicePlayer;
    private RelativeLayout rl_play_voice;
    private View view;

	private PolySaidDetailEntity commentlEntity; 	// 主题动态

    // 旧数据适配器
    class SearchAdapter2 extends BaseAdapter {
        private List<ShowsSerialEntity> dataList = null;

        public void setDataList(List<ShowsSerialEntity> dataList) {
            this.dataList = dataList;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View entryView = convertView != null ? convertView : View.inflate(getActivity(), R.layout.item_seriese_new_updata_text, null);
            final ShowsSerialEntity data = dataList.get(position);
            TextView tv_content = AbViewHolder.get(entryView, R.id.tv_content);
			final LinearLayout layout_praise = AbViewHolder.get(entryView, R.id.layout_praise);
			final LinearLayout layout_trample = AbViewHolder.get(entryView, R.id.layout_trample);
			LinearLayout layout_reprint = AbViewHolder.get(entryView, R.id.layout_reprint);
            final LinearLayout layout_comment = AbViewHolder.get(entryView, R.id.layout_comment);

			final TextView tv_praise = AbViewHolder.get(entryView, R.id.tv_praise);
			final TextView tv_trample = AbViewHolder.get(entryView, R.id.tv_trample);
            TextView tv_reprint = AbViewHolder.get(entryView, R.id.tv_reprint);
            TextView tv_comment = AbViewHolder.get(entryView, R.id.tv_comment);
			final RelativeLayout rl_play_voice = AbViewHolder.get(entryView, R.id.rl_play_voice);
			final JCVoicePlayerStandard jc = AbViewHolder.get(entryView, R.id.voice_player);

			// 音频路径
			if (StringUtil.empty(data.VideoAudioUrl)) {
				rl_play_voice.setVisibility(View.GONE);
			} else {
				rl_play_voice.setVisibility(View.VISIBLE);
				jc.setUp(data.VideoAudioUrl, "");
			}

			// 原创或转载标记
			if (data.Source == 1) {
				tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>" + data.Title));
			} else {
				tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>" + data.Title));
			}

            // 点赞数
            if (data.TopCount == 0) {
                tv_praise.setText("赞");
            } else {
                tv_praise.setText(data.TopCount + "");
            }
            // 踩数
            if (data.StepCount == 0) {
                tv_trample.setText("踩");
            } else {
                tv_trample.setText(data.StepCount + "");
            }
            // 评论数
            if (data.CommentCount == 0) {
                tv_comment.setText("评论");
            } else {
                tv_comment.setText(data.CommentCount + "");
            }
			// 显示点赞状态
			Drawable dra = null;
			if (data.IsZan) {
				dra = getResources().getDrawable(R.drawable.selfshow_mypraise);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_praise.setCompoundDrawables(dra, null, null, null);
			} else {
				dra = getResources().getDrawable(R.drawable.selfshow_praise);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_praise.setCompoundDrawables(dra, null, null, null);
			}
			// 显示踩状态
			if (data.IsCai) {
				dra = getResources().getDrawable(R.drawable.entertainment_trample_me);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_trample.setCompoundDrawables(dra, null, null, null);
			} else {
				dra = getResources().getDrawable(R.drawable.entertainment_trample);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_trample.setCompoundDrawables(dra, null, null, null);
			}

			// 视频内容点击
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.ShowId != commentlEntity.VideoShow.VideoShowId) {
						//	如果是旧数据	表示子动态（剧集）
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = data.ShowId;
						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						// 直接获取该子动态的评论
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
					}
				}
			});
			// 点赞功能
			layout_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()){
						// 如果没有点赞过
						if (!data.IsCai && !data.IsZan) {
							data.IsZan = true;
							data.TopCount++;
							Map<String, Object> params = new HashMap<>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
							params.put("VideoShowId", data.ShowId);
							ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
							notifyDataSetChanged();
						}
					} else {
						callbackNeedLogin();
					}
				}
			});
			// 踩
			layout_trample.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()){
						// 如果没有踩过
						if (!data.IsZan && !data.IsCai) {
							data.IsCai = true;
							data.StepCount++;
							Map<String, Object> params = new HashMap<>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
							params.put("VideoShowId", data.ShowId);
							ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
							notifyDataSetChanged();
						}
					} else {
						callbackNeedLogin();
					}
				}
			});
			// 分享
			layout_reprint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					UMImage image = null;
					if (StringUtil.empty(data.ImagUrl)) {
						image = new UMImage(getActivity(), R.drawable.icon_app);
					} else {
						image = new UMImage(getActivity(), data.ImagUrl);
					}
					String pathUrl = "http://m.app.example" + Constant.SHARE_URL + data.ShowId;
					if (checkIfLogined()){
						try {
							pathUrl = Constant.SHARE_PRE_LOGIN+ GlobalApplication.spUtil.getLong("UserID", 0L)
									+"&url="+ URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + data.ShowId,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else {
						try {
							pathUrl = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + data.ShowId,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					UMWeb web = new UMWeb(pathUrl);
					web.setThumb(image);  //缩略图
					web.setTitle("友画说-热点");//标题
					web.setDescription(data.Title);//描述
					CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), web);
					shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			});
			// 评论
			layout_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.ShowId != commentlEntity.VideoShow.VideoShowId) {
						//	如果是旧数据	表示子动态（剧集）
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = data.ShowId;
						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						// 直接获取该子动态的评论
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
					}
				}
			});
            return entryView;
        }
    }

	// 新数据适配器
	class SearchAdapter1 extends BaseAdapter {
		private List<ShowsSerialEntity> dataList = null;

		public void setDataList(List<ShowsSerialEntity> dataList) {
			this.dataList = dataList;
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View entryView = convertView != null ? convertView : View.inflate(getActivity(), R.layout.item_seriese_new_updata, null);
			final ShowsSerialEntity info = dataList.get(position);
			ImageView iv_item_updata_pic = AbViewHolder.get(entryView, R.id.iv_item_updata_pic);
			TextView tv_item_updata_title = AbViewHolder.get(entryView, R.id.tv_item_updata_title);
			LinearLayout layout_item_updata_marks = AbViewHolder.get(entryView, R.id.layout_item_updata_marks);
			TextView tv_item_updata_time = AbViewHolder.get(entryView, R.id.tv_item_updata_time);
			TextView tv_item_updata_ear = AbViewHolder.get(entryView, R.id.tv_item_updata_ear);
			RelativeLayout rl_all = AbViewHolder.get(entryView, R.id.rl_all);

			// 图片所在路径
			if (StringUtil.notEmpty(info.ImagUrl)) {
				if (info.ImagUrl.contains(".gif")) {
					Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
				} else {
					Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
				}
			} else {
				Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
			}
			if (StringUtil.empty(info.Title)) {
				tv_item_updata_title.setText("");
			} else {
				tv_item_updata_title.setText(info.Title);
			}
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.MarkText)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				if (info.MarkText.contains(",")) {
					String[] marks = info.MarkText.split(",");
					if (marks != null) {
						for(int i = 0;i<marks.length;i++) {
							View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView)textview.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				} else {
					View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView)textview.findViewById(R.id.tv_title);
					tv.setText(info.MarkText);
					layout_item_updata_marks.addView(textview);
				}
			}
			// 发布时间
			if (StringUtil.notEmpty(info.CreateTime)) {
				((AQuery) aq.id(tv_item_updata_time)).text(info.CreateTime);
			} else {
				((AQuery) aq.id(tv_item_updata_time)).text("");
			}
			// 浏览次数显示
			if (info.WatchCount == 0) {
				((AQuery) aq.id(tv_item_updata_ear)).text("0");
			} else {
				((AQuery) aq.id(tv_item_updata_ear)).text(String.valueOf(info.WatchCount));
			}
			if (info.ShowId == commentlEntity.VideoShow.VideoShowId) {
				tv_item_updata_title.setTextColor(getResources().getColor(R.color.them_color));
			} else {
				tv_item_updata_title.setTextColor(getResources().getColor(R.color.text_color_black));
			}

			rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.ShowId != commentlEntity.VideoShow.VideoShowId) {
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = info.ShowId;

						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
						isajaxnext = true;
					}
				}
			});
			return entryView;
		}
	}
}
