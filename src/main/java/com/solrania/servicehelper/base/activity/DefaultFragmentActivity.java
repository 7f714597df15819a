/*
 * Generic host that reads its title, optional icon, fragment class name, fragment arguments and
 * toolbar choice from intent extras, sets up the toolbar and puts the named fragment into
 * R.id.container. Menu items go to that fragment first and only fall back to the activity when the
 * fragment doesn't consume them.
 */
package com.solrania.servicehelper.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solrania.servicehelper.R;

public class DefaultFragmentActivity extends BaseActivity {
	
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_default_fragment);

		init();
	}

	protected void init() {
		
		Intent intent = getIntent();
		String fragmentTitle = intent.getStringExtra("FRAGMENT_TITLE");
		// Is -1 when absent, and any value of 0 or below makes initActionBar use
		// R.drawable.ic_up_indicator.
		int fragmentIcon = intent.getIntExtra("FRAGMENT_ICON", -1);
		String fragmentClass = intent.getStringExtra("FRAGMENT_CLASS");
		Bundle fragmentArgs = intent.getBundleExtra("FRAGMENT_ARGS");
		// Defaults to true, which gives the custom text title, while false uses the standard
		// action bar title with its up indicator.
		Boolean isUseToolbar = intent.getBooleanExtra("USE_TOOLBAR_YN", true);

		if(isUseToolbar) {
			setChildLevelActionbar(fragmentTitle);
		} else {
			initActionBar(fragmentTitle, fragmentIcon);
		}

		loadFragment(fragmentClass, fragmentArgs);
	}

	protected void initActionBar(String title, int icon) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((ImageView) toolbar.findViewById(R.id.ivTitle)).setVisibility(View.GONE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setHomeAsUpIndicator(icon > 0 ?
				icon : R.drawable.ic_up_indicator);
	}

	protected void loadFragment(String fragmentClass, Bundle fragmentArgs) {

		mFragment = Fragment.instantiate(this, fragmentClass, fragmentArgs);
		// Nothing is committed when the activity is already finishing, and commitAllowingStateLoss
		// lets the replace go through even after state has been saved.
		if (mFragment != null && !isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, mFragment, mFragment.getTag());
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Relies on loadFragment having set mFragment; the superclass call below reaches
		// BaseActivity, which would also handle home.
		boolean handled = mFragment.onOptionsItemSelected(item);
		if (!handled) {
			// 아무 메뉴도 선택 되지 않았다면.
			// 이 Activity 에서 처리 한다. ( 이 부분을 뺄 경우 해당 Fragment 에서만 동작 하고 end 된다. )
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					handled = true;
					break;
				default:
					break;
			}

			handled = handled || super.onOptionsItemSelected(item);

		}

		return handled;

	}
}
