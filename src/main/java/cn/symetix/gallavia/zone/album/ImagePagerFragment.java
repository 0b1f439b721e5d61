/*
 * Shows the current album list as a swipeable pager of full-size photos with previous, next and
 * save buttons. The album list and the selected index come from AlbumShareData, and each page
 * change writes the index back so the grid can scroll to and map the same photo on return. The
 * buttons and the save action read that shared index rather than the pager's own current item. The
 * enter transition is held until a page's image finishes loading, and the shared element callback
 * maps the incoming name to that page's image view.
 */
package cn.symetix.gallavia.zone.album;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.widget.ViewPagerFixed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePagerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ImagePagerFragment.class.getSimpleName();

    private ViewPagerFixed viewPager;
    /**
     * Handed to the adapter, so updateData refreshes the pages by replacing this list's contents.
     */
    private List<UserAlbum> albums = new ArrayList<>();
    private ImagePagerAdapter imagePagerAdapter = null;
    private TextView leftBtn;
    private TextView rightBtn;
    /**
     * Text colors for the arrow buttons when enabled and disabled, read from theme attributes with
     * a color resource fallback.
     */
    private int enableColor,disableColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        viewPager = view.findViewById(R.id.view_pager);

        leftBtn = view.findViewById(R.id.left_button);
        rightBtn = view.findViewById(R.id.right_button);
        enableColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal);
        disableColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_dark_color, R.color.bb_text_dark);

        view.findViewById(R.id.save_button).setVisibility(View.VISIBLE);
        view.findViewById(R.id.save_button).setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Runs before the adapter exists, so this first call skips the notify.
        updateData();
        imagePagerAdapter = new ImagePagerAdapter(this, this.albums);
        viewPager.setAdapter(imagePagerAdapter);
        // Opens on the index chosen in the grid; here the index has no placeholder offset.
        viewPager.setCurrentItem(AlbumShareData.getInstance().getCurrentPosition());
        updateLeftOrRightStatus(AlbumShareData.getInstance().getCurrentPosition());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AlbumShareData.getInstance().updatePosition(position);
                ULog.d(TAG, "onPage Selected: "+ position);
                updateLeftOrRightStatus(position);
            }
        });
        prepareSharedElementTransition();
        // The enter transition is postponed only on a fresh start, not after a restore.
        if (null == savedInstanceState) {
            postponeEnterTransition();
        }
        return view;
    }

    public void updateData(){
        // Replaces the list contents, so a second call does not repeat any album.
        this.albums.clear();
        this.albums.addAll(AlbumShareData.getInstance().getCurrentAlbumList());
        if(null != imagePagerAdapter) {
            imagePagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            goLeftOrRight(false);
        } else if (id == R.id.right_button) {
            goLeftOrRight(true);
        } else if (id == R.id.save_button) {
            saveImage();
        }
    }

    /**
     * Enables both buttons, then disables left at index 0 and right at the last index; with one
     * photo at position 0, both are disabled.
     */
    private void updateLeftOrRightStatus(int position){
        if(null == albums) return;
        leftBtn.setEnabled(true);
        rightBtn.setEnabled(true);
        leftBtn.setTextColor(enableColor);
        rightBtn.setTextColor(enableColor);
        if(position == 0){
            leftBtn.setEnabled(false);
            leftBtn.setTextColor(disableColor);
        }
        if(position == (albums.size()-1)){
            rightBtn.setEnabled(false);
            rightBtn.setTextColor(disableColor);
        }
    }

    private void goLeftOrRight(boolean isGoRight){
        if(null == albums || albums.size() == 0){
            return;
        }
        // Reads the shared index, which onPageSelected keeps in step with the pager; targets
        // outside 0 to size-1 are ignored.
        int currentPostion = AlbumShareData.getInstance().getCurrentPosition();
        if(isGoRight){
            int wantToShow = currentPostion+1;
            if(wantToShow < albums.size()) viewPager.setCurrentItem(wantToShow, true);
        }else {
            int wantToShow  = currentPostion-1;
            if(wantToShow >= 0 && wantToShow < albums.size()) viewPager.setCurrentItem(wantToShow, true);
        }
    }

    private void prepareSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.transition.Transition transition = TransitionInflater.from(getContext()).inflateTransition(R.transition.image_shared_element_transition);
            setSharedElementEnterTransition(transition);

            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements
                ) {
                    if(viewPager.getAdapter() != null) {
                        // For a page that already exists, instantiateItem returns that fragment;
                        // if its view is still null, nothing is mapped.
                        Fragment mCurrentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, AlbumShareData.getInstance().getCurrentPosition());
                        View view = mCurrentFragment.getView();
                        if (view == null)
                            return;

                        // Map the first shared element name to the child ImageView.
                        sharedElements.put(names.get(0), view.findViewById(R.id.image));
                    }
                }
            });
        }
    }

    private void saveImage(){
        if(null == this.albums) return;
        // Stops when the shared index is past the end of the list, for example after the list
        // shrank.
        if(this.albums.size() <= AlbumShareData.getInstance().getCurrentPosition()) return;
        UserAlbum currentImage = this.albums.get(AlbumShareData.getInstance().getCurrentPosition());
        if(null == currentImage) return;
        // Glide fetches the photo as a local file, which is copied into the save folder under a
        // name made from the current millisecond time.
        GlideApp.with(this)
                .asFile()
                .load(currentImage.image)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        String name = System.currentTimeMillis() + ".jpg";
                        File saveFile = new File(ImageUtil.getSavePath(), name);
                        try {
                            FileUtils.copyFile(resource, saveFile);
                            Toaster.showShortToast(R.string.save_success);
                        } catch (Exception e) {
                            // A failed copy returns quietly, without the toast that a failed load
                            // shows.
                            return;
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Toaster.showShortToast(R.string.save_fail_retry);
                    }
                });
    }
}
