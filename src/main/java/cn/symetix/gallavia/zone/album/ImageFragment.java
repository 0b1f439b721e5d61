/*
 * Shows one full-size photo in a zoomable PhotoView, loading it with Glide from the URL passed to
 * newInstance. It is a child page of the pager fragment, and once its image has loaded or failed
 * it releases that parent's postponed enter transition.
 */
package cn.symetix.gallavia.zone.album;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Use the {@link ImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageFragment extends Fragment {

    private static final String IMAGE_DATA_EXTRA = "resId";
    private static final String IMAGE_DATA_URL = "resUrl";
    private static final String SMALL_IMAGE_DATA_URL = "small_resUrl";

    private String mImageUrl;
    private PhotoView mPhotoView;

    public static ImageFragment newInstance(String url) {
        ImageFragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_DATA_URL, url);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // Null when the fragment was created without arguments, that is, not through newInstance.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_URL) : null;
        mPhotoView = view.findViewById(R.id.image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Use the hash of the image URL as the unique transition name for the view.
            mPhotoView.setTransitionName(String.valueOf(mImageUrl.hashCode()));
        }

        // Both callbacks resume the parent's postponed transition, so a failed load still lets the
        // pager appear. Returning false leaves Glide to place the result into mPhotoView itself.
        Glide.with(this).load(mImageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                getParentFragment().startPostponedEnterTransition();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                getParentFragment().startPostponedEnterTransition();
                return false;
            }
        }).into(mPhotoView);
        return view;
    }
}
