/*
 * Feeds a ViewPager with one ImageFragment per UserAlbum, each built from that album's image URL.
 */
package cn.symetix.gallavia.zone.album;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garretra.kshare.requestobjs.UserAlbum;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    List<UserAlbum> albumList;

    public ImagePagerAdapter(@NonNull Fragment fragment, @NonNull List<UserAlbum> albums) {
        // Uses the given fragment's child manager, so each page's parent fragment is that
        // fragment.
        super(fragment.getChildFragmentManager());
        this.albumList = albums;
    }

    @Override
    public Fragment getItem(int position) {
        return null != albumList ? ImageFragment.newInstance(albumList.get(position).image) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so getItem is not asked for any page.
        return null == albumList ? 0 : albumList.size();
    }
}
