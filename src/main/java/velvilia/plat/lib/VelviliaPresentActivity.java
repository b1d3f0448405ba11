package velvilia.plat.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The ad wall itself: AppTabsFragment, with the task list and the check-in list as its tabs, in
 * the velvilia_id_container frame. TaskFragment's footer button opens it, without extras.
 */
public class VelviliaPresentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velvilia_fmt_activity);
		// After a recreation the fragment manager has put the fragment back already.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.velvilia_id_container, AppTabsFragment.newInstance()).commit();
		}
	}
}
