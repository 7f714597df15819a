/*
 * A RecyclerView adapter that shows drawable resource ids as zoomable images. Each bind loads the
 * id through Picasso into a Target stored on the holder. When the bitmap arrives, it is set on the
 * image and the holder's PhotoViewAttacher is refreshed. A tap reports the bound id to
 * mImageClickListener when one is set. R in this file is the design support library's R, so
 * R.id.image resolves there, while the layout is named through the app's R in full.
 */
package com.solrania.servicehelper.guide.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrania.servicehelper.common.interfaces.MBImageClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NaviHolder> {
	private ArrayList<Integer> mImages = new ArrayList<>();
	private Context mContext;
	private MBImageClickListener mImageClickListener;

	public NavigationAdapter(Context context, ArrayList<Integer> source) {
		this.mContext = context;
		setList(source);
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through; null becomes
	 * an empty list, making getItemCount return 0.
	 */
	public void setList(ArrayList<Integer> items) {
		if(items == null) {
			mImages = new ArrayList<>();
		} else {
			mImages = items;
		}
	}

	@Override
	public NaviHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(com.solrania.servicehelper.R.layout.ntg_navi_image_layout, viewGroup, false);
		return new NaviHolder(v);
	}

	@Override
	public void onBindViewHolder(final NaviHolder naviHolder, int position) {
		final int item = mImages.get(position);
		// Ids of zero or less are neither loaded nor given a click listener in this bind.
		if(item > 0) {
			// Each holder keeps its own target, which Picasso holds only weakly, and one attacher.
			naviHolder.mTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Created once per holder, on its first successful load, and reused on later
                    // binds; update() makes it recompute for the new bitmap.
                    if (naviHolder.mAttacher == null) {
                        naviHolder.mAttacher = new PhotoViewAttacher(naviHolder.mImageView);
                        naviHolder.mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                            }
                        });
                    }
					naviHolder.mImageView.setImageBitmap(bitmap);
					naviHolder.mAttacher.update();
				}
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// item is an int, so Picasso loads it as a drawable resource id.
			Picasso.with(mContext).load(item).into(naviHolder.mTarget);
			naviHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mImageClickListener != null) {
						// item was captured for this bind, so the click reports the id at this
						// position when it was bound.
						mImageClickListener.onImageClicked(item);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mImages.size();
	}

	public static class NaviHolder extends RecyclerView.ViewHolder {
		private ImageView mImageView;
		private Target mTarget;
		private PhotoViewAttacher mAttacher;
		public NaviHolder(View itemView) {
			super(itemView);
			mImageView = (ImageView)itemView.findViewById(R.id.image);
		}
	}


}
