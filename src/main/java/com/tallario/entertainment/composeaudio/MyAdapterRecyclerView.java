/*
 * Binds a list of FeedItemList entries to image thumbnails in a RecyclerView. Tapping a thumbnail
 * resizes the shared PictureTagLayout to that image's aspect ratio at screen width and sets the
 * image file as its background. Tapping delete does not remove anything here; it posts a
 * MyDragDelEntity with the holder's current position on the default EventBus for a subscriber to
 * handle. The delete button is hidden while the list holds one item or fewer. Holders show the
 * tvbg view on onItemSelected and hide it again on onItemClear.
 */
package com.tallario.entertainment.composeaudio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.dragrecyclerview.interfaces.ItemTouchHelperViewHolder;
import com.tallario.entertainment.entity.MyDragDelEntity;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyAdapterRecyclerView extends RecyclerView.Adapter<MyAdapterRecyclerView.MyViewHolder> {

    private Context context;
    private List<FeedItemList> mList;
    private PictureTagLayout picturetag;
    private int[] screen;
    private DragGridPicActivity activity;

    public int clickPosition = 0;

    public MyAdapterRecyclerView(Context context, List<FeedItemList> list, PictureTagLayout picturetag) {
        mList = list;
        this.picturetag = picturetag;
        this.context = context;
        // The cast throws ClassCastException if the adapter is built from any context other than a
        // DragGridPicActivity.
        activity = (DragGridPicActivity) context;
        // Read once here; the click handler uses screen[0] as the target width.
        this.screen = Utils.getScreenSize(context);
    }

    /**
     * Keeps the caller's list reference and rebinds every row, so later edits to that list appear
     * after the next notify.
     */
    public void setmList(List<FeedItemList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final FeedItemList listitem = mList.get(position);
        holder.setImage(listitem.imagePath);

        holder.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: screen[0] 1080 with a 1920 by 1080 image gives 1080*1080/1920 = 607
                // after integer truncation; multiplying first keeps precision, and an imageWidth
                // of 0 throws ArithmeticException.
                int imageWidth = listitem.imageWidth;
                int imageHeight = listitem.imageHeight;
                // Scale the tag layout to the image's aspect ratio at full screen width
                int height = screen[0] * imageHeight / imageWidth;
                ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                para.height = height;
                picturetag.setLayoutParams(para);
                picturetag.setBackground(Drawable.createFromPath(listitem.imagePath));
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDragDelEntity entity = new MyDragDelEntity();
                // The position is read at click time because the bound position goes stale after
                // moves or deletes; it can be -1 if the holder is already being removed.
                entity.position = holder.getAdapterPosition();
                EventBus.getDefault().post(entity);
            }
        });
        // Both branches are set on every bind because a recycled holder keeps whatever visibility
        // it had before.
        if (mList.size() <= 1) {
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never dereferences it.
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

        public void setImage(String image) {
            // Shows default_image until loaded, decodes at 160 by 160 and center-crops to fill the
            // thumbnail.
            Glide.with(ivUser.getContext())
                    .load(image)
                    .placeholder(R.drawable.default_image)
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
