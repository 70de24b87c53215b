/*
 * Binds the detail rows of one author's short-film entries into a RecyclerView. Author fields such
 * as avatar, name, age, sex and follow state come from a single ShortFilmDetailEntity, and per-row
 * data comes from its VideoShow list. setList must run before the first bind, because
 * onBindViewHolder reads both the entity and the copied list. Each bind picks a content section by
 * ContentType (image, video, voice, or HTML-like linked text split into text and image rows) and
 * wires the vote, share, follow and overflow-menu buttons. Requests go through the hosting
 * SerialDetailActivity's ajaxOfPost, and the report dialog shares tag-selection state with
 * GlobalApplication fields.
 */
package com.tallario.entertainment.ui.seriese.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.entity.ShortFilmDetailEntity.PolySaidVideoShow;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短剧详情
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
	private final Context mContext;
	private final RecyclerView mRecyclerView;
	/**
	 * Rows shown by the adapter. setList refills this list in place and never reassigns it, so
	 * getItemCount reads zero until the first setList.
	 */
	private List<PolySaidVideoShow> items = new ArrayList<PolySaidVideoShow>();
	/**
	 * Supplies the author fields used in every row as well as the VideoShow list. It is null until
	 * setList, so a bind before that throws NullPointerException.
	 */
	private ShortFilmDetailEntity commentlEntity;
	/**
	 * One rectangle reused for every tile decoded from a tall image. It is set just before each
	 * decodeRegion call on the main thread, so its value only matters at that moment.
	 */
	private final Rect mRect = new Rect();
	private SerialDetailActivity activity;
	/**
	 * Holds the region decoder of the most recently finished tall-image task. Each task overwrites
	 * it, so it refers to one image at a time.
	 */
	private BitmapRegionDecoder mDecoder;
	/**
	 * Report dialog, created on the first showReport and reused on later ones with freshly
	 * inflated content.
	 */
	public Dialog dialog;
	private View view;
	private TagListView mTagListView_live;//举报标签
	private List<Tag> mTags_live = new ArrayList<Tag>();//举报标签
	/**
	 * The most recent overflow popup. The cancel and menu listeners dismiss whatever this field
	 * holds when they run.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;

	/**
	 * The context is cast to SerialDetailActivity because the adapter calls its sound, login and
	 * request members. Passing any other context throws ClassCastException here.
	 */
	public LayoutAdapter(Context context, RecyclerView recyclerView) {
		this.mContext = context;
		this.mRecyclerView = recyclerView;
		activity = (SerialDetailActivity) context;
	}

	/**
	 * Clears old rows, copies entity.VideoShow into items and refreshes every row. A null
	 * VideoShow makes addAll throw NullPointerException, and an empty one leaves zero rows.
	 */
	public void setList(ShortFilmDetailEntity commentlEntity) {
		this.commentlEntity = commentlEntity;
		if(items.size()>0){
			items.clear();
		}
		items.addAll(commentlEntity.VideoShow);
		notifyDataSetChanged();
	}

	/**
	 * Only notifies the RecyclerView and leaves items untouched. The caller must already have
	 * changed the list the adapter reads, or positions will disagree with getItemCount.
	 */
	public void addItem(int position) {
		notifyItemInserted(position);
	}

	/**
	 * Like addItem, this only sends the removal notice and does not change items.
	 */
	public void removeItem(int position) {
		notifyItemRemoved(position);
	}

	/**
	 * Caches each child view of item_shortfilm_detail_adapter once per inflated row, so binds skip
	 * repeated lookups. Every section is looked up whether or not the row's content type uses it.
	 */
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final ImageView imageView;// 用户头像
		public final TextView tv_name;// 用户昵称
		public final TextView tv_age;// 年龄
		public TextView tv_title;
		public final ImageView iv_sex;// 性别
		public final TextView tv_content;// 内容
		public final TextView tv_works;// 作品
		public final TextView tv_person;// 人物
		public final TextView tv_createtime;// 时间
		public final TextView tv_praise;// 赞
		public final TextView tv_trample;// 踩
		public final TextView tv_comment;// 评论
		public final TextView tv_add_attention;// 加关注
		public final TextView tv_add;// 加关注
		public final ImageView iv1;// 大图
		public final ImageView arrow_down;// 下拉箭头
		public final LinearLayout layout_sex;// 底色
		public final LinearLayout layout_praise;// 赞点击
		public final LinearLayout layout_trample;// 踩点击
		public final LinearLayout layout_comment;// 评论点击
		public final LinearLayout layout_reprint;// 转载
		public final LinearLayout layout_attention;// 关注点击
		public final LinearLayout layout_type;// 动态类型
		public final LinearLayout layout_link;// 外链
		public final RelativeLayout rl_content;// 图文
		public final RelativeLayout rl_play_voice;// 语音
		public final RelativeLayout rl_video;// 视频
		public final TextView tv_show_all;// 全部显示
		public JCVideoPlayerStandard jcVideoPlayer;//视频
		public TagListView2 tagListView2;//标记
		public  JCVoicePlayerStandard jcVoicePlayer;// 语音
		public SimpleViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.iv_search_item_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
			tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
			arrow_down = (ImageView) view.findViewById(R.id.arrow_down);
			layout_attention = (LinearLayout) view.findViewById(R.id.layout_attention);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			layout_trample = (LinearLayout) view.findViewById(R.id.layout_trample);
			layout_reprint = (LinearLayout) view.findViewById(R.id.layout_reprint);
			layout_praise = (LinearLayout) view.findViewById(R.id.layout_praise);
			layout_type = (LinearLayout) view.findViewById(R.id.layout_type);
			layout_link = (LinearLayout) view.findViewById(R.id.layout_link);
			layout_comment = (LinearLayout) view.findViewById(R.id.layout_comment);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);
			tv_trample = (TextView) view.findViewById(R.id.tv_trample);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			tv_add_attention = (TextView) view.findViewById(R.id.tv_add_attention);
			tv_add = (TextView) view.findViewById(R.id.tv_add);
			tv_works = (TextView) view.findViewById(R.id.tv_works);
			tv_person = (TextView) view.findViewById(R.id.tv_person);
			jcVideoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer);
			tv_show_all = (TextView) view.findViewById(R.id.tv_show_all);
			iv1 = (ImageView) view.findViewById(R.id.iv1);
			jcVoicePlayer = (JCVoicePlayerStandard) view.findViewById(R.id.voice_player);
			tagListView2 = (TagListView2) view.findViewById(R.id.tagview_live);
			rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
			rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
		}
	}

	@Override
	public LayoutAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent but not attached (false), so the RecyclerView can add it
		// itself while the parent's layout params still apply.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_shortfilm_detail_adapter, parent, false);
		return new LayoutAdapter.SimpleViewHolder(view);
	}

	/**
	 * Fills a row in a fixed order: author header, text fields, mark tags, the content section
	 * chosen by ContentType, vote counts and icons, the follow button, then click listeners.
	 * Listeners capture item and position from this bind, so they act on the row's data as it was
	 * when bound.
	 */
	@Override
	public void onBindViewHolder(final LayoutAdapter.SimpleViewHolder holder, final int position) {
		final PolySaidVideoShow item = items.get(position);
		// The avatar is the author's from the entity, so every row shows the same image.
		// Overriding setResource wraps the loaded bitmap in a circular drawable before it reaches
		// the view.
		Glide.with(mContext).load(commentlEntity.HeadImage).asBitmap().fitCenter()
				.placeholder(R.drawable.image_empty)
				.into(new BitmapImageViewTarget(holder.imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						holder.imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
		holder.tv_name.setText(commentlEntity.NickName);
		// Appending an empty string turns the number into text. setText with a bare int would be
		// read as a string resource id.
		holder.tv_age.setText(commentlEntity.Age + "");
		holder.tv_createtime.setText(item.CreateTime);

		// Both branches set both the icon and the background, so a recycled row never keeps the
		// previous pair.
		if (commentlEntity.Sex) {
			holder.iv_sex.setImageResource(R.drawable.garden_men);
			holder.layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			holder.iv_sex.setImageResource(R.drawable.girl);
			holder.layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}

		// The visibility is set back to VISIBLE when a title exists, so a recycled holder that
		// once hid tv_content shows it again for later items that do have a title.
		if (StringUtil.empty(item.VideoTitle)) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(item.VideoTitle);
		}

		// An empty field is hidden and its text cleared. A non-empty field shows its label prefix
		// followed by the value; the works field below follows the same rule.
		if (StringUtil.empty(item.MemberText)) {
			holder.tv_person.setVisibility(View.GONE);
			holder.tv_person.setText("");
		} else {
			holder.tv_person.setVisibility(View.VISIBLE);
			holder.tv_person.setText("人物：  " + item.MemberText);
		}

		if (StringUtil.empty(item.VideoName)) {
			holder.tv_works.setVisibility(View.GONE);
			holder.tv_works.setText("");
		} else {
			holder.tv_works.setVisibility(View.VISIBLE);
			holder.tv_works.setText("作品：  " + item.VideoName);
		}

		// A new tag list is built on each bind. MarkText is split on commas into one tag per
		// piece, so "a,b" gives two tags. An empty MarkText hides the whole mark row and leaves
		// earlier tags in the hidden view.
		List<Tag> mTags_mark = new ArrayList<Tag>();
		if (StringUtil.empty(item.MarkText)) {
			holder.layout_type.setVisibility(View.GONE);
		} else {
			mTags_mark.clear();
			holder.layout_type.setVisibility(View.VISIBLE);
			String[] s = item.MarkText.split(",");
			for (int i = 0; i < s.length; i++) {
				Tag tag = new Tag();
				tag.setTitle(s[i]);
				mTags_mark.add(tag);
			}
			holder.tagListView2.setTags(mTags_mark,mContext);
		}

		// VideoPictureInfo is read before the ContentType check, so every item needs a non-null
		// VideoPictureInfo, even voice and link items. Both NarrowUrl and SourceUrl are kept
		// because the image branch loads one or the other depending on size.
		final String imagepath = item.VideoPictureInfo.NarrowUrl;
		final String format = item.VideoPictureInfo.ImageFormat;
		final String small = item.VideoPictureInfo.SourceUrl;

		// ContentType 0 shows the image section and hides the voice, video and link sections.
		if (item.ContentType == 0) { //图文
			// The code uses index 0 of this array with widths and index 1 with heights.
			final int[] screen = Utils.getScreenSize(mContext);
			holder.rl_content.setVisibility(View.VISIBLE);
			holder.rl_play_voice.setVisibility(View.GONE);
			holder.rl_video.setVisibility(View.GONE);
			holder.layout_link.setVisibility(View.GONE);
			// An ImageFormat containing ".gif" loads SourceUrl as an animated GIF and hides the
			// show-all label. Any other format loads a still bitmap.
			if(format.contains(".gif")){
				holder.tv_show_all.setVisibility(View.GONE);
				// For a GIF the viewer receives SourceUrl plus the format extra, while the
				// still-image listener passes only NarrowUrl.
				holder.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LongImageShowActivity.class);
						intent.putExtra("imagepath", small);
						intent.putExtra("format", format);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 2);
						intent.putExtra("VideoShowId", item.VideoShowId);
						intent.putExtra("ShareContent", item.VideoTitle);
						mContext.startActivity(intent);
					}
				});
				ViewGroup.LayoutParams para = holder.iv1.getLayoutParams();
				// With no merged size the box height is fixed at screen width minus 60, so a 1080
				// width gives 1020.
				if (StringUtil.empty(item.VideoPictureInfo.ImageMergeSize)) {
					para.height = screen[0] - 60;
					holder.iv1.setLayoutParams(para);
					Glide.with((Context) mContext).load(small).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate()
							.into(holder.iv1);
				}else {
					// ImageMergeSize is read as width, then "x", then height. A missing part
					// throws ArrayIndexOutOfBoundsException and a non-number throws
					// NumberFormatException. A zero width throws ArithmeticException in the
					// division below.
					String[] size = item.VideoPictureInfo.ImageMergeSize.split("x");
					int imageWidth = Integer.parseInt(size[0]);
					int imageHeight = Integer.parseInt(size[1]);
					// Scales the image height to a width of screen width minus 40, using integer
					// math. A 1080x1920 screen and size "800x1200" give 1040*1200/800 = 1560.
					// Because 1560 does not exceed 1920, the box uses 1560; a larger result falls
					// back to screen width minus 60.
					int height = (screen[0] - 40) * imageHeight / imageWidth;
					if (height > screen[1]) {
						para.height = screen[0] - 60;
						holder.iv1.setLayoutParams(para);
						Glide.with((Context) mContext).load(small).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate()
								.into(holder.iv1);
					} else {
						para.height = height;
						holder.iv1.setLayoutParams(para);
						Glide.with((Context) mContext).load(small).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate()
								.into(holder.iv1);
					}
				}
			}else{
				// Still images show the show-all label by default, and the size checks below may
				// hide it again.
				holder.tv_show_all.setVisibility(View.VISIBLE);
				holder.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LongImageShowActivity.class);
						intent.putExtra("imagepath", imagepath);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 2);
						intent.putExtra("VideoShowId", item.VideoShowId);
						intent.putExtra("ShareContent", item.VideoTitle);
						mContext.startActivity(intent);
					}
				});
				ViewGroup.LayoutParams para = holder.iv1.getLayoutParams();
				if (StringUtil.empty(item.VideoPictureInfo.ImageMergeSize)) {
					para.height = screen[0] - 60;
					holder.iv1.setLayoutParams(para);
					Glide.with((Context) mContext).load(small).asBitmap().fitCenter()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate()
							.into(holder.iv1);
				}else {
					// Parsed the same way as the GIF branch, with the same exceptions on a
					// malformed or zero-width size.
					String[] size = item.VideoPictureInfo.ImageMergeSize.split("x");
					int imageWidth = Integer.parseInt(size[0]);
					int imageHeight = Integer.parseInt(size[1]);
					int height = (screen[0] - 40) * imageHeight / imageWidth;
					// Uses the same scaling as the GIF branch. An image too tall for the screen
					// keeps the show-all label and loads SourceUrl into a box of screen width
					// minus 60. One that fits hides the label and loads NarrowUrl at its scaled
					// height.
					if (height > screen[1]) {
						holder.tv_show_all.setVisibility(View.VISIBLE);
						para.height = screen[0] - 60;
						holder.iv1.setLayoutParams(para);
						Glide.with((Context) mContext).load(small).asBitmap().fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate()
								.into(holder.iv1);
					} else {
						holder.tv_show_all.setVisibility(View.GONE);
						para.height = height;
						holder.iv1.setLayoutParams(para);
						Glide.with((Context) mContext).load(imagepath).asBitmap().fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate()
								.into(holder.iv1);
					}
				}
			}


			// This label always opens the viewer with NarrowUrl and without a format extra.
			holder.tv_show_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LongImageShowActivity.class);
					intent.putExtra("imagepath", imagepath);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 2);
					intent.putExtra("VideoShowId", item.VideoShowId);
					intent.putExtra("ShareContent", item.VideoTitle);
					mContext.startActivity(intent);
				}
			});
		} else if (item.ContentType == 2) {

			// Content type 2 sets the visibility of the image section only.
			holder.rl_content.setVisibility(View.GONE);

		} else if (item.ContentType == 3) {
			// Voice rows show the audio player with an empty title and the server-supplied length
			// text as its total time.
			holder.rl_content.setVisibility(View.GONE);
			holder.rl_play_voice.setVisibility(View.VISIBLE);
			holder.jcVoicePlayer.setUp(item.VideoAudioUrl, "");
			holder.jcVoicePlayer.totalTimeTextView.setText(item.VideoLengthText);
		} else if (item.ContentType == 1) {
			// Video rows hide the image and voice sections, then size the player from VideoSize.
			holder.rl_content.setVisibility(View.GONE);
			holder.rl_play_voice.setVisibility(View.GONE);
			holder.rl_video.setVisibility(View.VISIBLE);
			int[] screen = Utils.getScreenSize(mContext);
			ViewGroup.LayoutParams para = holder.jcVideoPlayer.getLayoutParams();
			// Without VideoSize the player height is screen width minus 100.
			if (StringUtil.empty(item.VideoSize)) {
				para.height = screen[0] - 100;
				holder.jcVideoPlayer.setLayoutParams(para);
			}else {
				// VideoSize uses the same width-x-height format and fails the same ways as
				// ImageMergeSize.
				String[] size = item.VideoSize.split("x");
				int imageWidth = Integer.parseInt(size[0]);
				int imageHeight = Integer.parseInt(size[1]);
				int height = (screen[0] - 40) * imageHeight / imageWidth;
				// The cap here is screen height minus 500. On a 1080x1920 screen, "800x1200"
				// scales to 1560, which exceeds 1420, so the player is 1420 tall.
				if (height > screen[1]-500) {
					para.height = screen[1] - 500;
					holder.jcVideoPlayer.setLayoutParams(para);
				} else {
					para.height = height;
					holder.jcVideoPlayer.setLayoutParams(para);
				}
			}
			// The cover image goes into the player's thumbnail view, and setUp below gives the
			// player the stream URL with an empty title.
			Glide.with((Context) mContext).load(item.VideoPictureInfo.SourceUrl).asBitmap().fitCenter()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate()
							.into(holder.jcVideoPlayer.thumbImageView);
			holder.jcVideoPlayer.setUp(item.VideoAudioUrl, "");
			holder.jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {

				@Override
				public void onClickStart() {


				}
			});

			holder.jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
				@Override
				public void onNoShowCount() {

				}
			});


			holder.jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
				@Override
				public void onShowCount() {

				}
			});

		} else if (item.ContentType == 4) {
			// 外链
			holder.rl_content.setVisibility(View.GONE);
			// Link rows hide the plain title text because the title itself is rendered below as
			// rows.
			holder.tv_content.setVisibility(View.GONE);
			holder.layout_link.setVisibility(View.VISIBLE);
			// The link rows are rebuilt on every bind. Removing the old ones keeps a recycled
			// holder from stacking the previous item's rows.
			holder.layout_link.removeAllViews();
			final int[] screen = Utils.getScreenSize(mContext);
			if (StringUtil.notEmpty(item.VideoTitle)) {
				// VideoTitle is cut at each "</p>", and every piece gets its own inflated row. The
				// first three characters of a piece are dropped, which strips a leading
				// three-character tag such as "<p>".
				String[] str = item.VideoTitle.split("</p>");
				final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				for (int i = 0; i < str.length; i++) {

					String s = str[i];

					View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_polysaid_link, null);
					view.setLayoutParams(lp1);

					TextView et_content = (TextView) view.findViewById(R.id.et_content);
					LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);

					// A piece with an image tag has its image sources pulled out. A piece without
					// one is shown as text only.
					if (s.contains("<img src=")) {

						String lss = s.substring(3);

						List<String> ls = new ArrayList<>();
						// Group 1 captures the src value ending in one of the listed extensions,
						// and each whole match is then removed from lss, leaving the piece's
						// non-image text. For <img src="a.png"/> the list becomes [a.png] and lss
						// becomes empty.
						Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
						Matcher matcher = pattern.matcher(lss);
						while (matcher.find()) {
							ls.add(matcher.group(1));
							lss = lss.replace(matcher.group(), "");
						}
						// A piece shows its images only when its text is entirely image tags. If
						// any text remains, that text is shown and the extracted images are not.
						if (lss.equals("")) {

							layout_long.setVisibility(View.VISIBLE);
							et_content.setVisibility(View.GONE);

							final LinearLayout layout = new LinearLayout(mContext);
							layout.setLayoutParams(lp1);
							for (int j = 0; j < ls.size(); j++) {
								final String imgpath = ls.get(j);
								// Empty sources are skipped. Non-GIF images are first loaded at
								// original size only to learn their dimensions before choosing how
								// to display them.
								if (!imgpath.equals("") && !imgpath.contains(".gif")) {
									final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

									Glide.with(mContext)
											.load(imgpath).asBitmap()
											.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
												@Override
												public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
													int imgWidth = resource.getWidth();
													int imgHeight = resource.getHeight();
													// A bitmap taller than the screen is shown as
													// stacked tiles decoded from the original file, not
													// as one scaled image.
													if (imgHeight > screen[1]) {// 超长图

														// The decoder is built on a background thread
														// because returnDecoder does network I/O. Tiles are
														// then decoded and added in onPostExecute on the
														// main thread, and any exception there is printed
														// while tiles already added stay in place.
														new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
															@Override
															protected BitmapRegionDecoder doInBackground(Integer... params) {
																return returnDecoder(imgpath);
															}

															@Override
															protected void onPostExecute(BitmapRegionDecoder regionDecoder) {
																super.onPostExecute(regionDecoder);
																try {
																	mDecoder = regionDecoder;
																	if (null != mDecoder) {
																		int imgWidth = mDecoder.getWidth();
																		int imgHeight = mDecoder.getHeight();
																		BitmapFactory.Options opts = new BitmapFactory.Options();
																		layout.setOrientation(LinearLayout.VERTICAL);
																		// Cuts the image into 500-pixel bands, with a
																		// shorter last band. A height of 1234 gives
																		// 1234/500+1 = 3 bands covering 0-500, 500-1000 and
																		// 1000-1234.
																		for (int i = 0; i < imgHeight / 500 + 1; i++) {
																			ImageView view = new ImageView(mContext);
																			view.setLayoutParams(lp1);
																			if ((i + 1) * 500 <= imgHeight) {
																				mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
																			} else {
																				mRect.set(0, i * 500, imgWidth, imgHeight);
																			}

																			Bitmap bm = mDecoder.decodeRegion(mRect, opts);
																			view.setImageBitmap(bm);
																			layout.addView(view);
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}.execute();

													} else {
														ImageView view = new ImageView(mContext);
														// Width is capped at screen width minus 60 and the
														// height is scaled with it. On a 1080-wide screen a
														// 2040x1000 image becomes 1020x500, while a 600-wide
														// image keeps its own size.
														lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
														lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
														view.setLayoutParams(lp2);
														Glide.with(mContext)
																.load(imgpath).asBitmap().fitCenter()
																.dontAnimate()
																.into(view);
														// Images that fit are placed in the shared container
														// with horizontal orientation.
														layout.setOrientation(LinearLayout.HORIZONTAL);
														layout.addView(view);
													}
												}
											});
								} else if (!imgpath.equals("") && imgpath.contains(".gif")) {//GIF

									// GIFs are sized the same way from a first bitmap load, then
									// loaded again as an animated GIF into a view of that size.
									final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									Glide.with(mContext)
											.load(imgpath).asBitmap()
											.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
												@Override
												public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
													int imgWidth = resource.getWidth();
													int imgHeight = resource.getHeight();
													lp3.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
													lp3.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
													ImageView view = new ImageView(mContext);
													view.setLayoutParams(lp3);
													Glide.with((Context) mContext).load(imgpath).asGif()
															.diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(view);
													layout.setOrientation(LinearLayout.HORIZONTAL);
													layout.addView(view);
												}
											});
								}
							}
							// The container is added right away while still empty. Its image views
							// arrive later, as each Glide callback fires.
							layout_long.addView(layout);
						} else {
							layout_long.setVisibility(View.GONE);
							et_content.setVisibility(View.VISIBLE);
							et_content.setText(lss);
						}
					} else {
						// Text-only pieces lose their first three characters, and pieces shorter
						// than three characters become empty text.
						et_content.setText(s.length() >= 3 ? s.substring(3) : "");
					}
					// Each piece's row is appended in source order, whatever it ends up
					// containing.
					holder.layout_link.addView(view);
				}
			}
		}

		// A zero count shows the action label instead of a number. The trample and comment counts
		// below follow the same rule.
		if (item.TopCount == 0) {
			holder.tv_praise.setText("赞");
		} else {
			holder.tv_praise.setText(item.TopCount + "");
		}

		if (item.StepCount == 0) {
			holder.tv_trample.setText("踩");
		} else {
			holder.tv_trample.setText(item.StepCount + "");
		}

		if (item.CommentCount == 0) {
			holder.tv_comment.setText("评论");
		} else {
			holder.tv_comment.setText(item.CommentCount + "");
		}

		// setCompoundDrawables draws with the drawable's own bounds, so setBounds to its minimum
		// size is needed for the icon to appear. The icon shows whether the current user already
		// liked the item, and the trample icon below works the same way.
		if (item.IsZan) {
			Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.selfshow_mypraise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.selfshow_praise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		}

		if (item.IsCai) {
			Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.entertainment_trample_me);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.entertainment_trample);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		}

		// 判断是加关注还是取消关注
		if (commentlEntity.RelationState == -1) {// 未关注
			// RelationState -1 shows the follow button with its plus sign, while 0 and 1 show a
			// gray followed label. Any other value leaves these views as they were.
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_add_attention.setText("关注");
			holder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.black_title_color));
			holder.layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
		} else if (commentlEntity.RelationState == 0) {// 已关注
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_add_attention.setText("已关注");
			holder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.light_gray_text_color));
			holder.layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		} else if (commentlEntity.RelationState == 1) {// 互相关注
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_add_attention.setText("相互关注");
			holder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.light_gray_text_color));
			holder.layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}

		// 判断是否是自己
		if (commentlEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
			// The overflow arrow and follow button are hidden on the signed-in user's own entries.
			// INVISIBLE keeps their space so the header layout does not shift. With no stored
			// UserID, the default 0 is used in the comparison.
			holder.arrow_down.setVisibility(View.INVISIBLE);
			holder.layout_attention.setVisibility(View.INVISIBLE);
		} else {
			holder.arrow_down.setVisibility(View.VISIBLE);
			holder.layout_attention.setVisibility(View.VISIBLE);
		}

		// 下拉
		holder.arrow_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every click and stored in mPopupWindow, so the dismiss
				// listeners below close this latest one. It is shown at the bottom of the
				// activity's mViewPager view.
				mPopView = LayoutInflater.from(mContext).inflate(
						R.layout.popuwindow_exceptional_all, null);
				mPopupWindow = new PopupWindow(mPopView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// A transparent background drawable is set so that, together with
				// setOutsideTouchable, a touch outside the popup dismisses it.
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				mPopupWindow.showAtLocation(
						(View) activity.findViewById(R.id.mViewPager),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// The animation style and flags are set after showAtLocation, and the update call
				// then applies them to the popup already on screen.
				mPopupWindow
						.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				mPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {

							}

						});

				final ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat); // 点击微信
				final ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle); // 朋友圈
				final ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on); // qq
				final ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on); // qq空间
				final ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on); // 新浪微博
				final ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on); // 短信

				RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
				RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
				RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
				RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
				RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
				RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
				RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
				View view_cancle = mPopView.findViewById(R.id.view_cancle);

				view_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

				rl_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

				// Report closes the menu first, then opens the report dialog for the bound
				// position.
				rl_report.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.sound != null && GlobalApplication.getInstance().isSound) {
							activity.sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						showReport(position);
					}
				});

				rl_sayhi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.sound != null && GlobalApplication.getInstance().isSound) {
							activity.sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(mContext, ChatActivity.class);
						// The chat target id is the author's UserID with a fixed prefix. Empty
						// nickname or avatar values are replaced with fixed fallbacks before the
						// chat screen opens.
						intent.putExtra("userId", "yhs" + commentlEntity.UserID);
						if (StringUtil.empty(commentlEntity.NickName)) {
							intent.putExtra("toChatNiceName", "暂无");
						} else {
							intent.putExtra("toChatNiceName", commentlEntity.NickName);
						}

						if (StringUtil.empty(commentlEntity.HeadImage)) {
							intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
						} else {
							intent.putExtra("imagePath", commentlEntity.HeadImage);
						}
						if (StringUtil.empty(commentlEntity.NickName)) {
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("nickName", commentlEntity.NickName);
						}
						intent.putExtra("ToUserID", commentlEntity.UserID);
						intent.putExtra("chatType", 1);
						mContext.startActivity(intent);
					}
				});
			}
		});

		// 赞
		holder.layout_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				// The sound plays on every tap when enabled, but the like request is sent only if
				// the item has neither a like nor a dislike. The row's counts and icons change
				// only when the adapter binds again.
				if (!item.IsCai && !item.IsZan) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("VideoShowId", item.VideoShowId);
					activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
				}
			}
		});

		// 踩
		holder.layout_trample.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				// Uses the same guard as the like button: a dislike is sent only when the item has
				// no vote yet.
				if (!item.IsZan && !item.IsCai) {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("VideoShowId", item.VideoShowId);
					activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
				}
			}
		});

		// Share plays the tap sound when enabled, then builds and shows the share board for this
		// row.
		holder.layout_reprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				setShareContent(item);
			}
		});

		// 关注
		holder.layout_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				// A signed-out user is handed to the activity's login callback. When signed in,
				// state -1 sends a follow request directly, and any other state asks for
				// confirmation before unfollowing.
				if (activity.checkIfLogined()) {
					if (commentlEntity.RelationState == -1) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("touserid", commentlEntity.UserID);
						activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);
					} else {
						showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", commentlEntity.UserID);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
	}

	/**
	 * Opens an HTTP connection to the URL and builds a shareable region decoder from the stream.
	 * Any failure, such as a malformed URL or data that is not a decodable image, is printed and
	 * yields null, which the caller checks. It does network I/O, so it must run off the main
	 * thread.
	 */
	public BitmapRegionDecoder returnDecoder(String imgPath) {
		BitmapRegionDecoder bitmap = null;
		try {
			URL myFileUrl = new URL(imgPath);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapRegionDecoder.newInstance(is, true);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 举报
	 *
	 * @param position
	 */
	private void showReport(final int position) {

		// Resets the report state shared through GlobalApplication (tag selection, count and
		// isNext) before each dialog, so earlier choices do not carry over. The local tag list is
		// cleared because setUpData appends to it.
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		view = View.inflate(mContext, R.layout.dialog_to_report, null);
		// The Dialog object is reused, but its content view is inflated fresh each time, so the
		// text box starts empty.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(mContext);
		lp.width = screen[0];// 设置宽度
		// The window is full screen width and 60 percent of screen height, so a 1080x1920 screen
		// gives 1080x1152.
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		window.setAttributes(lp);
		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		//提交举报信息
		choose_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit requires non-blank text. Blank text only shows a toast, sends nothing and
				// leaves the dialog open.
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入举报内容！", Toast.LENGTH_SHORT).show();
				}else{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("ToUserId", commentlEntity.UserID);
					// Selected tag titles, when present, are appended to the trimmed text after a
					// comma, so "text" with tags a and b becomes "text,a,b".
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg", et_content.getText().toString().trim()+","+getCkeckData());
					}else{
						params.put("ContentMsg", et_content.getText().toString().trim());
					}
					params.put("Type", 6);
					// Type 6 and the entry id from the entity's VideoShow at the bound position
					// tell the server what is being reported.
					params.put("ReportId", commentlEntity.VideoShow.get(position).VideoShowId);
					activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});
		//关闭
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Checking a tag sets the shared isNext flag back to true, and unchecking leaves the flag
		// unchanged.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		// Tags are filled before show, so the dialog opens with its tag list already populated.
		setUpData();
		dialog.show();
	}

	/**
	 * Adds five report tags, each with id 1 and marked checked, to the cleared mTags_live and
	 * passes them to the dialog's tag list. It requires showReport to have looked up
	 * mTagListView_live first.
	 */
	private void setUpData(){
		Tag tag1 = new Tag();
		tag1.setId(1);
		tag1.setChecked(true);
		tag1.setTitle("色情");
		mTags_live.add(tag1);

		Tag tag2 = new Tag();
		tag2.setId(1);
		tag2.setChecked(true);
		tag2.setTitle("政治");
		mTags_live.add(tag2);

		Tag tag3 = new Tag();
		tag3.setId(1);
		tag3.setChecked(true);
		tag3.setTitle("抄袭");
		mTags_live.add(tag3);

		Tag tag4 = new Tag();
		tag4.setId(1);
		tag4.setChecked(true);
		tag4.setTitle("广告");
		mTags_live.add(tag4);

		Tag tag5 = new Tag();
		tag5.setId(1);
		tag5.setChecked(true);
		tag5.setTitle("其他");
		mTags_live.add(tag5);


		mTagListView_live.setTags(mTags_live,mContext);
	}

	/**
	 * Joins the titles in GlobalApplication.tags with commas and drops the trailing comma. Titles
	 * a and b give "a,b," and then "a,b", while no tags give an empty string.
	 */
	private String getCkeckData(){
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 往分享内容添加数据
	 */
	private void setShareContent(PolySaidVideoShow item) {

		// The thumbnail is the bundled share logo for ContentType 2 or when SourceUrl is empty.
		// Otherwise it is the remote SourceUrl image.
		UMImage localImage ;
		if (item.ContentType == 2) {
			localImage = new UMImage(activity,
					R.drawable.share_logo);
		}else{
			if(StringUtil.empty(item.VideoPictureInfo.SourceUrl)){
				localImage = new UMImage(activity,
						R.drawable.share_logo);
			}else{
				localImage = new UMImage(activity, item.VideoPictureInfo.SourceUrl);
			}

		}

		// This direct page link is kept only if URL encoding throws. Every Java platform must
		// support UTF-8, so in practice one of the prefixed forms below replaces it.
		String goods_url = "http://m.app.example" + Constant.SHARE_URL + item.VideoShowId;
		// Signed-in users get a link with the login prefix, their UserID and the URL-encoded page
		// address as a parameter. Signed-out users get the other prefix followed by the encoded
		// address.
		if(activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0)+ "&url=" + URLEncoder.
						encode("http://m.app.example"+Constant.SHARE_URL+item.VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN+ URLEncoder.
						encode("http://m.app.example"+Constant.SHARE_URL+item.VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		// The title comes from the activity's GroupName intent extra and the description from the
		// row's VideoTitle. The board is shown at the bottom of the activity's decor view.
		web.setTitle(activity.getIntent().getStringExtra("GroupName"));
		web.setDescription(item.VideoTitle);
		final CustomShareBoard shareBoard = new CustomShareBoard(activity,web);
		shareBoard.showAtLocation(
				activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 取关对话框
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int id) {
		// Builds the unfollow confirmation from a two-button layout. The dialog is local to this
		// call, so each follow-button click creates a new one.
		View view = View.inflate(mContext, R.layout.layout_dialog_flower_none_to_buy,null);
		final Dialog dialog = Utils.getActionSpSheet(mContext, view, Gravity.CENTER, false,3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		final TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		final TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local state is set to -1 before the request is sent, without waiting for its
				// result, so the next follow click sends a follow request. The button text changes
				// only after the row binds again.
				commentlEntity.RelationState = -1;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The count is the size of the list copied in setList, which is zero before the first call.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}
}
