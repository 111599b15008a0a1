/*
 * Backs one source page's grid with two lists, albums at positions 0 to albums-1 and then photos,
 * so with 3 albums and 5 photos position 4 is photos.get(1). Items arrive through addAlbum and
 * addPhoto, each announcing only its own insert, and clear empties both. Photo cells take their
 * pick state from the main fragment, and a tap toggles it there.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one source page: its albums first, then the photos of the album that is open. A tap
 * on an album opens it; a tap on a photo picks it or puts it back.
 */
public class PhotoAlbumRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_ALBUM = 0;
	public static final int TYPE_PHOTO = 1;

	/**
	 * The main fragment owns the picked list; the page gives the width and column count and opens
	 * albums.
	 */
	private final SelectPhotoMainFragment main;
	private final SelectPhotoFragment page;
	private final List<Album> albums = new ArrayList<>();
	private final List<Photo> photos = new ArrayList<>();

	public PhotoAlbumRecycleViewAdapter(SelectPhotoMainFragment main, SelectPhotoFragment page) {
		this.main = main;
		this.page = page;
	}

	public void clear() {
		albums.clear();
		photos.clear();
		notifyDataSetChanged();
	}

	public void addAlbum(Album album) {
		albums.add(album);
		// An album goes in before all photos, so its insert at albums.size()-1 also shifts every
		// photo down by one.
		notifyItemInserted(albums.size() - 1);
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
		// A photo's position counts the albums ahead of it: with 2 albums, the first photo lands
		// at 2.
		notifyItemInserted(albums.size() + photos.size() - 1);
	}

	public int getAlbumCount() {
		return albums.size();
	}

	public int getPhotoCount() {
		return photos.size();
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}

	@Override
	public int getItemCount() {
		return albums.size() + photos.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The type follows position only, so both lists must change only through the methods that
		// notify.
		return position < albums.size() ? TYPE_ALBUM : TYPE_PHOTO;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_ALBUM) {
			return new AlbumViewHolder(inflater.inflate(R.layout.fplib_album_cell, parent, false));
		}
		return new PhotoViewHolder(inflater.inflate(R.layout.fplib_photo_cell, parent, false), main);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AlbumViewHolder) {
			((AlbumViewHolder) holder).bind(albums.get(position));
			return;
		}
		final Photo photo = photos.get(position - albums.size());
		final PhotoViewHolder cell = (PhotoViewHolder) holder;
		// Cells are square and sized again on every bind.
		int size = cellSize(holder.itemView);
		cell.setupImageSize(size, size);
		cell.BinderCustomViewHolder(photo);
		cell.setSelection(main.getBorderStatus(photo));
		cell.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main list changes first, then this cell reads its new state back.
				main.togglePhoto(photo);
				cell.setSelection(main.getBorderStatus(photo));
				// The earlier pick may sit in any cell, so in single select the whole grid rebinds
				// to clear its border.
				if (main.isSingleSelectMode()) {
					notifyDataSetChanged(); // the photo picked before is no longer picked
				}
			}
		});
	}

	/** The side of a square cell: the grid's width shared by its columns, less the cell's padding. */
	private int cellSize(View cell) {
		// Uses the page's width once laid out, else the screen width: 1080 px over 4 columns with
		// 4 px padding each side gives 262.
		int width = page.getView() != null && page.getView().getWidth() > 0
				? page.getView().getWidth() : cell.getResources().getDisplayMetrics().widthPixels;
		return width / page.getPreferredThumbCount() - cell.getPaddingLeft() - cell.getPaddingRight();
	}

	class AlbumViewHolder extends RecyclerView.ViewHolder {
		private final ImageView cover;
		private final TextView name;
		private final TextView count;

		AlbumViewHolder(View itemView) {
			super(itemView);
			cover = itemView.findViewById(R.id.album_cover);
			name = itemView.findViewById(R.id.album_name);
			count = itemView.findViewById(R.id.album_count);
		}

		void bind(final Album album) {
			name.setText(album.name);
			count.setText(String.valueOf(album.count));
			// Without a cover path the cover view is given no image.
			if (album.thumbPath != null) {
				ImageLoader.getInstance().displayImage(album.thumbPath, cover);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page.openAlbum(album);
				}
			});
		}
	}
}
