package com.solrania.servicehelper.product.packages;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.product.BaseProductContentFragment;
import com.squareup.picasso.Picasso;

/**
 * Compact infotainment package screen; mContext and mImage are inherited from
 * BaseProductContentFragment.
 */
public class CompactInfomationFragment extends BaseProductContentFragment
{
    /**
     * 프래그먼트에 보여저야 하는 실질적인 정보를 로딩할 때 호출하는 메서드
     */
    @Override
    protected void loadContent()
    {
        Picasso.with(mContext).load(R.drawable.pic_compact_infomation).into(mImage);
    }
}
