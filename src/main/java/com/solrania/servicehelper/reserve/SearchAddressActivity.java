/*
 * Looks up postal addresses for a search term, lets the user pick one from a list and add a detail
 * part, then returns the result to the caller. A search clears any earlier selection, calls
 * CommonRequest.getZipcode, and parses the XML reply into mAddresses, the list the adapter shows.
 * Tapping a row stores that address in mSelectedAddr and shows it; confirm only returns when a row
 * has been picked. Confirm finishes with RESULT_OK and the extras "zipcode" and "address1". Cancel
 * finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.solrania.servicehelper.reserve;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkAddress;
import com.solrania.servicehelper.base.request.CommonRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.search.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mInputAddress, mInputDetailAddress;
    private TextView mSearchButton;
    private TextView mEssentialAddress;
    private ListView mListView;
    private Button mConfirm, mCancel;

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter sees
     * new results after notifyDataSetChanged.
     */
    private ArrayList<MbkAddress> mAddresses = new ArrayList<>();
    private AddressListAdapter mAdapter;
    /**
     * Null until a row is tapped and reset by each search. Confirm depends on it to build the
     * result.
     */
    private MbkAddress mSelectedAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_search);
        setChildLevelActionbar(R.string.post_lookup_from_progress);

        init();

        sendScreenView(getString(R.string.ga_screen_reserve_04_search));
    }

    private void init(){
        initViews();
        attachListener();
        initAdapter();
    }

    private void initViews(){
        mInputAddress = (EditText) findViewById(R.id.input_address);
        mInputDetailAddress = (EditText) findViewById(R.id.input_detail_address);
        mSearchButton = (TextView) findViewById(R.id.search_button);
        mEssentialAddress = (TextView) findViewById(R.id.address);
        mListView = (ListView) findViewById(R.id.address_list);

        mConfirm = (Button) findViewById(R.id.confirm);
        mCancel = (Button) findViewById(R.id.cancel);
    }

    private void attachListener(){
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mInputAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // The search key is consumed even when the field is empty, so an empty field does
                // nothing instead of passing the key on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(!TextUtils.isEmpty(mInputAddress.getText().toString())) search();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MbkAddress addr = (MbkAddress) mAdapter.getItem(position);
                if(addr != null){
                    mSelectedAddr = addr;
                    // Shows the zip code in brackets before the address; zip code 12345 with
                    // address "Main St" reads "[12345]Main St".
                    mEssentialAddress.setText("[" + addr.getZipcode() +"]" +addr.getAddress());
                    // Moves focus to the detail field so the user can type the rest of the address
                    // next.
                    mInputDetailAddress.requestFocus();
                }
            }
        });
    }

    private void initAdapter(){
        mAdapter = new AddressListAdapter(this, android.R.layout.simple_list_item_1, mAddresses);
        mListView.setAdapter(mAdapter);
    }

    private void search(){

        // Clears the selection and the shown address before the request, so an address from
        // earlier results cannot be confirmed against the new list.
        mSelectedAddr = null;
        mInputDetailAddress.clearComposingText();
        mInputDetailAddress.setText("");
        mEssentialAddress.clearComposingText();
        mEssentialAddress.setText("");
        hideKeyboard(mInputAddress);

        String dong = mInputAddress.getText().toString();
        CommonRequest.getZipcode(dong, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String result) {
                // A null result skips binding, so the earlier list stays. The empty-result dialog
                // then appears only if that earlier list was already empty.
                if(result != null) bindDatas(result);
                if(mAddresses.isEmpty()){
                    showEmptyResultDialog();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A failure leaves the list unchanged and shows a toast only when the error
                // carries a message.
                if(error != null){
                    if(error.getMessage() != null)
                        Toast.makeText(SearchAddressActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void bindDatas(String data){
        // Clears the list first so results from earlier searches are not kept alongside the new
        // ones.
        mAddresses.clear();

        // Each item at this XML path becomes one MbkAddress.
        List<MbkAddress> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkAddress.class);
        mAddresses.addAll(list);

        mAdapter.notifyDataSetChanged();
    }

    private void showEmptyResultDialog(){
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setMessage(R.string.no_result_try_again)
                .setNeutralButton(R.string.confirm, null);
        b.create().show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm){
            if(mSelectedAddr != null) {
                // Surrounding spaces are trimmed from the detail text only.
                String detail = mInputDetailAddress.getText().toString().trim();

                Intent i = new Intent();
                i.putExtra("zipcode", mSelectedAddr.getZipcode());
                // The address and the detail are joined with one space. An empty detail leaves a
                // trailing space, so "Main St" becomes "Main St ".
                i.putExtra("address1", mSelectedAddr.getAddress() + " " +detail);
                setResult(RESULT_OK, i);
                finish();
            }else{
                // Without a selection, a dialog asks the user to pick an address and the screen
                // stays open.
                AlertDialog.Builder b = new AlertDialog.Builder(this)
                        .setMessage(R.string.select_please)
                        .setNeutralButton(R.string.confirm, null);
                b.create().show();
            }

        }else if(v.getId() == R.id.cancel){
            finish();

        }else if(v.getId() == R.id.search_button){
            // Same empty-text check as the keyboard search action.
            if(!TextUtils.isEmpty(mInputAddress.getText().toString())) search();
        }
    }

    private void hideKeyboard(EditText et){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given field.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
