/*
 * Shows the image entries of a FeedItemList list as thumbnails in a RecyclerView for
 * DragGridActivity. Tapping a thumbnail loads that entry into the shared PictureTagLayout: it
 * resizes the layout, sets the image as its background, rebuilds the audio tag markers, records
 * clickPosition and may open the image editor. The delete icon does not change the list here; it
 * posts a MyDragDelEntity on the default EventBus for a subscriber to handle. Drag highlighting is
 * driven through the ItemTouchHelperViewHolder callbacks on each holder.
 */
package com.tallario.entertainment.dragrecyclerview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.dragrecyclerview.DragGridActivity;
import com.tallario.entertainment.dragrecyclerview.MyEditImageActivity;
import com.tallario.entertainment.dragrecyclerview.interfaces.ItemTouchHelperViewHolder;
import com.tallario.entertainment.entity.MyDragDelEntity;
import com.tallario.entertainment.magiccamera.utils.Constants;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor casts the context to DragGridActivity, so the adapter can only be created from
 * that activity.
 */
public class MyAdapterRecyclerView extends RecyclerView.Adapter<MyAdapterRecyclerView.MyViewHolder> {

    private List<FeedItemList> mList;
    private PictureTagLayout picturetag;
    private DragGridActivity activity;
    /**
     * Adapter position of the last tapped thumbnail, left public for the activity to read after
     * the editor returns.
     */
    public int clickPosition = 0;
    private int[] screen;
    private Context context;
    public MyAdapterRecyclerView(Context context, List<FeedItemList> mList,PictureTagLayout picturetag) {
        super();
        this.mList = mList;
        this.picturetag = picturetag;
        this.context = context;
        activity = (DragGridActivity) context;
        screen = Utils.getScreenSize(context);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setmList(List<FeedItemList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FeedItemList listitem = mList.get(position);
        holder.setImage(listitem.imagePath);
        holder.ivUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				int imageWidth = listitem.imageWidth;
				int imageHeight = listitem.imageHeight;
				// Scales the image height to the first value from Utils.getScreenSize with integer
				// math, multiplying before dividing; for example 1080 * 3000 / 2000 gives 1620.
				int height = screen[0] * imageHeight/(imageWidth);
				ViewGroup.LayoutParams para;   
				para = picturetag.getLayoutParams();   
				para.height = height;  
				picturetag.setLayoutParams(para);   
		        picturetag.setBackground(Drawable.createFromPath(listitem.imagePath));
		        // Old markers are cleared first so tags from the previous image do not stay on the
		        // new one.
		        picturetag.removeAllViews();
				// Markers are re-added 200 ms later on the tag layout's handler rather than at
				// once, after the size and background changes above.
				picturetag.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
				        if (CollectionUtils.isNotEmpty(listitem.feedItems)) {
			                for (int i = 0; i < listitem.feedItems.size(); i++) {
			                    FeedItem tag = listitem.feedItems.get(i);
			                    int leftMargin = tag.AudioXAxis;
			                    int topMargin = tag.AudioYAxis;
			                    picturetag.addItem(leftMargin, topMargin, tag.id, tag.AudioPath);
			                }
			            }
					}
				},200);
				// The tag list must actually be an ArrayList for this cast to succeed.
				activity.psk.changeView((ArrayList<FeedItem>) listitem.feedItems);
				// Uses getAdapterPosition instead of the bound position so the value stays correct
				// after rows are dragged or removed.
				clickPosition = holder.getAdapterPosition();
				//编辑图片
				if (imageHeight <= 4096) {
					MyEditImageActivity.start(activity, listitem, Constants.getOutputMediaFile().getAbsolutePath(), DragGridActivity.ACTION_REQUEST_EDITIMAGE);
				}
			}
		});
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDragDelEntity entity = new MyDragDelEntity();
				// Sends the holder's current position, which reflects any reordering since
				// binding.
				entity.position = holder.getAdapterPosition();
				EventBus.getDefault().post(entity);
			}
		});
        // The delete icon is hidden while one item or none remains, so the last image cannot be
        // removed; both branches are set because recycled holders keep their old visibility.
        if (mList.size() <= 1) {
        	holder.iv_delete.setVisibility(View.GONE);
		}else {
			holder.iv_delete.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView ivUser;
        ImageView iv_delete;
        View tvbg;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUser);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvbg = itemView.findViewById(R.id.tvbg);
        }

        /**
         * Glide loads the path into a 160x160 center-cropped thumbnail and shows a default image
         * while loading.
         */
        public void setImage(String image) {
            Glide.with(ivUser.getContext())
                    .load(image).placeholder(R.drawable.default_image).
                    override(160, 160).centerCrop()
                    .into(ivUser);
        }

        @Override
        public void onItemSelected() {
        	// tvbg serves as the highlight shown while this row is being dragged and hidden again
        	// in onItemClear.
        	tvbg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
        	tvbg.setVisibility(View.GONE);
        }
    }

}
