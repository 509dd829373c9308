/*
 * Keeps a list of picked picture paths for a GridView and redraws the grid after each change
 * through one adapter. resetPhotos and deletePhoto edit photoPaths and both end in refresh, which
 * restores the marker, recomputes lastPostion and notifies the adapter. getCount then reads
 * lastPostion to show or hide the add tile. Both photoPaths and lastPostion are public, so callers
 * read them directly.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the local pictures picked for an upload in a grid, each with a delete button, followed by
 * an add tile while fewer than the limit are picked. photoPaths holds the picked paths and always
 * ends with the ADD_PHOTO marker; lastPostion is the grid position of the add tile, or -1 when
 * the limit is reached and the tile is hidden. The caller handles a tap on the add tile.
 */
public class ShowNativePics {

	/** Marker entry for the add tile, always the last entry of photoPaths. */
	private static final String ADD_PHOTO = "add_photo";

	public List<String> photoPaths = new ArrayList<String>();
	public int lastPostion;

	private final Context context;
	private final int picsLimit;
	private final PicsAdapter adapter = new PicsAdapter();

	public ShowNativePics(Context context, GridView gridView, int picsLimit) {
		this.context = context;
		this.picsLimit = picsLimit;
		photoPaths.add(ADD_PHOTO);
		gridView.setAdapter(adapter);
		// With a positive limit this sets lastPostion to 0: no pictures, and the add tile at
		// position 0.
		refresh();
	}

	/** Adds newly picked pictures after those already shown, up to the limit. */
	public void resetPhotos(List<String> newPhotos) {
		// The marker is taken out so that size() counts only pictures while the limit is checked,
		// and it is put back at the end.
		photoPaths.remove(ADD_PHOTO);
		if (newPhotos != null) {
			for (String path : newPhotos) {
				// Example: with limit 3, two shown and new [a, b], a is added, the size reaches 3
				// and b is dropped.
				if (photoPaths.size() >= picsLimit) {
					break;
				}
				// Null paths and paths already in the list are skipped.
				if (path != null && !photoPaths.contains(path)) {
					photoPaths.add(path);
				}
			}
		}
		photoPaths.add(ADD_PHOTO);
		refresh();
	}

	/** Removes the picture at the grid position. */
	private void deletePhoto(int position) {
		// Positions outside the list and the add tile itself are ignored.
		if (position >= 0 && position < photoPaths.size() && !ADD_PHOTO.equals(photoPaths.get(position))) {
			photoPaths.remove(position);
			refresh();
		}
	}

	private void refresh() {
		if (!photoPaths.contains(ADD_PHOTO)) {
			photoPaths.add(ADD_PHOTO);
		}
		// Relies on exactly one marker being present, so picked is the number of pictures.
		int picked = photoPaths.size() - 1;
		// The marker is the last entry, so its index equals the picture count; with limit 3, two
		// pictures give 2 and three pictures give -1.
		lastPostion = picked < picsLimit ? photoPaths.size() - 1 : -1;
		adapter.notifyDataSetChanged();
	}

	private class PicsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The add tile is left out once the limit is reached.
			return lastPostion == -1 ? photoPaths.size() - 1 : photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SquareLayout cell;
			// A recycled cell is reused only if it is a SquareLayout.
			if (convertView instanceof SquareLayout) {
				cell = (SquareLayout) convertView;
			} else {
				cell = new SquareLayout(context);
			}
			String path = photoPaths.get(position);
			if (ADD_PHOTO.equals(path)) {
				cell.image.setScaleType(ImageView.ScaleType.CENTER);
				cell.image.setBackgroundColor(0xFFEEEEEE);
				cell.image.setImageResource(android.R.drawable.ic_menu_add);
				cell.delete.setVisibility(View.GONE);
			} else {
				cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.image.setBackgroundColor(0);
				ImageCacheUtils.showImageBySDcard(path, cell.image, ImageOptionsConfiger.imgOptionsSmall);
				cell.delete.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind, so a reused cell deletes its current
				// position.
				cell.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deletePhoto(position);
					}
				});
			}
			return cell;
		}
	}

	/** A grid cell as tall as it is wide: the picture with a delete button at its top right. */
	private static class SquareLayout extends FrameLayout {
		final ImageView image;
		final ImageView delete;

		SquareLayout(Context context) {
			super(context);
			setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			image = new ImageView(context);
			addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			delete = new ImageView(context);
			delete.setImageResource(android.R.drawable.ic_delete);
			int size = CommonUtils.dip2px(context, 22);
			addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Passing the width spec as the height makes each cell square.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
