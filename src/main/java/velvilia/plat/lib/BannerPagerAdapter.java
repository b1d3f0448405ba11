/*
 * Shows banner images in a ViewPager, one per JSON object in items, and opens a detail screen when
 * a banner of a supported category is tapped. instantiateItem and destroyItem keep livePageCount
 * equal to the number of attached pages. notifyDataSetChanged copies that count into
 * pendingNotifyCount, which getItemPosition then uses up, so the pager drops and rebuilds every
 * attached page after a data change.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import velvilia.plat.AdItem;
import velvilia.plat.util.ImageLoader2;

import org.json.JSONObject;

public class BannerPagerAdapter extends PagerAdapter {
	static final String TAG = LogHelper.getTag(BannerPagerAdapter.class);
	/**
	 * Package-visible and filled from outside; getCount treats null as an empty list.
	 */
	List<JSONObject> items;
	private Activity activity;
	private AdListFragment fragment;
	private LayoutInflater inflater;
	private int pendingNotifyCount = 0;
	private int livePageCount = 0;

	public BannerPagerAdapter(Activity act, velvilia.plat.lib.AdListFragment f) {
		super();
		activity = act;
		fragment = f;
		items = new ArrayList<JSONObject>();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		livePageCount--;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	// After a data change, report every page as gone so the pager recreates them
    @Override
    public int getItemPosition (Object object){
        // The counter is set to the live page count on each data change, so each live page is reported
        // gone once and later calls get the default answer.
        if (pendingNotifyCount > 0){
            pendingNotifyCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The image URL comes from each object's "pic" field; when it is empty, no image load is
		// started for the page.
		String path = items.get(position).optString("pic");
		View imageLayout = inflater.inflate(R.layout.velvilia_banner_pic_item, null);
		
		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.velvilia_banner_image);

		// The scale type depends on the load result: crop for a loaded image, stretch for the
		// error drawable.
		com.squareup.picasso.Callback imgLoadCallback = new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			@Override
			public void onError() {
				LogHelper.logError(TAG, "callback onError");
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		};

		if(!TextUtils.isEmpty(path)){
			ImageLoader2.with(activity)
					.load(path)
					.cacheOnDisk()
					.placeholder(R.drawable.velvilia_banner_default)
					.error(R.drawable.velvilia_banner_default)
					.into(imageView, imgLoadCallback);
		}
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up by position at click time, so it reflects the list as it
				// is then. Clicks do nothing when the owning fragment sits inside a parent that
				// implements BannerHostFragment.
				JSONObject adobj = items.get(position);
				AdListFragment frag = fragment;
				if(adobj == null || (frag.getParentFragment() instanceof BannerHostFragment)){
			        return;
				}
				int cat = adobj.optInt("cat");
				// Only category 117 is handled: it opens VelviliaFmtActivityGonglue with an AdItem
				// that carries just the banner's id. Any other category shows a fixed toast.
				if(cat == 117){
					AdItem dp = new AdItem();
					dp.id = adobj.optLong("id");
					Intent intent = new Intent(frag.activity, VelviliaFmtActivityGonglue.class);
					intent.putExtra("dps", dp);
					frag.activity.startActivity(intent);
				}else{
					Toast.makeText(frag.activity, "暂时不支持的新任务, 请耐心等待升级版", Toast.LENGTH_SHORT).show();
				}
			}
		});
		container.addView(imageLayout);
		livePageCount++;
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void notifyDataSetChanged(){
		pendingNotifyCount = livePageCount;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Marker interface with no methods; a parent fragment that implements it turns off banner
	 * clicks.
	 */
	public interface BannerHostFragment {
	}

}
