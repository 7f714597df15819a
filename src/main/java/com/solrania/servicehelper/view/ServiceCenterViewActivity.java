/*
 * Shows the details of one service center and marks its location on a map. onCreate takes the
 * center code and coordinates from saved state or the launching intent, sets up the views, and
 * requests the center's detail XML. The reply is parsed into mCenter, which then fills the text
 * views, the thumbnail and the map marker. Until that reply arrives, the share, call, favorite and
 * external-map actions do nothing, because each checks mCenter for null. The map is fetched lazily
 * by initMap, both during creation and on every resume, and setMap and drawInfoMarker work only
 * once it exists.
 */
package com.solrania.servicehelper.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.base.model.MbkServiceOption;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.Constants;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.common.utils.FileUtils;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.reserve.ServiceOptionsActivity;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupDeliveryReservationActivity;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the progress-dialog base class, so each network request here shows a dialog and
 * dismisses it in its callbacks.
 */
public class ServiceCenterViewActivity extends ProgressBaseActivity
	implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {
	private SupportMapFragment mMapFragment;

	private AppBarLayout mAppBarLayout;
	private View mInfoWindow;

	// local data
	private String mCenterCd; // 서비스센터코드
	/**
	 * Default to 0 when absent from the intent or saved state. setCenterData overwrites them with
	 * the server's values, and Util.validateLatlng decides whether they are used or the
	 * head-center location is used instead.
	 */
	private double mLatitude, mLongitude; // 센터 GPS
	/**
	 * Distance passed in by the caller. It is shown only when the server reports a distance of
	 * 0.0.
	 */
	private double mDistance;
	
	/**
	 * Stays null until the detail request completes and its XML is parsed. Click handlers check it
	 * before acting.
	 */
	private MbkServiceCenter mCenter;
	private TextView mAddressInfoView;

	// views
	private TextView mCenterName;
	private TextView mTel;
	private TextView mAddress;
	private TextView mDescription;
	private TextView mDistanceView;
	private ImageView mThumb;
	private TextView mContact;
	private TextView mFax;
	private TextView mBusinessTime;
	private TextView mWeekendBusinessTime;
	private Button mCallButton; // 전화연결
	private Button mReserveButton; // 고객센터 예약화면
	private Button mPickupButton; // 픽업/딜리버리
	private ImageView mToggleFavorite; // 관심고객센터 설정
	private TextView mShare; // 컨텐츠공유
	private Target mShareTarget; // Picasso holds its Target weakly, so the share keeps it here.
	private GoogleMap mMap; // 지도
	private ImageButton mPositionButton; // 센터 위치로 이동
	private ImageButton mShowMapButton; // 위치보기(외부 지도)

	/**
	 * Allows at most two fraction digits and drops trailing zeros, so 1.234 becomes "1.23" and 2.0
	 * becomes "2".
	 */
	private DecimalFormat dFormat = new DecimalFormat("#.##");
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_center_view);


		initActionbar();
		// Saved state takes precedence over the intent, so recreating the screen keeps the same
		// center and coordinates.
		if (savedInstanceState != null) {
			mCenterCd = savedInstanceState.getString("centerCD");
			mLatitude = savedInstanceState.getDouble("latitude", 0);
			mLongitude = savedInstanceState.getDouble("longitude", 0);
			mDistance = savedInstanceState.getDouble("distance", 0);
		} else {
			// fetchArgs may call finish(), but finish only schedules the close, so the setup and
			// request below still run.
			fetchArgs();
		}
		initViews();
		attachListeners();
		
		sendScreenView(getString(R.string.ga_screen_center_view));
		// Runs last because its callback writes into the views that initViews has just looked up.
		requestCenter();
	}

	private void fetchArgs () {
		Intent intent = getIntent();
		if (intent != null) {
			mCenterCd = intent.getStringExtra("centerCD");
			mLatitude = intent.getDoubleExtra("latitude", 0);
			mLongitude = intent.getDoubleExtra("longitude", 0);
			mDistance = intent.getDoubleExtra("distance", 0);
		}

		// Without a center code there is nothing to request, so the screen closes.
		if (TextUtils.isEmpty(mCenterCd)) {
			finish();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("centerCD", mCenterCd);
		outState.putDouble("latitude", mLatitude);
		outState.putDouble("longitude", mLongitude);
		outState.putDouble("distance", mDistance);
	}

	/**
	 * 액션바 설정
	 */
	private void initActionbar () {
		setChildLevelActionbar(R.string.sc_title);
	}

	/**
	 * View 객체 초기화
	 */
	private void initViews () {
		mAppBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
		mCallButton = (Button) findViewById(R.id.call_button);// 전화연결
		mReserveButton = (Button) findViewById(R.id.reserve_button);// 고객센터 예약화면
		mPickupButton = (Button) findViewById(R.id.pickup_delivery_button);// 픽업/딜리버리
        mThumb = (ImageView)findViewById(R.id.image);
		mToggleFavorite = (ImageView) findViewById(R.id.favorite_heart);// 관심고객센터 설정
		mShare = (TextView) findViewById(R.id.detail_content_share);// 컨텐츠공유

		mCenterName = (TextView)findViewById(R.id.center_name);
		mTel = (TextView)findViewById(R.id.detail_content_phone);
		mAddress = (TextView)findViewById(R.id.detail_content_address);
		mDescription = (TextView)findViewById(R.id.detail_content);
		mDistanceView = (TextView)findViewById(R.id.distance);
		mContact = (TextView)findViewById(R.id.detail_content_tel);
		mFax = (TextView)findViewById(R.id.detail_content_fax);
		mBusinessTime = (TextView)findViewById(R.id.detail_content_etc);
		mWeekendBusinessTime = (TextView)findViewById(R.id.detail_content_etc_weekend);

		mPositionButton = (ImageButton) findViewById(R.id.btn_my_position); // 센터 위치로 이동
		mShowMapButton = (ImageButton) findViewById(R.id.btn_show_map); // 위치보기(외부 지도)

		//지도
		initMapFragment();
		initMap();
	}

	/**
	 * Setting up MapFragment
	 */
	private void initMapFragment () {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager restores the earlier map fragment, so it is reused
		// and a second one is not added.
		mMapFragment = (SupportMapFragment)fm.findFragmentById(R.id.map);
		if (mMapFragment == null) {
			mMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map, mMapFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Replaces the app bar's behavior with one whose drag callback always refuses, so the app bar
	 * cannot be dragged by touching it directly.
	 */
	private void resetDragCallback() {
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
		AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
		behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
			@Override
			public boolean canDrag(AppBarLayout appBarLayout) {
				return false;
			}
		});
		params.setBehavior(behavior);
	}

	private void attachListeners () {
		mShare.setOnClickListener(this);
		mCallButton.setOnClickListener(this);// 전화연결
		mReserveButton.setOnClickListener(this);// 고객센터 예약화면
		mPickupButton.setOnClickListener(this);// 픽업/딜리버리
		mToggleFavorite.setOnClickListener(this);// 관심고객센터 설정
		mPositionButton.setOnClickListener(this);
		mShowMapButton.setOnClickListener(this);

		// Needs mAppBarLayout from initViews, and casts its layout params to CoordinatorLayout
		// params, so the app bar must sit directly in a CoordinatorLayout.
		resetDragCallback();
	}

	/*
	 * 지도 설정
	 */
	private void setMap () {
		// mMap is null while the fragment has not yet built its map. initMap calls this again once
		// a map is obtained.
		if (mMap != null) {
			mMap.getUiSettings().setAllGesturesEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Enabling the my-location layer requires a location permission at run time; the Maps
			// API throws a SecurityException without it.
			mMap.setMyLocationEnabled(true);

			LatLng loc;
			// Invalid coordinates fall back to Constants.HEAD_CENTER_LOCATION. The btn_my_position
			// click applies the same rule.
			if (Util.validateLatlng(mLatitude, mLongitude))
				loc = new LatLng(mLatitude, mLongitude);
			else
				loc = Constants.HEAD_CENTER_LOCATION;

			mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
		}
	}

	/*
	 * 서비스센터 상세정보 로드
	 */
	private void requestCenter () {
		showProgressDialog();
		String tel = MBAccountManager.getMyTel(appContext);
		ServiceCenterRequest.getDetail(mCenterCd, tel, "PD", new AsyncTaskListener <String>() {
			@Override
			public void onCancel () {
				dismissProgressDialog();
			}

			@Override
			public void onComplete (String result) {
				// A null result leaves the views unfilled, but the dialog is dismissed either way.
				if (result != null)
					bindCenterData(result);
				dismissProgressDialog();
			}

			@Override
			public void onFail (Throwable error) {
				error.printStackTrace();
				dismissProgressDialog();
				Toast.makeText(ServiceCenterViewActivity.this, R.string.sc_load_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * Center 로딩된 XML데이터 바인딩
	 */
	private void bindCenterData (String data) {
		if (data != null) {
			mCenter = MbkXmlParser.parse(data, "/benz/item/case_by_case", MbkServiceCenter.class);
		}

		// setCenterData must run first, because it replaces mLatitude and mLongitude with the
		// server values that drawInfoMarker reads.
		setCenterData();
		drawInfoMarker();
	}

	/**
	 * Center 객체 에대한 UI 설정
	 */
	private void setCenterData () {
		if (mCenter != null) {
			mLatitude = mCenter.getLatitude();
			mLongitude = mCenter.getLongitude();

			mCenterName.setText(mCenter.getCenterName());
			mAddress.setText(mCenter.getAddress());
			mTel.setText(mCenter.getTel());
			mFax.setText(mCenter.getFax());
			mContact.setText(mCenter.getTel());

			if (! TextUtils.isEmpty(mCenter.getDescription())) {
				// Each comma and the spaces after it become a line break, so "A, B,C" is shown as
				// three lines: A, B and C.
				mDescription.setText(mCenter.getDescription().replaceAll(",\\s*", "\n"));
			}

			double dist = 0.0;
			// A server distance of exactly 0.0 is treated as missing. For example, a server value
			// of 0.0 with an intent distance of 1.234 shows "1.23km".
			if (mCenter.getDistance() == 0.0) {
				dist = mDistance;
			} else {
				dist = mCenter.getDistance();
			}
			mDistanceView.setText(dFormat.format(dist) + "km");
			mBusinessTime.setText(mCenter.getBusinessHours());
			mWeekendBusinessTime.setText(mCenter.getBusinessHours_weekend());
			mToggleFavorite.setImageResource(mCenter.isFavoriteYn() ? R.drawable.ss_ic_list_heart_active : R.drawable.ss_ic_list_heart_nor);
            loadThumbnail(mThumb, mCenter);
		}
	}

    /**
     * Uses the first non-empty URL among the full, _s, _m and _h image fields. With none, the
     * image is cleared so nothing stale stays visible.
     */
    private void loadThumbnail (ImageView v, MbkServiceCenter center) {
        String url = center.getImageUrl();
        if (TextUtils.isEmpty(url))
            url = center.getImageUrl_s();
        if (TextUtils.isEmpty(url))
            url = center.getImageUrl_m();
        if (TextUtils.isEmpty(url))
            url = center.getImageUrl_h();

        if (! TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(v);
        } else {
            v.setImageDrawable(null);
        }
    }

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// No menu is inflated, so the bar shows no option items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.detail_content_share:
			if (mCenter != null)
				showSharing(mCenter);
			break;
		case R.id.call_button:
			if (mCenter != null) {
				// Only numbers that PhoneNumberUtils.isGlobalPhoneNumber accepts get the call
				// dialog; any other number shows a toast instead.
				if (PhoneNumberUtils.isGlobalPhoneNumber(mCenter.getTel())) {
					showCallConfirmDialog();
				} else {
					Toast.makeText(this, R.string.invalid_tel, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.reserve_button:
			openServiceOptions();
			break;
		case R.id.pickup_delivery_button:
			requestServiceOptions();
			break;

		case R.id.favorite_heart:
			// isToggling blocks a second request while one is in flight. Each callback of
			// requestToggleFavorite clears it again.
			if (! isToggling && mCenter != null) {
				isToggling = true;
				requestToggleFavorite(mCenter);
			}
			break;

		case R.id.btn_my_position:
			LatLng loc;
			if (Util.validateLatlng(mLatitude, mLongitude))
				loc = new LatLng(mLatitude, mLongitude);
			else
				loc = Constants.HEAD_CENTER_LOCATION;
			CameraUpdate initPoint = CameraUpdateFactory.newLatLng(loc);
			// animateCamera glides back to the center, whereas setMap jumps there with moveCamera.
			if (mMap != null)
				mMap.animateCamera(initPoint);
			break;
		case R.id.btn_show_map:
			// 외부지도 실행시킴
			if (mCenter == null)
				break;
			String uri = "http://maps.google.com/maps?q=loc:" + mLatitude + "," + mLongitude + " (" + mCenter.getAddress() + ")";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(i);

			break;
		}
	}


	private void openServiceOptions () {
		// Missing account data or an empty phone number sends the user to LoginActivity instead of
		// the reservation screen.
		if (MBAccountManager.getMe(appContext) == null || TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
			Intent i = new Intent(appContext, LoginActivity.class);
			startActivity(i);
		} else {
			// The option screen needs a center code, so nothing opens before the detail has
			// loaded.
			if (mCenter == null || TextUtils.isEmpty(mCenter.getCenterCd()))
				return;

			Intent i = new Intent(appContext, ServiceOptionsActivity.class);
			i.putExtra("centercd", mCenter.getCenterCd());
			i.putExtra("centername", mCenter.getCenterName());
			i.putExtra("centeradd", mCenter.getAddress());
			i.putExtra("centertel", mCenter.getTel());
			startActivity(i);
		}
	}

	private void showSharing (MbkServiceCenter center) {
		showProgressDialog(R.string.processing);
		
		// Joined by string concatenation, so a null field appears as the text "null".
		final String content = center.getCenterName() + "\n" + center.getAddress() + "\n" + center.getTel() + "\n" + center.getDescription();

		// Same URL preference order as loadThumbnail.
		String url = center.getImageUrl();
		if (TextUtils.isEmpty(url))
			url = center.getImageUrl_s();
		if (TextUtils.isEmpty(url))
			url = center.getImageUrl_m();
		if (TextUtils.isEmpty(url))
			url = center.getImageUrl_h();

		// With no image at all, the text is shared alone.
		if (TextUtils.isEmpty(url)) {
			dismissProgressDialog();
			startShareChooser(content, null);
			return;
		}

		mShareTarget = new Target() {
			@Override
			public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from) {
				new Thread(new Runnable() {
					@Override
					public void run () {
						File cacheDir = FileUtils.getExternalCacheDir(MBKApp.appContext);
						if (cacheDir == null)
							cacheDir = FileUtils.getInternalCacheDir(MBKApp.appContext);

						// A fixed file name, so each share overwrites the image written by the
						// previous one.
						File file = new File(cacheDir + "/center_image.jpg");
						Uri uri = null;
						try {
							file.createNewFile();
							FileOutputStream os = new FileOutputStream(file);
							// Writes the bitmap as a JPEG at quality 75. The work runs on its own
							// thread to keep file I/O off the thread that delivered the bitmap.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
							os.close();

							// uri stays null when writing fails, and startShareChooser then shares
							// text only.
							uri = Uri.fromFile(file);
						} catch (IOException e) {
							e.printStackTrace();
						}

						dismissProgressDialog();
						startShareChooser(content, uri);
					}
				}).start();
			}

			@Override
			public void onBitmapFailed (Drawable errorDrawable) {
				dismissProgressDialog();
				// If the image cannot be loaded, the text is still shared, without an attachment.
				startShareChooser(content, null);
			}

			@Override
			public void onPrepareLoad (Drawable placeHolderDrawable) {

			}
		};
		// The load is asynchronous; the chooser opens from one of the Target callbacks above.
		Picasso.with(this).load(url).into(mShareTarget);
	}

	private void startShareChooser (String content, Uri uri) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("*/*");
		i.putExtra(android.content.Intent.EXTRA_TEXT, content);
		if (uri != null)
			i.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(i, getString(R.string.intent_chooser_title)));
	}

	@Override
	protected void onResume () {
		super.onResume();
		// Retries obtaining the map on each resume. Once mMap is set, initMap does nothing.
		initMap();
	}

	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// Stores the intent so later getIntent calls see it. fetchArgs reads the intent only from
		// onCreate.
		setIntent(intent);
	}


	private void drawInfoMarker () {
		if (mMap != null) {
			// Removes earlier markers, so reloading the center leaves a single marker.
			mMap.clear();

			// With invalid coordinates, no marker is drawn and the camera is not moved.
			if (Util.validateLatlng(mLatitude, mLongitude)) {
				LatLng loc = new LatLng(mLatitude, mLongitude);

				Marker marker = mMap.addMarker(new MarkerOptions()
					.position(loc)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));

				// The info window appears only when an address exists. showInfoWindow opens it
				// without waiting for a tap.
				if (mCenter != null && ! TextUtils.isEmpty(mCenter.getAddress())) {
					mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(mCenter.getAddress()));
					marker.showInfoWindow();
				}

				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick (Marker marker) {
					}
				});

				// Zooms to level 16 on the marker, whereas setMap only centers the map without
				// setting a zoom.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16f));
			}
		}
	}

	@Override
	public void onConnected (Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended (int i) {

	}

	@Override
	public void onConnectionFailed (ConnectionResult connectionResult) {

	}

	private void initMap () {
		if (mMap == null) {
			// No map is returned before the fragment has built its view, as right after it is
			// added; setMap then does nothing, and onResume asks again.
			mMap = mMapFragment.getMap();
			setMap();
		}
	}

	/**
	 * 전화연결 여부 확인
	 */
	private void showCallConfirmDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The confirmation message is formatted with the center's name.
		builder.setMessage(getString(R.string.call_confirm_msg, mCenter.getCenterName()));
		builder.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + mCenter.getTel()));
                startActivity(i);
            }
        });

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
            }
        });

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private boolean isToggling = false;
	
	private void requestToggleFavorite(final MbkServiceCenter center) {
		String tel = MBAccountManager.getMyTel(appContext);
		// yn is the requested new state: a current favorite sends 0 to remove it, and any other
		// center sends 1 to add it.
		final int yn = center.isFavoriteYn() ? 0 : 1;
		ServiceCenterRequest.toggleFavorite(tel, center.getCenterCd(), yn, new AsyncTaskListener <String>() {
			@Override
			public void onCancel () {
				isToggling = false;
			}

			@Override
			public void onComplete (String result) {
				// A null result keeps the previous state and shows no toast. The icon below still
				// reflects whatever state mCenter now holds.
				if (result != null) {
					mCenter.setFavoriteYn(yn == 1);
				}

				mToggleFavorite.setImageResource(mCenter.isFavoriteYn() ? R.drawable.ss_ic_list_heart_active : R.drawable.ss_ic_list_heart_nor);
				isToggling = false;

				if (result != null) {
					String msg = getString(mCenter.isFavoriteYn() ? R.string.add_to_favor_success_msg : R.string.remove_favor_success_msg);
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail (Throwable error) {
				isToggling = false;
				// A toast is shown only when the error carries a message.
				if (error != null && error.getMessage() != null)
					Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestServiceOptions () {
		// Same login check as openServiceOptions. The request then uses mCenterCd from the intent,
		// so it does not wait for the detail to load.
		if (MBAccountManager.getMe(appContext) == null || TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
			Intent i = new Intent(appContext, LoginActivity.class);
			startActivity(i);
		} else {
			showProgressDialog();
			String tel = MBAccountManager.getMyTel(appContext);

			AsRequest.getServiceOptions(tel, mCenterCd, new AsyncTaskListener <String>() {
				@Override
				public void onCancel () {
					dismissProgressDialog();
				}

				@Override
				public void onComplete (String result) {
					// A non-null result hands the dialog to bindServiceOptionDatas, which
					// dismisses it on each of its paths.
					if (result != null)
						bindServiceOptionDatas(result);
					else
						dismissProgressDialog();
				}

				@Override
				public void onFail (Throwable error) {
					dismissProgressDialog();
					if (error != null && error.getMessage() != null)
						Toast.makeText(ServiceCenterViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/*
	 * AS상담가능정보 로딩된 XML데이터 바인딩
	 */
	private void bindServiceOptionDatas (String data) {
		ArrayList <MbkServiceOption> options = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkServiceOption.class);
		if (options == null || options.size() == 0) {
			dismissProgressDialog();
		} else {
			MbkServiceOption pickupOption = null;
			// The first option flagged as pickup is used, and any later ones are ignored.
			for (MbkServiceOption option : options) {
				if (option.isIs_pickup()) {
					pickupOption = option;
					break;
				}
			}

			if (pickupOption != null) {
				String tel = MBAccountManager.getMyTel(appContext);
				final int soIdx = pickupOption.getSo_idx();

				// The reservation draft is cached under the pickup URI keyed by the user's phone
				// number. The next screen receives the center code and so_idx as extras.
				Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon()
					.appendQueryParameter("key", tel)
					.build();

				MbkPickupReserve reserve = new MbkPickupReserve();
				reserve.setCenterCd(mCenterCd);
				reserve.setSo_idx(soIdx);

				Gson gson = new Gson();
				JSONObject json = null;
				try {
					// Gson writes the object to a JSON string, which is then parsed into a
					// JSONObject. On JSONException, json stays null and that null is what gets
					// cached.
					json = new JSONObject(gson.toJson(reserve));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				MBkCache.put(uri, json, new InsertResultListener <Boolean>() {
					@Override
					public void onInsertCompleted (Boolean result) {
						// The Boolean result is ignored. The reservation screen opens only after
						// the insert callback fires.
						dismissProgressDialog();
						Intent i = new Intent(appContext, PickupDeliveryReservationActivity.class);
						i.putExtra("centercd", mCenterCd);
						i.putExtra("so_idx", soIdx);
						startActivity(i);
					}
				});
			} else {
				dismissProgressDialog();
				// With no pickup option, a dialog explains that this reservation is not offered.
				// Its null button listener just closes the dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setMessage(R.string.reserve_not_supported)
					.setNeutralButton(R.string.confirm, null);
				b.create().show();
			}
		}
	}

	/**
	 * 지도 팝업창
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private String address;

		public CustomInfoWindowAdapter (String address) {
			this.address = address;
		}

		/**
		 * Returning a view replaces the whole info window frame. Returning null makes the map fall
		 * back to getInfoContents. The layout is inflated anew on every call and stored in the
		 * activity's fields.
		 */
		@Override
		public View getInfoWindow (Marker marker) {
			mInfoWindow = getLayoutInflater().inflate(R.layout.info_window, null);
			mAddressInfoView = (TextView) mInfoWindow.findViewById(R.id.detail_content_address);
			if (!TextUtils.isEmpty(address)){
				mAddressInfoView.setText(address);
				return mInfoWindow;
			}else{
				return null;
			}
			
		}

		@Override
		public View getInfoContents (Marker marker) {
			// Returning null here, after getInfoWindow has also returned null, makes the map draw
			// its default info window.
			return null;
		}
	}
}
