/*
 * Shows the tips layout and nothing else.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;

public class TipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
    }
}
