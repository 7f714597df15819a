package com.solrania.servicehelper.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.product.packages.PackageProductActivity;

/**
 * One product page: a picture that the subclass loads into mImage. A subclass may inflate its own
 * layout, holding an ImageView with the id image.
 */
public abstract class BaseProductContentFragment extends Fragment
{
    protected Context mContext;
    protected ImageView mImage;

    /**
     * 프래그먼트에 보여저야 하는 실질적인 정보를 로딩할 때 호출하는 메서드
     */
    protected abstract void loadContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_product_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mImage = (ImageView) view.findViewById(R.id.image);
        loadContent();
    }

    /**
     * Home goes back to the package list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((PackageProductActivity) getActivity()).onBackStep();
            return true;
        }
        return false;
    }
}
