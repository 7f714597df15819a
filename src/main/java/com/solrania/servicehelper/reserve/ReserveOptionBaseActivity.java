/*
 * Runs a multi-step reservation flow as fragments that take turns in one content container. On
 * first launch it reads the step class name and the center details from the intent, falling back
 * to the subclass's default step when no class is given. On recreation it reads the same values
 * back from the saved state and reuses the fragment the fragment manager already holds. Steps move
 * forward through onProcess, which swaps in the named fragment with the arguments that step
 * supplies. Subclasses set up the action bar and name the first step.
 */
package com.solrania.servicehelper.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

public abstract class ReserveOptionBaseActivity extends BaseActivity implements OnNextStepProcessListener {

    /**
     * Fully qualified fragment class name for the step to open. onProcess does not change it, so
     * it keeps the class from the intent or the subclass default.
     */
    protected String mCurrentClass;
    private String mCenterCd;
    private String mCenterAddr;
    private String mCenterName;
    private String mCenterTel;
    private int mSoIdx;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);
        initActionbar();

        if(savedInstanceState != null){
            mCurrentClass = savedInstanceState.getString("fragment_class");
            mCenterCd = savedInstanceState.getString("centercd");
            mCenterAddr = savedInstanceState.getString("centeradd");
            mCenterName = savedInstanceState.getString("centername");
            mCenterTel = savedInstanceState.getString("centertel");
            // A missing index reads as -1, the same default fetch uses.
            mSoIdx = savedInstanceState.getInt("so_idx", -1);
            // The step the user had reached comes back with its own arguments.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }else{
            fetch();
        }

        // Without a restored step, the fragment is built from the fields here, with the same keys
        // as the intent extras.
        if(mFragment == null) loadFragment(mCurrentClass, makeArguments());

    }

    protected abstract void initActionbar();

    /**
     * Packs the center fields and option index for the first step. On first launch these values
     * come straight from the intent extras.
     */
    private Bundle makeArguments(){
        Bundle arg = new Bundle();
        arg.putInt("so_idx", mSoIdx);
        arg.putString("centercd", mCenterCd);
        arg.putString("centeradd", mCenterAddr);
        arg.putString("centername", mCenterName);
        arg.putString("centertel", mCenterTel);
        return arg;
    }

    private void fetch(){
        Intent i = getIntent();
        if(i != null){
            mCurrentClass = i.getStringExtra("fragment_class");
            mCenterCd = i.getStringExtra("centercd");
            mCenterName = i.getStringExtra("centername");
            mCenterTel = i.getStringExtra("centertel");
            mCenterAddr = i.getStringExtra("centeradd");
            mSoIdx = i.getIntExtra("so_idx", -1);
        }

        // Covers both a missing extra and an empty string, so a class name is always set before
        // loadFragment instantiates it.
        if(TextUtils.isEmpty(mCurrentClass)) mCurrentClass = getInitFragmentClass();
    }

    protected abstract String getInitFragmentClass();

    protected void loadFragment(String className, Bundle args){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragment.instantiate looks the class up by name and calls its no-argument constructor,
        // so a name that does not resolve to a Fragment subclass throws here.
        mFragment = Fragment.instantiate(this, className, args);
        // Skips the transaction while the activity is closing, so no fragment is attached to a
        // screen that is going away.
        if(mFragment != null && !isFinishing()) {
            // The fragment's class name is used as its tag.
            ft.replace(R.id.content, mFragment, mFragment.getClass().getName());
            // Allows the swap even after state has been saved, for example when a step advances
            // from an async callback; such a change can be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fragment_class", mCurrentClass);
        outState.putString("centercd", mCenterCd);
        outState.putString("centertel", mCenterTel);
        outState.putString("centername", mCenterName);
        outState.putString("centeradd", mCenterAddr);
        outState.putInt("so_idx", mSoIdx);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current step handles the menu item first; home and other items fall through only
        // when it declines.
        boolean isProcessed = mFragment.onOptionsItemSelected(item);
        if(!isProcessed){
            switch(item.getItemId()){
                case android.R.id.home:
                    finish();
                    isProcessed = true;
                    break;

                default:
                    isProcessed = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return  isProcessed;
    }

    @Override
    public void onProcess(String className, Bundle args) {
        loadFragment(className, args);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return the new intent, but the fields here are read only in
        // onCreate, so the step on screen does not change.
        setIntent(intent);
    }
}
