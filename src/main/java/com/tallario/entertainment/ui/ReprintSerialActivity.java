/*
 * Lets the user edit an existing shared picture, video or audio post. The post comes from the
 * intent's "commentdata" extra, and the user can pick a series, people and type tags before the
 * edited fields are posted back. Every request goes through ajaxOfPost, and every reply comes back
 * to processSuccess or processError, which route on the request URL. Series are fetched in
 * onCreate, and a tap in the series row reaches onEventMainThread through EventBus. The people
 * picker and the type picker share one dialog, one selection list (personList) and one flag
 * (isperson), all set by whichever list reply arrived last. Submitting goes from gotoPost
 * validation to gotoSubmit, then to processSuccess, which closes the screen.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.MyGridView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView1;
import com.tallario.entertainment.widgets.tag.TagListView1.OnTagClickListener;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Screen state lives in fields shared by the inner adapters and the dialog listeners, so the
 * adapters read the current lists each time they draw.
 */
public class ReprintSerialActivity extends EventBusActivity {
	private Context context;
	private EditText etContent, et_title;
	String filePath = "01.jpg";
	private Bitmap temp;
	private InputMethodManager manager;
	private LinearLayout layout_content, layout_select, layout_record_voice, layout_gridview;
	private MyGridView myGridView;
	private LinearLayout layout_series_us, layout_series, layout_type, layout_person;
	private TextView tv_series, tv_person, tv_type;

	private HorizontalListView recycler;
	private MyAdapter adapter;
	/**
	 * Holds the last member or mark list reply; one field serves both pickers, so it is replaced
	 * whenever either list is fetched.
	 */
	private List<SeriesEntity> memberText = new ArrayList<SeriesEntity>();
	private JCVoicePlayerStandard voice_player;
	private RelativeLayout rl_play_voice;
	private JCVideoPlayerStandard jcVideoPlayer;
	private RelativeLayout rl_video;
	/**
	 * Image URLs for the picture grid; onCreate adds only the post's cover SourceUrl, so the grid
	 * shows at most one item.
	 */
	private ArrayList<String> imagesbigs = new ArrayList<>();
	private EntertainmentListlEntity commentdata;
	/**
	 * The user's series from the series reply, minus the one fixed name filtered out in
	 * paraseData; backs MyAdapter.
	 */
	private List<MoveSeriesEntity> seriesEntities = new ArrayList<>();
	private TagListView1 mTagListView_live;
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private View view;
	public Dialog dialog;
	/**
	 * Tag views currently checked in the dialog, kept so that deleting an entry from the grid can
	 * uncheck and restyle the matching tag.
	 */
	private List<TagView> tagViews = new ArrayList<>();
	/**
	 * Picked names for the open picker. The last element is kept as a blank placeholder that the
	 * grid draws as the add cell, so a size of 1 means nothing is picked, and the 6-entry limit
	 * allows 5 real names.
	 */
	private List<String> personList = new ArrayList<>();
	/**
	 * True while the dialog picks people, false while it picks types; set by the reply that opened
	 * the dialog.
	 */
	private boolean isperson;

	/**
	 * Last created instance, exposed through getInstance; set at the end of onCreate.
	 */
	private static ReprintSerialActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When started by a launcher MAIN intent into a task that already has activities, the
		// screen closes itself instead of stacking a new copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_reprint_serial);
		// The post being edited; initView and the submit path read its fields directly, so this
		// screen expects the extra to be present.
		commentdata =  (EntertainmentListlEntity) getIntent().getSerializableExtra("commentdata");
		if(commentdata != null){
		imagesbigs.add(commentdata.VideoPictureInfo.SourceUrl);
		}
		initView();
		// Fetches the user's series without a progress indicator; the reply lands in
		// processSuccess and fills MyAdapter.
		getData(false);
		context = this;
		instance = this;
	}

	ProgressDialog progressDialog = null;

	protected void initView() {
		voice_player = (JCVoicePlayerStandard) findViewById(R.id.voice_player);
		rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
		jcVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer);
		myGridView = (MyGridView) findViewById(R.id.grid_zone_hot_tag);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		layout_select = (LinearLayout) findViewById(R.id.layout_select);
		layout_record_voice = (LinearLayout) findViewById(R.id.layout_record_voice);
		layout_gridview = (LinearLayout) findViewById(R.id.layout_gridview);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		et_title = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);

		layout_series = (LinearLayout) findViewById(R.id.layout_series);
		layout_person = (LinearLayout) findViewById(R.id.layout_person);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		layout_series.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(ChooseEntertainmentSeriesActivity.class);
			}
		});
		layout_person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requests the member list for the current user; processSuccess opens the picker
				// dialog in people mode when the reply is not empty.
				Map<String, Object> params = new HashMap<String, Object>();
				// A missing stored UserID falls back to 0.
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://m.sample-host.example/api/AppVideoShow/VideoMemberList", params, true);
			}
		});
		layout_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same request shape as the people picker but for type tags; the reply opens the
				// same dialog with isperson false.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://m.sample-host.example/api/AppVideoShow/VideoMarkList", params, true);
			}
		});

		tv_series = (TextView) findViewById(R.id.tv_series);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_type = (TextView) findViewById(R.id.tv_type);

		// The series name comes from a separate "name" extra, not from the post.
		tv_series.setText(getIntent().getStringExtra("name"));
		tv_person.setText(commentdata.MemberText);
		etContent.setText(commentdata.VideoTitle);
		tv_type.setText(commentdata.MarkText);
		et_title.setText(commentdata.VideoName);
		etContent.setText(commentdata.VideoTitle);
		// ContentType picks the media block: 0 shows the picture grid, 1 the video player, 3 the
		// audio player, and 2 adds nothing.
		if(commentdata.ContentType == 0){
			layout_gridview.setVisibility(View.VISIBLE);
			myGridView.setAdapter(new SearchAdapter());
		}else if(commentdata.ContentType == 1){
			rl_video.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
			int[] screen = Utils.getScreenSize(this);
			// Without a stored size, the player height is the screen width minus 100 pixels.
			if(StringUtil.empty(commentdata.VideoSize)){
				para.height = screen[0]-100;
				jcVideoPlayer.setLayoutParams(para);
			}else{
				// 按视频宽高比计算高度，并限制最大高度
				String size[] = commentdata.VideoSize.split("x");
				int imageWidth = Integer.parseInt(size[0]);
				int imageHeight = Integer.parseInt(size[1]);
				// Scales the width left after a 40-pixel margin by the video's aspect ratio,
				// multiplying before dividing to keep integer precision. VideoSize must read as
				// width and height joined by 'x'. Example: a 1080x1920 screen and "1280x720" give
				// 1040*720/1280 = 585.
				int height = (screen[0]-40)*imageHeight/imageWidth;
				// Height is capped at screen height minus 500, which is 1420 on the example
				// screen, so 585 is used as is. A "720x1280" video would give 1848 and be cut to
				// 1420.
				if(height>(screen[1]-500)){
					para.height = screen[1]-500;
					jcVideoPlayer.setLayoutParams(para);
				}else{
					para.height = height;
					jcVideoPlayer.setLayoutParams(para);
				}
			}
			// Loads the cover into the player's thumbnail, using the default drawable while
			// loading or on failure.
			Glide.with(this).load(commentdata.VideoPictureInfo.SourceUrl)
					.asBitmap()
					.fitCenter()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate().into(jcVideoPlayer.thumbImageView);
			// VideoAudioUrl holds the media address for both video and audio posts.
			jcVideoPlayer.setUp(commentdata.VideoAudioUrl, "");
			jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
				@Override
				public void onClickStart() {
				}
			});
			jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
				@Override
				public void onNoShowCount() {
				}
			});
			jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
				@Override
				public void onShowCount() {
				}
			});
		}else if(commentdata.ContentType == 2){

		}else if(commentdata.ContentType == 3){
			rl_play_voice.setVisibility(View.VISIBLE);
			voice_player.setUp(commentdata.VideoAudioUrl,"");
			// Shows the post's stored duration text in the player's total-time label.
			voice_player.totalTimeTextView.setText(commentdata.VideoLengthText);
		}
		layout_series_us = (LinearLayout) findViewById(R.id.layout_series_us);
		recycler = (HorizontalListView) findViewById(R.id.recycler);
		// The adapter starts empty; paraseData fills seriesEntities and refreshes it.
		adapter = new MyAdapter();
		recycler.setAdapter(adapter);
	}

	/**
	 * isshow is passed to ajaxOfPost as its third argument; onCreate passes false.
	 */
	public void getData(boolean isshow) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.sample-host.example/api/AppVideoShow/MySeries", params, isshow);
	}

	/**
	 * Replaces the series list with the parsed reply, dropping any series whose name equals the
	 * fixed literal. The series row is shown only when something is left. An empty reply leaves
	 * the current list and row untouched.
	 */
	private void paraseData(String datas) {
		if (!StringUtil.empty(datas)) {
			List<MoveSeriesEntity> data = JSON.parseArray(datas, MoveSeriesEntity.class);
			seriesEntities.clear();
			for (MoveSeriesEntity entity : data) {
				if(!entity.SerieName.equals("我的转载")){
					seriesEntities.add(entity);
				}
			}
			if (CollectionUtils.isNotEmpty(seriesEntities)) {
				layout_series_us.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Horizontal row of the user's series. The item matching the current series text is
	 * highlighted, and a tap posts that entity on EventBus.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities.size();
		}
		@Override
		public Object getItem(int position) {
			return seriesEntities.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ReprintSerialActivity.this, R.layout.item_my_series_us, null);
			}
			final MoveSeriesEntity data = seriesEntities.get(position);
			LinearLayout layout_item = AbViewHolder.get(convertView, R.id.layout_item);
			ImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			aq.id(imageView).image(data.SerieImageUrl);
			// Names longer than four characters break onto a second line after the fourth:
			// "ABCDEF" shows as "ABCD" over "EF".
			if (data.SerieName.length() > 4) {
				tv_title.setText(new StringBuffer(data.SerieName).insert(4, "\n").toString());
			} else {
				tv_title.setText(data.SerieName);
			}
			// The highlight compares names with the trimmed series text, so it follows whatever
			// onEventMainThread last wrote there.
			if (data.SerieName.equals(tv_series.getText().toString().trim())) {
				layout_item.setBackgroundColor(getResources().getColor(R.color.them_color_light));
			} else {
				layout_item.setBackgroundColor(getResources().getColor(R.color.white));
			}
			layout_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The posted entity reaches onEventMainThread, which updates the series text
					// and redraws this row.
					EventBus.getDefault().post(data);
				}
			});
			return convertView;
		}
	}

	/**
	 * EventBus handler run on the main thread for posted series entities; redrawing the adapter
	 * moves the highlight to the new name.
	 */
	public void onEventMainThread(MoveSeriesEntity data) {
		tv_series.setText(data.SerieName);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the picker dialog afresh each time. The tag lists are cleared, a new layout is
	 * inflated into the reused Dialog, and the add placeholder is appended to personList, which
	 * the caller has just cleared.
	 */
	private void showPerson() {
		mTags_live.clear();
		tagViews.clear();
		view = View.inflate(this, R.layout.dialog_to_person, null);
		if (dialog == null) {
			dialog = new Dialog(this, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(this);
		lp.width = screen[0];
		// Full screen width and 80 percent of screen height, for example 1536 pixels on a
		// 1920-pixel screen.
		lp.height = (int) (screen[1] * 0.8);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		mTagListView_live = (TagListView1) view.findViewById(R.id.tagview_live);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		GridView myGridView = (GridView) view.findViewById(R.id.grid_zone_hot_tag);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// Trailing blank entry that PersonAdapter draws as the add cell.
		personList.add("");
		final PersonAdapter adapter = new PersonAdapter();
		myGridView.setAdapter(adapter);
		choose_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A size of 1 means only the placeholder is present, so nothing was picked.
				// Otherwise the picked names are joined and written to the people or type label,
				// and the dialog closes.
				if (isperson) {
					if (personList.size() <= 1) {
						showToast("请选择人物");
					} else {
						tv_person.setText(getCheckData());
						dialog.dismiss();
					}
				} else {
					if (personList.size() <= 1) {
						showToast("请选择类型");
					} else {
						tv_type.setText(getCheckData());
						dialog.dismiss();
					}
				}
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		mTagListView_live.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				int c = getResources().getColor(R.color.black_title_color);
				int mTagViewBackgroundResId = R.drawable.tag_bg;
				// A checked tag is unchecked, its title is removed from personList, and its view
				// is dropped from tagViews.
				if (tag.isChecked()) {
					personList.remove(tag.getTitle());
					tag.setChecked(tag.isChecked() ? false : true);
					tagView.setTextColor(c);
					tagView.setBackgroundResource(mTagViewBackgroundResId);
					tagViews.remove(tagView);
				} else {
					// Six entries means five names plus the placeholder. At the limit, a tag is
					// taken only if the second-to-last slot, the one open for typing, is still
					// blank, and the title fills that slot; otherwise the click changes nothing.
					if (personList.size() == 6) {//添加最大数量
						if (!StringUtil.empty(personList.get(personList.size() - 2))) {
						} else {
							personList.set(personList.size() - 2,tag.getTitle());
							c = getResources().getColor(R.color.black_title_color);
							mTagViewBackgroundResId = R.drawable.tag_bg_down;
							tag.setChecked(tag.isChecked() ? false : true);
							tagView.setTextColor(c);
							tagView.setBackgroundResource(mTagViewBackgroundResId);
							tagViews.add(tagView);
						}
					} else {
						//添加数量未满
						c = getResources().getColor(R.color.black_title_color);
						mTagViewBackgroundResId = R.drawable.tag_bg_down;
						tag.setChecked(tag.isChecked() ? false : true);
						tagView.setTextColor(c);
						tagView.setBackgroundResource(mTagViewBackgroundResId);
						tagViews.add(tagView);
						// Below the limit, the title goes in front of the placeholder, or fills
						// the second-to-last slot when that slot is blank. Examples: [""] plus A
						// gives ["A", ""]; adding B gives ["A", "B", ""]; ["A", "", ""] plus B
						// gives ["A", "B", ""].
						if (personList.size() > 1) {
							if (!StringUtil.empty(personList.get(personList.size() - 2))) {
								personList.add(personList.size() - 1, tag.getTitle());
							} else {
								personList.set(personList.size() - 2, tag.getTitle());
							}
						} else {
							personList.add(personList.size() - 1, tag.getTitle());
						}
					}
				}
				// Redraws the grid so it shows the updated personList.
				adapter.notifyDataSetChanged();
			}
		});
		if (isperson) {
			tv_title.setText("选择人物");
			tv_content.setText("历史人物");
			setUpData();
		} else {
			tv_title.setText("选择类型");
			tv_content.setText("热门标签");
			setUpData1();
		}
		dialog.show();
	}

	/**
	 * Turns each non-blank member name into an unchecked tag. The tag id is the index in
	 * memberText, so skipped names leave gaps in the ids.
	 */
	private void setUpData() {
		for (int i = 0; i < memberText.size(); i++) {
			if (StringUtil.notEmpty(memberText.get(i).MemberName.trim())) {
				Tag tag1 = new Tag();
				tag1.setId(i);
				tag1.setChecked(false);
				tag1.setTitle(memberText.get(i).MemberName);
				mTags_live.add(tag1);
			}
		}
		mTagListView_live.setTags(mTags_live, this);
	}

	/**
	 * Same as setUpData, but reads MarkName to build type tags.
	 */
	private void setUpData1() {
		for (int i = 0; i < memberText.size(); i++) {
			if (StringUtil.notEmpty(memberText.get(i).MarkName.trim())) {
				Tag tag1 = new Tag();
				tag1.setId(i);
				tag1.setChecked(false);
				tag1.setTitle(memberText.get(i).MarkName);
				mTags_live.add(tag1);
			}
		}
		mTagListView_live.setTags(mTags_live, this);
	}

	/**
	 * Joins the non-blank entries with commas and strips the final comma, skipping the placeholder
	 * and any blank typing slot. Example: ["A", "", "B", ""] gives "A,B"; a list of only blanks
	 * gives an empty string.
	 */
	private String getCheckData() {
		String str = "";
		for (int i = 0; i < personList.size(); i++) {
			if (!StringUtil.empty(personList.get((i)))) {
				str += personList.get(i) + ",";
			}
		}
		if (StringUtil.notEmpty((str))) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Removes each character matched by the negated class, then trims. Example: "a b-1!" gives
	 * "ab1". The pattern is compiled on every call.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 只允许字母、数字和汉字
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Checks content, series and type in that order and shows a toast for the first one that is
	 * blank; the people label is not required. Submits only when all three are set.
	 */
	public void gotoPost(View view) {
		if (StringUtil.empty(etContent.getText().toString().trim())) {
			showToast("请输入内容");
		} else if (StringUtil.empty(tv_series.getText().toString().trim())) {
			showToast("请选择系列");
		} else if (StringUtil.empty(tv_type.getText().toString().trim())) {
			showToast("请选择类型");
		} else {
			gotoSubmit();
		}
	}

	/**
	 * Sends the edited text fields and labels along with the post's ShowID. The progress dialog
	 * opened after queuing the request is closed by processSuccess or processError.
	 */
	public void gotoSubmit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("VideoTitle", etContent.getText().toString().trim());
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("VideoName", et_title.getText().toString().trim());
		params.put("MemberText", tv_person.getText().toString().trim());
		params.put("SerieName", tv_series.getText().toString().trim());
		params.put("MarkText", tv_type.getText().toString().trim());
		params.put("ShowID", commentdata.VideoShowId);
		ajaxOfPost("http://m.sample-host.example/api/AppVideoShow/EditVideoShow", params, false);
		showProgressDialog();
	}

	/**
	 * Routes replies by request URL. An edit success closes the progress dialog, the series list
	 * screen if one is open, and this screen. Member and mark replies clear personList, set
	 * isperson, store the list in memberText and open the picker; an empty reply opens nothing.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if (url.equals("http://m.sample-host.example/api/AppVideoShow/EditVideoShow")) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if(MyEntertainmentSeriesActivity.getMyEntertainmentSeriesActivity() != null){
				MyEntertainmentSeriesActivity.getMyEntertainmentSeriesActivity().finish();
			}
			this.finish();
		} else if (url.equals("http://m.sample-host.example/api/AppVideoShow/VideoMemberList")) {
			if (!StringUtil.empty(datas)) {
				personList.clear();
				isperson = true;
				memberText = JSON.parseArray(datas, SeriesEntity.class);
				showPerson();
			}
		} else if (url.equals("http://m.sample-host.example/api/AppVideoShow/VideoMarkList")) {
			if (!StringUtil.empty(datas)) {
				personList.clear();
				isperson = false;
				memberText = JSON.parseArray(datas, SeriesEntity.class);
				showPerson();
			}
		}else if (url.equals("http://m.sample-host.example/api/AppVideoShow/MySeries")) {
			paraseData(datas);
		}
	}

	/**
	 * Builds a centred confirm dialog with the given texts; the confirm button closes it and opens
	 * AccountBlanceActivity, and the cancel button just closes it.
	 */
	private void showDialog(String title, String content, String sure, final Class<?> pclass) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(AccountBlanceActivity.class);
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A failed request shows its error text and closes the progress dialog if one was shown; no
	 * other state is rolled back.
	 */
	@Override
	protected void processError(String url, String error) {
		showToast(error);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Toggles the soft keyboard so the newly added blank slot can be typed into.
	 */
	private void showKeyboard() {
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Grid for picture posts, backed by imagesbigs; the delete label is always hidden on this
	 * screen.
	 */
	class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(imagesbigs) ? 0 : imagesbigs.size();
		}
		@Override
		public Object getItem(int arg0) {
			return imagesbigs.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ReprintSerialActivity.this, R.layout.item_comment_window_picture, null);
			}
			final String info = imagesbigs.get(position);
			ImageView iv_myself_img = AbViewHolder.get(convertView, R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(convertView, R.id.tv_delete);
			tv_delete.setVisibility(View.GONE);
			Glide.with(ReprintSerialActivity.this).load(info).centerCrop().placeholder(R.drawable.poly_said_default).
					error(R.drawable.poly_said_default)
					.dontAnimate().into(iv_myself_img);
			iv_myself_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LongImageShowActivity.class);
					// Opens the long image viewer with the post's NarrowUrl rather than the cover
					// URL shown in the cell, along with the post id and title.
					intent.putExtra("imagepath", commentdata.VideoPictureInfo.NarrowUrl);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 2);
					intent.putExtra("VideoShowId", commentdata.VideoShowId);
					intent.putExtra("ShareContent", commentdata.VideoTitle);
					startActivity(intent);
				}
			});
			return convertView;
		}
		public SearchAdapter() {}
	}

	/**
	 * Grid inside the picker dialog that mirrors personList. Named entries show read-only with a
	 * delete button, a blank entry is an editable slot, the last entry is the add cell, and rows
	 * from index 5 on are hidden.
	 */
	class PersonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(personList) ? 0 : personList.size();
		}

		@Override
		public Object getItem(int i) {
			return personList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_entertainment_choose, null);
			}
			RelativeLayout rl_add = AbViewHolder.get(convertView, R.id.rl_add);
			final EditText et_add = AbViewHolder.get(convertView, R.id.et_add);
			ImageView iv_add = AbViewHolder.get(convertView, R.id.iv_add);
			TextView tv_add = AbViewHolder.get(convertView, R.id.tv_add);
			// Index 5 and above never show, which matches the six-entry limit, where index 5 is
			// the placeholder.
			if (position >= 5) {
				rl_add.setVisibility(View.GONE);
				tv_add.setVisibility(View.GONE);
				et_add.setEnabled(false);
				et_add.setText("");
			} else if (position == personList.size() - 1) {
				rl_add.setVisibility(View.GONE);
				tv_add.setVisibility(View.VISIBLE);
				et_add.setEnabled(false);
				et_add.setText("");
			} else if (StringUtil.empty(personList.get(position))) {
				rl_add.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
				et_add.setEnabled(true);
				et_add.setText("");
			} else {
				rl_add.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
				et_add.setEnabled(false);
				et_add.setText(personList.get(position));
			}
			// An editable slot takes focus so typing goes straight into it.
			if (et_add.isEnabled()) {
				et_add.setFocusable(true);
				et_add.setFocusableInTouchMode(true);
				et_add.requestFocus();
				et_add.findFocus();
			} else {
				et_add.setFocusable(false);
				et_add.setFocusableInTouchMode(false);
			}
			et_add.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					// Only an editable slot writes back. When filtering changes the text, the
					// filtered text is put back into the box, which fires this watcher again with
					// the clean text.
					if (et_add.isEnabled()) {
						String str = stringFilter(charSequence.toString());
						if (!charSequence.toString().equals(str)) {
							et_add.setText(str);
							et_add.setSelection(str.length());
						}
						// The editable slot is taken to be the second-to-last entry, just before
						// the placeholder, so typed text is stored there.
						personList.set(personList.size() - 2, et_add.getText().toString().trim());
					}
				}
				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			iv_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Before an entry is removed, the tag with the same text is unchecked,
					// restyled and dropped from tagViews, so the tag list matches the grid.
					for (int j = 0; j < tagViews.size(); j++) {
						if (personList.get(position).equals(tagViews.get(j).getText())) {
							int c = getResources().getColor(R.color.them_color);
							int mTagViewBackgroundResId = R.drawable.tag_bg;
							((Tag) tagViews.get(j).getTag()).setChecked(false);
							tagViews.get(j).setTextColor(c);
							tagViews.get(j).setBackgroundResource(mTagViewBackgroundResId);
							tagViews.remove(j);
							break;
						}
					}
					personList.remove(position);
					notifyDataSetChanged();
				}
			});
			tv_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A new blank is appended only when the previous slot is filled, so at most
					// one blank slot is open at a time. The new blank becomes the placeholder, and
					// the old placeholder becomes the editable slot.
					if (personList.size() > 1) {
						if (!StringUtil.empty(personList.get(personList.size() - 2))) {
							personList.add("");
							notifyDataSetChanged();
							showKeyboard();
						}
					} else {
						personList.add("");
						notifyDataSetChanged();
						showKeyboard();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Returns the last instance created, or null before any onCreate has run.
	 */
	public static ReprintSerialActivity getInstance() {
		return instance;
	}

	@Override
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			// Back just finishes the screen, bypassing the superclass key handling for that key.
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases every player when the screen pauses, so playback does not continue
		// after leaving it.
		JCVideoPlayer.releaseAllVideos();
	}
}
