package velvilia.plat.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import velvilia.plat.WebPageFragment;

/**
 * Hosts WebPageFragment for the "url" extra and the "cat" extra (0 when absent, as for the help
 * page).
 */
public class VelviliaFmtActivityHtml extends VelviliaFmtActivity {

	@Override
	Fragment createFragment(Intent intent) {
		return WebPageFragment.newInstance(intent.getStringExtra("url"), intent.getIntExtra("cat", 0));
	}
}
