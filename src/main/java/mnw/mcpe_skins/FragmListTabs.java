/*
 * Hosts four skin lists as swipeable tabs under a sliding tab strip. onCreate builds the PagerItem
 * list, one item per category with list types 0 to 3. onViewCreated attaches a PagerAdapter that
 * serves each item's lazily created FragmList, then binds the strip to the pager. Selecting a page
 * reloads that page's list, so favorite changes made in another tab show up. The fragment is
 * retained across configuration changes, so pagerItems and its cached fragments outlive the view.
 */
package mnw.mcpe_skins;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import zorioutils.ui.SlidingTabLayout;

/**
 * Main fragment containing ViewPager showing the tab information sections.
 */
public class FragmListTabs extends Fragment {
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private List<PagerItem> pagerItems = new ArrayList<>();
	private ActivityMain activity;
	private FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, onCreate is not run again on rotation, so the four items are
		// added once rather than appended a second time.
		setRetainInstance(true);
		activity = (ActivityMain)getActivity();
		analytics = FirebaseAnalytics.getInstance(activity);
		activity.showInterstitial();
		pagerItems.add(new PagerItem(getString(R.string.favorites), 0));
		pagerItems.add(new PagerItem(getString(R.string.males), 1));
		pagerItems.add(new PagerItem(getString(R.string.females), 2));
		pagerItems.add(new PagerItem(getString(R.string.others), 3));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_viewpager_container, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", "List");
		analytics.logEvent("screen_view", bundle);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewPager = view.findViewById(R.id.viewpager);
		// A limit of 5 covers all four pages, so every list stays alive and keeps its loaded
		// cursor while the user swipes.
		viewPager.setOffscreenPageLimit(5);
		PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Opens on index 1, the males tab, rather than on favorites.
		viewPager.setCurrentItem(1);

		// SlidingTabLayout, used to display viewPager with tabs
		tabLayout = view.findViewById(R.id.sliding_tabs);
		Drawable actionBarBg = getResources().getDrawable(R.drawable.ab_background);
		actionBarBg.setAlpha(255);
		tabLayout.setBackgroundDrawable(actionBarBg);
		tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//Nothing to do here
			}

			@Override
			public void onPageSelected(int position) {
				((FragmList)pagerAdapter.getItem(position)).reloadList();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				//Nothing to do here
			}
		});
	}

	private static class PagerItem {
		private final int listType;
		private final CharSequence title;
		private Fragment fragment;

		PagerItem(CharSequence title, int listType) {
			this.title = title;
			this.listType = listType;
		}

		/**
		 * Created on the first request and reused after that.
		 */
		Fragment getFragment() {
			if (fragment == null) {
				fragment = FragmList.newInstance(listType);
			}
			return fragment;
		}

		CharSequence getTitle() {
			return title;
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pagerItems.size();
		}

		@Override
		public Fragment getItem(int i) {
			return pagerItems.get(i).getFragment();
		}

		// After a restore the pager reuses the restored fragments, so they replace the cached ones.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			pagerItems.get(position).fragment = fragment;
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pagerItems.get(position).getTitle();
		}
	}

}
