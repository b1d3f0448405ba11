package velvilia.plat.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import velvilia.plat.AdItem;
import velvilia.plat.DeepDetailFragment;

/**
 * Hosts DeepDetailFragment, the deep task (walkthrough) detail, for the "dps" extra.
 */
public class VelviliaFmtActivityGonglue extends VelviliaFmtActivity {

	@Override
	Fragment createFragment(Intent intent) {
		return DeepDetailFragment.newInstance((AdItem) intent.getParcelableExtra("dps"));
	}
}
