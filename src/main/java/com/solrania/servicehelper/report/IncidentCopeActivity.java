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

/**
 * Pages through the incident steps. Each page shows an image and a description, while the header
 * and optional call button follow the selected page.
 */
public class IncidentCopeActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private IncidentManualPageAdapter mPageAdapter;
	/**
	 * The length of this array sets the page count. The four string arrays read in initAdapter
	 * need at least this many entries, or get(i) throws.
	 */
	private static final int[] imageResIds= new int[]{2130837741,
		 2130837742,
		 2130837743,
		 2130837744,
		 2130837745};
	
	private ImageView mRight;
	private ImageView mLeft;
	private TextView mHeaderText;
	
	private LinearLayout mBottomLayout;
	
	private ArrayList<MBkManual> mManuals = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903116);
		setChildLevelActionbar(2131165249);
		init();
		sendScreenView(getString(2131165606));
	}
	
	private void init(){
		initViews();
		initAdapter();
		setIndicator();
		attachListener();
	}
	
	private void initViews(){
		mPager = (ViewPager) findViewById(2131624109);
		mIndicator = (CirclePageIndicator) findViewById(2131624112);
		mLeft = (ImageView) findViewById(R.id.left);
		mRight = (ImageView) findViewById(R.id.right);
		mHeaderText = (TextView)findViewById(2131624178);
		mBottomLayout = (LinearLayout)findViewById(2131624179);
		Button btn = (Button) mBottomLayout.findViewById(2131624067);
		btn.setOnClickListener(this);
		// Matches page 0: there is no left arrow and the call bar is hidden. The button's text and
		// tag stay unset until a page is selected.
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.GONE);
		
	}
	
	private void initAdapter(){
		ArrayList<String> descArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(2131492867))) ;
		ArrayList<String> stepArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(2131492869))) ;
		ArrayList<String> callOutArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(2131492866))) ;
		ArrayList<String> phoneNumbers = new ArrayList<>(Arrays.asList(getResources().getStringArray(2131492868))) ;
		int cnt = imageResIds.length;
		for(int i=0;i<cnt;i++){
			MBkManual s = new MBkManual();
			s.resId = imageResIds[i];
			s.desc = descArr.get(i);
			s.step = stepArr.get(i);
			s.call_text = callOutArr.get(i);
			s.number = phoneNumbers.get(i);
			mManuals.add(s);
		}
		mPageAdapter = new IncidentManualPageAdapter(this,mManuals);
		mPager.setAdapter(mPageAdapter);
		// onPageSelected does not fire for the initial page, so the first header is set here.
		mHeaderText.setText(mManuals.get(0).step);
	}
	private void setIndicator(){
		mIndicator.setFillColor(getResources().getColor(2131558521));
		mIndicator.setPageColor(getResources().getColor(2131558522));
		mIndicator.setViewPager(mPager);
	}
	
	private void attachListener(){
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// Set on the indicator because setViewPager makes it the pager's listener, and it forwards
		// page changes here.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mHeaderText.setText(mManuals.get(position).step);
				Button btn = (Button) mBottomLayout.findViewById(2131624067);
				btn.setText(mManuals.get(position).call_text);
				btn.setTag(mManuals.get(position).number);
				
				// Pages 0 and 3 have no call button.
				if (position == 0 || position == 3) {
					mBottomLayout.setVisibility(View.GONE);
				} else  {
					mBottomLayout.setVisibility(View.VISIBLE);
				}
				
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
			.setMessage(getString(2131165282,num))
		.setPositiveButton(2131165523, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+num);
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(2131165333, null);
		b.create().show();
	}
	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.left) {
			int cur = mPager.getCurrentItem();
			if (cur > 0) {
				mPager.setCurrentItem(cur-1,true);
			}
		} else if (v.getId() == R.id.right) {
			int cur = mPager.getCurrentItem();
			if (cur < mPageAdapter.getCount()-1) {
				mPager.setCurrentItem(cur+1,true);
			}
		} else if (v.getId() == 2131624067) {
			// The tag is set only in onPageSelected. The button stays hidden until then, so the
			// tag exists by the time it can be clicked.
			String number = v.getTag().toString();
			String title = ((Button)v).getText().toString();
			showAlertDialog(title, number);
		}
	}
}
