/*
 * Shows a header bar, whose back button finishes the host activity, above a two-tab ViewPager
 * whose tab strip is a SlidingTabLayout. The inner adapter creates pages on this fragment's child
 * manager: a TaskFragment at position 0 and a CheckListFragment at position 1. Tab titles come
 * from the activity captured in onAttach. The pager reference lives from onCreateView to
 * onDestroyView, and a static field publishes the child manager from onCreate until this
 * instance's onDestroy. When the fragment becomes visible to the user while resumed, it passes the
 * visible hint on to the page currently shown.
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

import velvilia.plat.SlidingTabLayout;
import velvilia.plat.util.VelviliaUtil;

public class AppTabsFragment extends Fragment {
	private static final String LOG_TAG = LogHelper.getTag(AppTabsFragment.class);
	
    /**
     * Replaced by a new adapter on every onCreateView, so it always belongs to the latest view.
     */
    private AppTabsPagerAdapter pagerAdapter;
    /**
     * This instance's pager. It is set in onCreateView and cleared in onDestroyView, so it is null
     * before the first view and while no view exists.
     */
    private ViewPager viewPager;
    /**
     * Static, shared by every instance. It is set in onCreate and cleared in onDestroy of the
     * instance that set it, and the most recently created instance overwrites it.
     */
    public static FragmentManager childFragmentManager;
    /**
     * Host activity captured in onAttach; the adapter's titles and the indicator width check both
     * read it, so they need the fragment attached first.
     */
    private Activity activity;
    
    /**
     * Takes no arguments and sets none, so there is nothing to restore from a bundle.
     */
    public static AppTabsFragment newInstance() {
    	AppTabsFragment fragment = new AppTabsFragment();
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
    	View rootView = inflater.inflate(R.layout.velvilia_app_tabs, container, false);
    	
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
    	appeTxtTitle.setText(R.string.velvilia_app_task);
    	
        // FragmentPagerAdapter first looks for a page stored under its tag in the child manager,
        // so pages kept from an earlier view are reused and getItem runs only for missing ones.
        pagerAdapter = new AppTabsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.velvilia_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.velvilia_app_indicator);
        slidingTabLayout.setCustomTabView(R.layout.velvilia_app_tabs_indicator, R.id.velvilia_app_tabs_indicator_text);
        if(VelviliaUtil.useCustomTabIndicatorWidth(activity)){
        	slidingTabLayout.setCustomTabIndicatorWidth(true);
        }
        slidingTabLayout.setViewPager(viewPager);
        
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
        // Clears the shared field only when it still holds this instance's manager, so a value
        // published by a newer instance survives this one's destruction.
        if(null != childFragmentManager && childFragmentManager == getChildFragmentManager()) {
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
    final class AppTabsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private int pageCount = 2;

        public AppTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment f = null;
            switch (position) {
                case 0:
                    f = TaskFragment.newInstance();
                    break;
                case 1:
                	f = CheckListFragment.newInstance(false, false);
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
                	t = activity.getResources().getString(R.string.velvilia_taks);
                    break;
                case 1:
                	t = activity.getResources().getString(R.string.velvilia_ltd);
                    break;
                default:
                    break;
            }
            return t;
        }

    }

}
