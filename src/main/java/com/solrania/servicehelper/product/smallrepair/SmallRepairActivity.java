/*
 * Shows a static small-repair guide screen: an image loaded through Picasso and a text block whose
 * links can be tapped.
 */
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
		setContentView(R.layout.activity_small_repair);
		setChildLevelActionbar(R.string.title_small_repair);
		init();
		sendScreenView(getString(R.string.screen_small_repair));
	}
	private void init(){
		ImageView iv = (ImageView) findViewById(R.id.image);
		Picasso.with(this).load(R.drawable.img_small_repair).into(iv);
		TextView tv = (TextView) findViewById(R.id.text);
		// Linkify turns web, email, phone and map text in the view into link spans, and the
		// LinkMovementMethod set next is what makes taps on those spans open them.
		Linkify.addLinks(tv,Linkify.ALL);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
