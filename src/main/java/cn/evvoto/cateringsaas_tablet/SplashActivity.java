/*
 * Shows five intro pages in a ViewPager with a page counter, and closes when the button on the
 * last page is pressed. The pages are inflated once in onCreate into viewList, and the adapter
 * only adds these same views to the pager and removes them as it scrolls. The splash setting is
 * stored as true when the screen is created.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    List<View> viewList = new LinkedList<>();
    ViewPager pages;

    /**
     * Serves pages straight from viewList. instantiateItem adds the view and returns it as the
     * page key, so isViewFromObject compares by identity and destroyItem removes the view by
     * position.
     */
    PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        pages = (ViewPager) findViewById(R.id.pages);

        View splash1 = getLayoutInflater().inflate(R.layout.layout_splash1, null);
        View splash2 = getLayoutInflater().inflate(R.layout.layout_splash2, null);
        View splash3 = getLayoutInflater().inflate(R.layout.layout_splash3, null);
        View splash4 = getLayoutInflater().inflate(R.layout.layout_splash4, null);
        View splash5 = getLayoutInflater().inflate(R.layout.layout_splash5, null);
        viewList.add(splash1);
        viewList.add(splash2);
        viewList.add(splash3);
        viewList.add(splash4);
        viewList.add(splash5);

        // Only the fifth page has the enter button; pressing it closes this screen.
        Button btnenter = (Button) splash5.findViewById(R.id.btnenter);
        btnenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looked up before the listener is added, because onPageSelected writes to it.
        pagestate = (TextView) findViewById(R.id.pagestate);
        pages.setAdapter(adapter);
        pages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the page one-based over a total of five, e.g. position 2 shows 3/5. The 5
                // matches the five views added above.
                pagestate.setText((position + 1) + "/5");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Set on every creation, before any page is viewed or the button is pressed.
        Preference.setSetting("splash", true);
    }

    TextView pagestate;

}
