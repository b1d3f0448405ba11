package velvilia.plat.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import velvilia.plat.AdInfo;
import velvilia.plat.AdDetailFragment;

/**
 * Hosts AdDetailFragment, the CPL ad detail, for the "ads" extra. The CPL ad notification
 * (CPL.ADS.NOTIFIER.CLICKED) opens it too.
 */
public class VelviliaFmtActivityCPL extends VelviliaFmtActivity {

	@Override
	Fragment createFragment(Intent intent) {
		return AdDetailFragment.newInstance((AdInfo) intent.getParcelableExtra("ads"));
	}
}
