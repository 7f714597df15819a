/*
 * Walks the user through an incident guide in a ViewPager with a circle indicator and left/right
 * arrows. Each page is an MBkManual built by matching index i of the image array with index i of
 * four string arrays. A page-change listener updates the step header and the call button's text
 * and number, and it shows or hides the bottom bar and the arrows. Tapping the call button reads
 * the number back from the button's tag and, after a confirmation dialog, places the call.
 */
package com.solrania.servicehelper.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.model.MBkManual;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class IncidentCopeActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private IncidentManualPageAdapter mPageAdapter;
	/**
	 * The page count comes from the length of this array. Each of the four string arrays needs at
	 * least as many entries, or get(i) in initAdapter throws IndexOutOfBoundsException.
	 */
	private static final int[] imageResIds= new int[]{R.drawable.img_incident_1,
		 R.drawable.img_incident_2,
		 R.drawable.img_incident_3,
		 R.drawable.img_incident_4,
		 R.drawable.img_incident_5};
	
	private ImageView mRight;
	private ImageView mLeft;
	private TextView mHeaderText;
	
	private LinearLayout mBottomLayout;
	
	private ArrayList<MBkManual> mManuals = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incident_cope);
		setChildLevelActionbar(R.string.title_incident_cope);
		init();
		sendScreenView(getString(R.string.screen_incident_cope));
	}
	
	private void init(){
		initViews();
		initAdapter();
		setIndicator();
		attachListener();
	}
	
	private void initViews(){
		mPager = (ViewPager) findViewById(R.id.incident_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.incident_indicator);
		mLeft = (ImageView) findViewById(R.id.left);
		mRight = (ImageView) findViewById(R.id.right);
		mHeaderText = (TextView)findViewById(R.id.incident_step);
		mBottomLayout = (LinearLayout)findViewById(R.id.incident_bottom_bar);
		Button btn = (Button) mBottomLayout.findViewById(R.id.incident_call_btn);
		btn.setOnClickListener(this);
		// Sets the starting state for page 0 by hand (no left arrow, bar hidden), since the page
		// listener is not invoked for the page shown first.
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.GONE);
		
	}
	
	private void initAdapter(){
		ArrayList<String> descArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.incident_descriptions))) ;
		ArrayList<String> stepArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.incident_steps))) ;
		ArrayList<String> callOutArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.incident_call_texts))) ;
		ArrayList<String> phoneNumbers = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.incident_call_numbers))) ;
		int cnt = imageResIds.length;
		for(int i=0;i<cnt;i++){
			MBkManual manual = new MBkManual();
			manual.resId = imageResIds[i];
			manual.desc = descArr.get(i);
			manual.step = stepArr.get(i);
			manual.call_text = callOutArr.get(i);
			manual.number = phoneNumbers.get(i);
			mManuals.add(manual);
		}
		mPageAdapter = new IncidentManualPageAdapter(this,mManuals);
		mPager.setAdapter(mPageAdapter);
		// Assumes at least one page; with an empty list, get(0) would throw.
		mHeaderText.setText(mManuals.get(0).step);
	}
	private void setIndicator(){
		mIndicator.setFillColor(getResources().getColor(R.color.indicator_fill));
		mIndicator.setPageColor(getResources().getColor(R.color.indicator_page));
		mIndicator.setViewPager(mPager);
	}
	
	private void attachListener(){
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// The listener is attached to the indicator, which setIndicator has already bound to the
		// pager, so page changes arrive through it.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mHeaderText.setText(mManuals.get(position).step);
				// The number is stored as the button's tag, and onClick reads it back; setting the
				// text and tag on every selection keeps the button in step with the page.
				Button btn = (Button) mBottomLayout.findViewById(R.id.incident_call_btn);
				btn.setText(mManuals.get(position).call_text);
				btn.setTag(mManuals.get(position).number);
				
				// The call bar is hidden on page indices 0 and 3 and shown on all others.
				if (position == 0 || position == 3) {
					mBottomLayout.setVisibility(View.GONE);
				} else  {
					mBottomLayout.setVisibility(View.VISIBLE);
				}
				
				// The left arrow is hidden on the first page and the right arrow on the last;
				// pages in between show both.
				if (position == 0) {
					mLeft.setVisibility(View.GONE);
					mRight.setVisibility(View.VISIBLE);
				} else if (position == mPageAdapter.getCount()-1) {
					mRight.setVisibility(View.GONE);
					mLeft.setVisibility(View.VISIBLE);
				} else {
					mLeft.setVisibility(View.VISIBLE);
					mRight.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void showAlertDialog(String title, final String num){
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title)
			.setMessage(getString(R.string.call_confirm_format,num))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+num);
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(R.string.common_cancel, null);
		b.create().show();
	}
	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.left) {
			int cur = mPager.getCurrentItem();
			// The arrows move only within bounds, so a tap at either end is ignored.
			if (cur > 0) {
				mPager.setCurrentItem(cur-1,true);
			}
		} else if (v.getId() == R.id.right) {
			int cur = mPager.getCurrentItem();
			if (cur < mPageAdapter.getCount()-1) {
				mPager.setCurrentItem(cur+1,true);
			}
		} else if (v.getId() == R.id.incident_call_btn) {
			// The button only becomes visible after onPageSelected has set its tag, so the tag is
			// present by the time it can be tapped.
			String number = v.getTag().toString();
			String title = ((Button)v).getText().toString();
			showAlertDialog(title, number);
		}
	}
}
