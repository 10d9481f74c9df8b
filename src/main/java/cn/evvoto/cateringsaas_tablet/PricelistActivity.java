/*
 * Shows the price list layout and adds no behaviour of its own.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;

public class PricelistActivity extends BaseFragment {

	
	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pricelist);		
	}
}
