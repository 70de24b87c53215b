/*
 * One page of the short-film pager. The host calls setdata with the pager and setList with the
 * loaded detail, both before the view is created. onCreateView then inflates a fresh layout and,
 * if the position is inside VideoShow, binds that show. It always registers the view with the
 * DynamicHeightViewPage, so the pager takes this page's height. Author fields (avatar, name, age,
 * sex) come from the shared entity, so every page shows the same author. Title, people, work and
 * the three counts come from the show at this position.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.seriese.adapter.DynamicHeightViewPage;
import com.tallario.entertainment.utils.StringUtil;

//短片详情中的一页（MyFragmentAdapter）：作者与一部短片的信息
public class MyShortPagerFragment extends BaseFragment {
    private DynamicHeightViewPage vp;
    /**
     * Set by both setdata and setList; the later call wins, so both must pass the same position.
     */
    private int position;
    private ShortFilmDetailEntity commentlEntity;

    /** The pager this page sits in; the page registers its view so the pager takes its height. */
    public void setdata(DynamicHeightViewPage vp, int position) {
        this.vp = vp;
        this.position = position;
    }

    public void setList(ShortFilmDetailEntity commentlEntity, int position) {
        this.commentlEntity = commentlEntity;
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_shortfilm_detail_adapter, container, false);
        // When the entity is missing or the position is past the list, the page stays empty but is
        // still registered with the pager.
        if (commentlEntity != null && commentlEntity.VideoShow != null && position < commentlEntity.VideoShow.size()) {
            bind(view, commentlEntity.VideoShow.get(position));
        }
        if (vp != null) {
            // Registration lets the pager measure this page when it becomes current. Without it,
            // the pager falls back to its tallest child.
            vp.setObjectForPosition(view, position);
        }
        return view;
    }

    private void bind(View view, ShortFilmDetailEntity.PolySaidVideoShow item) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_search_item_avatar);
        Glide.with(this).load(commentlEntity.HeadImage).asBitmap().placeholder(R.drawable.image_empty).into(imageView);
        ((TextView) view.findViewById(R.id.tv_name)).setText(commentlEntity.NickName);
        ((TextView) view.findViewById(R.id.tv_age)).setText(commentlEntity.Age + "");
        ((TextView) view.findViewById(R.id.tv_createtime)).setText(item.CreateTime);
        ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        LinearLayout layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
        // Sex true picks the garden_men icon and green background, false the girl icon and the
        // other background.
        if (commentlEntity.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // The layout is inflated anew for every view, so fields only need hiding when empty and
        // never need showing again.
        if (StringUtil.empty(item.VideoTitle)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setText(item.VideoTitle);
        }
        TextView tv_person = (TextView) view.findViewById(R.id.tv_person);
        if (StringUtil.empty(item.MemberText)) {
            tv_person.setVisibility(View.GONE);
        } else {
            tv_person.setText("人物：  " + item.MemberText);
        }
        TextView tv_works = (TextView) view.findViewById(R.id.tv_works);
        if (StringUtil.empty(item.VideoName)) {
            tv_works.setVisibility(View.GONE);
        } else {
            tv_works.setText("作品：  " + item.VideoName);
        }
        ((TextView) view.findViewById(R.id.tv_praise)).setText(item.TopCount + "");
        ((TextView) view.findViewById(R.id.tv_trample)).setText(item.StepCount + "");
        ((TextView) view.findViewById(R.id.tv_comment)).setText(item.CommentCount + "");
    }
}
