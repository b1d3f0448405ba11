package velvilia.plat.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import velvilia.plat.AdInfo;
import velvilia.plat.InstallDetailFragment;

/**
 * Hosts InstallDetailFragment, the install ad detail, for the "ads" extra. The ad notification
 * (ADS.NOTIFIER.CLICKED) opens it too.
 */
public class VelviliaFmtActivityInstall extends VelviliaFmtActivity {

	@Override
	Fragment createFragment(Intent intent) {
		return InstallDetailFragment.newInstance((AdInfo) intent.getParcelableExtra("ads"));
	}
}
