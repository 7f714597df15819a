/*
 * Fills list rows for service centers: newView inflates a row and stores its child views in a
 * Holder set as the view's tag, and bindView reads that tag back to fill one item's name, phone,
 * distance, description, favorite icon and image. The image falls back through four URL fields
 * before Picasso loads it. Clicks on the star and on the rest of the row go to two optional
 * listeners set from outside. setWhetherUseLocation switches distance display for rows bound after
 * the call.
 */
package com.solrania.servicehelper.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.adapter.EndlessArrayAdapter;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.common.interfaces.OnFavoriteToggleListener;
import com.solrania.servicehelper.common.interfaces.OnServiceCenterBriefClickListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 서비스센터 리스트 어댑터 : 왼쪽에 이미지, 가운데 제목, 연락처, 설명, 즐겨찾기버튼
 */
public class ServiceCenterListAdapter extends EndlessArrayAdapter<MbkServiceCenter> {

	//사용자 위치 기준에 따른 거리 표시를 사용할지에 대한 여부
	private boolean isShowDistance = true;

	private OnServiceCenterBriefClickListener onServiceCenterBriefClickListener;
	private OnFavoriteToggleListener onFavoriteToggleListener;

	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros, so 3.456 formats as 3.46 and 2.0
	 * as 2.
	 */
	private DecimalFormat dFormat = new DecimalFormat("#.##");

	public ServiceCenterListAdapter(Context context, ListView listView, int layoutResId, int progressItemLayoutResId, List<MbkServiceCenter> objects) {
		super(context, listView, layoutResId, R.layout.item_progress, objects);
	}

	public void setWhetherUseLocation(boolean isUse) {
		isShowDistance = isUse;
	}

	public void setOnServiceCenterBriefClickListener(OnServiceCenterBriefClickListener l) {
		onServiceCenterBriefClickListener = l;
	}

	public void setOnFavoriteToggleListener(OnFavoriteToggleListener l) {
		onFavoriteToggleListener = l;
	}

	/**
	 * Per-row cache, filled once when a row is inflated, so binding avoids repeated findViewById
	 * lookups.
	 */
	private class Holder {
		ImageView image;
		ImageView favorite;
		TextView title;
		TextView contact;
		TextView description;
		TextView distance;
		TextView findWay;
	}

	@Override
	public View newView(Context context, int position, ViewGroup parent) {
		final View v = inflater.inflate(layoutResId, parent, false);
		Holder holder = new Holder();
		holder.image = (ImageView) v.findViewById(R.id.image);
		holder.favorite = (ImageView) v.findViewById(R.id.favorites);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.contact = (TextView) v.findViewById(R.id.contact);
		holder.distance = (TextView) v.findViewById(R.id.distance);
		holder.description = (TextView) v.findViewById(R.id.description);
		holder.findWay = (TextView) v.findViewById(R.id.find_way);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(Context context, int position, final View v, ViewGroup parent) {
		// The cast relies on the tag set in newView, so every view passed here must have been
		// created by newView.
		Holder holder = (Holder) v.getTag();
		final MbkServiceCenter item = getItem(position);
		loadImage(item, holder.image);

		//서비스명
		holder.title.setText(item.getCenterName());

		//연락처
		holder.contact.setText(item.getTel());

		// The text is filled even when the view is hidden below; a distance of 2.0 shows as "2km".
		holder.distance.setText(dFormat.format(item.getDistance()) + "km");

		if (isShowDistance) {
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		//설명: 리스트 항목 내 주소로 개행처리만 진행한다
		if (item.getDescription() != null) {
			// Each comma plus any whitespace after it becomes a line break, so "A, B,C" shows as
			// three lines; a null description clears the text so a recycled row does not keep the
			// previous one.
			holder.description.setText(item.getDescription().replaceAll(",\\s*", "\n"));
		} else {
			holder.description.setText("");
		}

		holder.favorite.setImageResource(item.isFavoriteYn() ? R.drawable.btn_favorite_on : R.drawable.btn_favorite_off);
		// Listeners are reattached on every bind so a recycled row reports the item now at its
		// position; the listener field is read at click time, and a null listener makes the click
		// do nothing.
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//즐겨찾기 버튼 클릭 조회
				if (onFavoriteToggleListener != null) {
					onFavoriteToggleListener.onToggleClicked(item);
				}
			}
		});

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//항목 클릭시 (즐겨찾기 토글 버튼 제외)
				if (onServiceCenterBriefClickListener != null) {
					onServiceCenterBriefClickListener.onServiceCenterClicked(item);
				}
			}
		});
	}

	/**
	 * Takes the first non-empty of getImageUrl, getImageUrl_s, _m and _h; when all are empty the
	 * drawable is cleared so a reused row does not show another center's image.
	 */
	private void loadImage(MbkServiceCenter center, ImageView v) {
		String url = center.getImageUrl();

		if (TextUtils.isEmpty(url)) {
			url = center.getImageUrl_s();
		}

		if (TextUtils.isEmpty(url)) {
			url = center.getImageUrl_m();
		}

		if (TextUtils.isEmpty(url)) {
			url = center.getImageUrl_h();
		}

		if (v != null && !TextUtils.isEmpty(url)) {
			Picasso.with(MBKApp.appContext).load(url).into(v);
		} else if (v != null) {
			v.setImageDrawable(null);
		}
	}
}
