package velvilia.plat.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import velvilia.plat.AdInfo;

/**
 * Rows of the CPL ads the user has taken part in (AdListFragment2): the rows of the view-ad list,
 * each showing the CPL reward earned so far, which the CPLGET.SUCCESS broadcast updates. A tap
 * anywhere on a row is the list's item click.
 */
public class AdCheckListAdapter extends AdInfoAdapter {
	public List<AdInfo> ads;

	public AdCheckListAdapter(Activity activity) {
		super(activity);
		this.ads = new ArrayList<AdInfo>();
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setAds(List<AdInfo> ads) {
		this.ads = ads;
		notifyDataSetChanged();
	}

	@Override
	protected List<AdInfo> rows() {
		return ads;
	}

	@Override
	protected double rewardOf(AdInfo info) {
		return info.cplReward;
	}
}
