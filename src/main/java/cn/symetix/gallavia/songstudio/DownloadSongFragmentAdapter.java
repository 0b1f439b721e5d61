/*
 * Pager adapter for the two accompaniment tabs: position 0 is DownloadedSongFragment, position 1
 * is LocalSongFragment, each created on first request and cached in its field.
 */
package cn.symetix.gallavia.songstudio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class DownloadSongFragmentAdapter extends FragmentPagerAdapter {
	
    /**
     * Tab titles; getCount and getPageTitle both follow this array's length.
     */
    private static final String[] CONTENT = new String[] { 
    	"  已点伴奏  ","  本地伴奏  "
	};
	private DownloadedSongFragment downloadedFragment;
	private LocalSongFragment localFragment;
    
	public DownloadSongFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if(downloadedFragment == null)
				downloadedFragment = DownloadedSongFragment.newInstance();
			return downloadedFragment;
		case 1:
			if(localFragment == null)
				localFragment = LocalSongFragment.newInstance();
			return localFragment;
		default:
			break;
		}
		// Positions outside 0 and 1 give null; getCount keeps the pager within range.
		return null;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the array.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
