/*
 * Hosts the two-step password reset as fragments swapped into one frame. It starts with
 * ResetPasswordFirstFragment, which moves to ResetPasswordSecondFragment through loadFragment, and
 * the second step returns through onBackProcess. mFragment holds the shown fragment, so menu
 * events reach it before the activity handles them.
 */
package com.solrania.servicehelper.user.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;

public class ResetPasswordActivity extends ProgressBaseActivity {
	private Fragment mFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_frame);
		setChildLevelActionbar(R.string.find_mbc_account);
		init();
		sendScreenView(getString(R.string.AF_AA24));
	}

	private void init() {
		String clz = ResetPasswordFirstFragment.class.getName();
		loadFragment(clz, null);
	}

	/**
	 * Replaces whatever is in the frame and skips the swap while the activity is finishing.
	 * commitAllowingStateLoss lets the commit run even after the activity state has been saved.
	 */
	protected void loadFragment(String fragClz, Bundle arg) {
		mFragment = Fragment.instantiate(this, fragClz, arg);
		if (mFragment != null && !isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_main_frame, mFragment, mFragment.getTag());
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Leaving the first step closes the screen. From any other step, the first fragment is
	 * reloaded with arg.
	 */
	public void onBackProcess(String clss, Bundle arg) {
		if (ResetPasswordFirstFragment.class.getName().equals(clss)) {
			finish();
		} else {
			loadFragment(ResetPasswordFirstFragment.class.getName(), arg);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The current fragment decides first. The first step always returns false, so the up
		// button finishes the activity; the second step returns true and handles the up button
		// itself.
		boolean processed = mFragment.onOptionsItemSelected(item);
		if (!processed) {
			switch (item.getItemId()) {

				case android.R.id.home:
					finish();
					processed = true;
					break;

				default:
					processed = super.onOptionsItemSelected(item);
					break;
			}
		}

		return processed;
	}

}
