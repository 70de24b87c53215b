/*
 * Shows each FeedItemList entry as a 160×160 thumbnail card and turns taps into actions on the
 * hosting DragGridNetPicActivity. Tapping a thumbnail loads that picture into the shared
 * PictureTagLayout: it resizes the layout to the image's proportions, sets the picture as its
 * background, clears its children and re-adds one tag per audio FeedItem after a short delay. It
 * then refreshes the activity's psk view and may open the image editor. Tapping a card's delete
 * icon posts a MyDragDelEntity with the card's current position on the default EventBus, so the
 * adapter never removes items itself.
 */
package com.tallario.entertainment.ui.myworks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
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

public class MyAdapterRecyclerView extends RecyclerView.Adapter<MyAdapterRecyclerView.MyViewHolder> {
    private List<FeedItemList> mList;
    private int[] screen;
    private DragGridNetPicActivity activity;
    private PictureTagLayout picturetag;
    /**
     * Position of the last tapped thumbnail; it stays 0 until a tap, and other code in the package
     * can read it because it is public.
     */
    public int clickPosition = 0;
    private Context context;

    public MyAdapterRecyclerView(Context mContext, List<FeedItemList> mList, PictureTagLayout picturetag) {
        this.mList = mList;
        this.picturetag = picturetag;
        this.context = mContext;
        // The context must be a DragGridNetPicActivity, or this cast throws ClassCastException;
        // the tap handler needs the activity for psk and for starting the editor.
        activity = (DragGridNetPicActivity) mContext;
        screen = Utils.getScreenSize(mContext);
    }

    /**
     * Replaces the backing list and redraws every card.
     */
    public void setmList(List<FeedItemList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final FeedItemList listitem = mList.get(position);
        holder.setImage(listitem.imagePath);

        holder.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imageWidth = listitem.imageWidth;
                int imageHeight = listitem.imageHeight;
                // Scales screen[0] by the image's height-to-width ratio, multiplying before
                // dividing so integer division does not truncate early; for example, 1080 * 600 /
                // 800 gives 810. imageWidth must be nonzero.
                int height = screen[0]*imageHeight/imageWidth;
                ViewGroup.LayoutParams para= picturetag.getLayoutParams();
                para.height = height;
                picturetag.setLayoutParams(para);
                picturetag.setBackground(Drawable.createFromPath(listitem.imagePath));
                picturetag.removeAllViews();
                // The handler is taken from picturetag, so the view must be attached to a window
                // here. Tags are added 200 ms later on that handler, after the removeAllViews
                // above, so they are not wiped by it.
                picturetag.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CollectionUtils.isNotEmpty(listitem.feedItems)){
                            for(int i=0;i<listitem.feedItems.size();i++){
                                FeedItem item = listitem.feedItems.get(i);
                                int x = item.AudioXAxis;
                                int y = item.AudioYAxis;
                                picturetag.addItem(x,y,item.id,item.AudioPath);
                            }
                        }
                    }
                },200);
                // The cast needs feedItems to be an ArrayList at runtime.
                activity.psk.changeView((ArrayList<FeedItem>) listitem.feedItems);

                // getAdapterPosition gives the card's current index, which can differ from the
                // bound position after drag reordering without a rebind.
                clickPosition = holder.getAdapterPosition();
                // Images taller than 4096 pixels still update the tag layout but do not open the
                // editor.
                if(imageHeight<=4096){
                    MyEditImageActivity.start(activity, listitem,
                            Constants.getOutputMediaFile().getAbsolutePath(), 9);
                }

            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDragDelEntity entity = new MyDragDelEntity();
                // The current position is sent instead of the bound one, so that subscribers
                // remove the right entry after items have moved.
                entity.position=holder.getAdapterPosition();
                EventBus.getDefault().post(entity);
            }
        });
        // Visibility is set on both branches because holders are recycled; with one item or none
        // the delete icon is hidden, so the last card cannot be deleted from here.
        if(mList.size()<=1){
            holder.iv_delete.setVisibility(View.GONE);
        }else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the thumbnail, the delete icon and the tvbg overlay; the overlay is toggled by the
     * ItemTouchHelperViewHolder callbacks.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView ivUser;
        View tvbg;
        ImageView iv_delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUser);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvbg = itemView.findViewById(R.id.tvbg);
        }

        public void setImage(String image) {
            // Decodes at 160×160 with a center crop, so every card shows a square thumbnail
            // whatever the source size.
            Glide.with(ivUser.getContext())
                    .load(image)
                    .placeholder(R.drawable.default_image)//如果图片加载失败或者没有加载完成，显示这个
                    .override(160, 160)
                    .centerCrop()
                    .into(ivUser);
        }

        @Override
        public void onItemSelected() {
            tvbg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            tvbg.setVisibility(View.GONE);
        }
    }
}
