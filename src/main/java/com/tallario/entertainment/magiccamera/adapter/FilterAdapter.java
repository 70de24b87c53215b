/*
 * Binds an array of MagicFilterType to thumbnail rows, looking up each image, name and label color
 * through FilterTypeHelper. It keeps a single selected index, which starts at 0. A tap moves the
 * selection and rebinds the old and new rows so that only one shows the selection marker, then
 * reports the newly chosen type to the listener.
 */
package com.tallario.entertainment.magiccamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.tallario.entertainment.R;
import com.tallario.entertainment.magiccamera.helper.FilterTypeHelper;

/**
 * Row of filter thumbnails (name and thumb from FilterTypeHelper); tapping one selects it and
 * tells the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

	public interface onFilterChangeListener {
		void onFilterChanged(MagicFilterType filterType);
	}

	private final Context context;
	private final MagicFilterType[] filters;
	/**
	 * Index of the highlighted filter. The first filter shows as selected before any tap, and no
	 * callback reports that initial choice.
	 */
	private int selected = 0;
	private onFilterChangeListener onFilterChangeListener;

	public FilterAdapter(Context context, MagicFilterType[] filters) {
		this.context = context;
		this.filters = filters;
	}

	public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {
		this.onFilterChangeListener = onFilterChangeListener;
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
		return new FilterHolder(view);
	}

	@Override
	public void onBindViewHolder(final FilterHolder holder, int position) {
		MagicFilterType type = filters[position];
		holder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(type));
		holder.filterName.setText(FilterTypeHelper.FilterType2Name(type));
		// FilterType2Color gives a color resource id, which is resolved to a color value here.
		holder.filterName.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(type)));
		holder.thumbSelected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at bind time, because
				// rows can shift after binding.
				int position = holder.getAdapterPosition();
				// Clicks on rows that are being removed, and repeat taps on the current filter,
				// are ignored, so the listener fires only on a real change.
				if (position == RecyclerView.NO_POSITION || position == selected) {
					return;
				}
				int last = selected;
				selected = position;
				notifyItemChanged(last);
				notifyItemChanged(position);
				if (onFilterChangeListener != null) {
					onFilterChangeListener.onFilterChanged(filters[position]);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null array is shown as an empty list.
		return filters == null ? 0 : filters.length;
	}

	static class FilterHolder extends RecyclerView.ViewHolder {
		ImageView thumbImage;
		TextView filterName;
		View thumbSelected;

		FilterHolder(View itemView) {
			super(itemView);
			thumbImage = (ImageView) itemView.findViewById(R.id.filter_thumb_image);
			filterName = (TextView) itemView.findViewById(R.id.filter_thumb_name);
			thumbSelected = itemView.findViewById(R.id.filter_thumb_selected);
		}
	}
}
