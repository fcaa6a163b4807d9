/*
 * Activity that only inflates and shows the all_detial_layout screen, with no further behaviour.
 */
package com.ixbetia.huangshi3exp.base;

import android.app.Activity;
import android.os.Bundle;

import com.obvinix.xhjyM.act_new.R;

public class AllDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_detial_layout);
	}

}
