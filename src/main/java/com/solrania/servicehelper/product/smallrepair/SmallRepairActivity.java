package com.solrania.servicehelper.product.smallrepair;

import android.os.Bundle;
import android.support.design.R;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.base.activity.BaseActivity;
import com.squareup.picasso.Picasso;

public class SmallRepairActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903178);
		setChildLevelActionbar(2131165273);
		init();
		sendScreenView(getString(2131165641));
	}
	private void init(){
		ImageView iv = (ImageView) findViewById(R.id.image);
		Picasso.with(this).load(2130837778).into(iv);
		TextView tv = (TextView) findViewById(R.id.text);
		// Linkify.ALL turns web addresses, emails, phone numbers and map addresses into links.
		// They only respond to taps once the movement method is set.
		Linkify.addLinks(tv,Linkify.ALL);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
