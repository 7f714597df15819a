/*
 * Hosts InsuranceListFragment. When the fragment reports a chosen company, it writes the code,
 * name and phone into the cached user and returns the name under "insurancename", which
 * EtcInfosActivity reads under request code 2.
 */
package com.solrania.servicehelper.user.account;

import android.content.Intent;
import android.os.Bundle;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;
import com.solrania.servicehelper.base.model.MbkInsurance;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.user.account.interfaces.OnInsuranceSelectListener;

public class InsuranceListActivity extends DefaultFragmentActivity implements OnInsuranceSelectListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendScreenView(getString(R.string.screen_insurance_list));
	}

	@Override
	protected void init() {		
		setChildLevelActionbar(R.string.user_insurance);
		loadFragment(InsuranceListFragment.class.getName(), null);
	}

	@Override
	public void onInsuranceCompanyClicked(MbkInsurance insurance) {
		// A null selection leaves this screen open and sets no result.
		if (insurance != null) {
			MbkUser me = MBAccountManager.getMe(appContext);
			me.setInsuranceCd(insurance.getInsuranceCd());
			me.setInsurance(insurance.getInsuranceName());
			me.setInsuranceTel(insurance.getInsuranceTel());
			MBAccountManager.setMe(appContext, me);
			
			Intent i = new Intent();
			i.putExtra("insurancename", insurance.getInsuranceName());
			setResult(RESULT_OK, i);
			finish();
		}
	}

}
