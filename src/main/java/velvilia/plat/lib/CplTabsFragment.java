/*
 * Shows a header bar, whose back button finishes the host activity, above a two-tab ViewPager with
 * a SlidingTabLayout strip, built the same way as the app tabs screen but with its own layout, ids
 * and title. The inner adapter creates an AdListFragment at position 0 and an AdListFragment2 at
 * position 1 on this fragment's child manager. Tab titles come from the activity captured in
 * onAttach. Selecting the second tab reports an event through VelviliaUtil. A static field
 * publishes the child manager from onCreate to onDestroy, and on becoming visible while resumed
 * the fragment passes the visible hint on to the current page.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import velvilia.plat.SlidingTabLayout;
import velvilia.plat.util.VelviliaUtil;

public class CplTabsFragment extends Fragment {
	private static final String LOG_TAG = LogHelper.getTag(CplTabsFragment.class);
	
    /**
     * Replaced by a new adapter on every onCreateView.
     */
    private CplTabsPagerAdapter pagerAdapter;
    /**
     * This instance's pager. It is set in onCreateView and cleared in onDestroyView and onDestroy,
     * so it is null before the first view and while no view exists.
     */
    private ViewPager viewPager;
    /**
     * Static, shared by every instance. It is set in onCreate and cleared in onDestroy, and the
     * most recently created instance overwrites it.
     */
    public static FragmentManager childFragmentManager;
    /**
     * Host activity captured in onAttach; page titles, the indicator width check and event
     * reporting all read it.
     */
    private Activity activity;
    
    /**
     * Takes no arguments and sets none, so there is nothing to restore from a bundle.
     */
    public static CplTabsFragment newInstance() {
    	CplTabsFragment fragment = new CplTabsFragment();
	    return fragment;
    }
    
    @Override
    public void onAttach(Context context) {
	    super.onAttach(context);
	    activity = getActivity();
	    LogHelper.logDebug(LOG_TAG, "onAttach context");
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // Published in the shared field; the adapter in onCreateView takes this fragment's own
        // child manager so its pages are nested children of this fragment.
        childFragmentManager = getChildFragmentManager();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.velvilia_cpl_tabs, container, false);
    	
    	View headerBarView = rootView.findViewById(R.id.velvilia_viewHeaderBar);
        View backBtn = headerBarView.findViewById(R.id.velvilia_backBtn);
    	backBtn.setVisibility(View.VISIBLE);
    	// Finishes the whole host activity rather than removing only this fragment; getActivity is
    	// resolved when the click happens.
    	backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    	
    	TextView appeTxtTitle = (TextView) headerBarView.findViewById(R.id.velvilia_txtTitle);
    	appeTxtTitle.setText(R.string.velvilia_cpl_task);
    	
        // FragmentPagerAdapter first looks for an existing page under its tag in the child
        // manager, so pages kept from an earlier view are reused and getItem runs only for missing
        // ones.
        pagerAdapter = new CplTabsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.velvilia_cpl_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.velvilia_cpl_indicator);
        slidingTabLayout.setCustomTabView(R.layout.velvilia_app_tabs_indicator, R.id.velvilia_app_tabs_indicator_text);
        if(VelviliaUtil.useCustomTabIndicatorWidth(activity)){
        	slidingTabLayout.setCustomTabIndicatorWidth(true);
        }
        slidingTabLayout.setViewPager(viewPager);
        
        // Page changes are heard through the tab layout, not the pager; only selection is handled,
        // and both scroll callbacks do nothing.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				switch (position) {
                    case 1:
                    	// For position 1 a fresh map holding the single entry "key" to "ltd_cpl"
                    	// is passed with the activity to reportEvent; position 0 reports nothing.
                    	HashMap<String, String> map = new HashMap<String, String>();
                		map.put("key", "ltd_cpl");
                		VelviliaUtil.reportEvent(activity, map);
                    	break;
                    default:
                        break;
                }
				// Every selection is logged, including those that report no event.
				LogHelper.logDebug(LOG_TAG, "onPageSelected position:" + position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
        
	    return rootView;
    }
    
    @Override
    public void onDestroyView() {
	    super.onDestroyView();
        // Cleared so setUserVisibleHint skips the page lookup while no view exists.
        viewPager = null;
    }
    
    @Override
    public void onDestroy() {
	    super.onDestroy();
        if(null != viewPager) {
        	viewPager = null;
        }
        // Clears the shared field whenever it is set, without checking which instance stored it,
        // so destroying any instance leaves it null even if a newer instance published its own
        // manager.
        if(null != childFragmentManager) {
        	childFragmentManager = null;
        }
        VelviliaUtil.release();
    }
    
    @Override
    public void onDetach() {
	    super.onDetach();
	}
    
    @Override
    public void onPause() {
	    super.onPause();
	}
    
    @Override
    public void onResume() {
	    super.onResume();
	    LogHelper.logDebug(LOG_TAG, "onResume");
	}
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logDebug(LOG_TAG, "setUserVisibleHint " + isVisibleToUser + " isResumed " + isResumed());
        // Hint changes that arrive before resume or after pause are only logged.
        if (this.getUserVisibleHint() && isResumed()) {
            Fragment fragment = null;
            if (null != viewPager) {
            	// With the current item at 1 the tag ends in ":1", the same tag the adapter gave
            	// that page; the long cast matches the long item id the adapter uses.
            	int currentItem = viewPager.getCurrentItem();
                if (null != viewPager) {
                    // Tag under which FragmentPagerAdapter stores its child fragments
                    String tag = "android:switcher:" + viewPager.getId() + ":" + (long) currentItem;
                    fragment = getChildFragmentManager().findFragmentByTag(tag);
                }
            }
            // The lookup gives null when the page has not been created yet, and then nothing is
            // forwarded.
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
        }
    }
    
    /**
     * Non-static inner class, so getPageTitle can read the outer activity field.
     */
    final class CplTabsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private int pageCount = 2;

        public CplTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment f = null;
            switch (position) {
                case 0:
                    f = AdListFragment.newInstance();
                    break;
                case 1:
                	f = AdListFragment2.newInstance();
                	break;
                default:
                    break;
            }
            
            return f;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	String t = null;
            switch (position) {
                case 0:
                	t = activity.getResources().getString(R.string.velvilia_cpl_list);
                    break;
                case 1:
                	t = activity.getResources().getString(R.string.velvilia_cpl_me);
                    break;
                default:
                    break;
            }
            return t;
        }

    } 

}
