package velvilia.plat.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import velvilia.plat.AdInfo;
import velvilia.plat.AdDetailFragment2;

/**
 * Hosts AdDetailFragment2, the view ad page, for the "ads" extra, shown for the "time" extra in
 * seconds (5 when absent, as in AdListFragment3).
 */
public class VelviliaFmtActivityView extends VelviliaFmtActivity {

	@Override
	Fragment createFragment(Intent intent) {
		return AdDetailFragment2.newInstance((AdInfo) intent.getParcelableExtra("ads"), intent.getIntExtra("time", 5));
	}
}
