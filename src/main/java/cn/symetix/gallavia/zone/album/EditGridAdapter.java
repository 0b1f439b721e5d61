/*
 * RecyclerView adapter that shows each album of the given list as an image card, loading the image
 * with Glide. The constructor records whether the non-anonymous session account matches the
 * account held by AlbumShareData. Each view holder loads its image through the shared request
 * manager and reports load results and card clicks to a listener. In this adapter both of that
 * listener's callbacks have empty bodies, so images are shown but clicks and finished loads
 * trigger nothing further.
 */
package cn.symetix.gallavia.zone.album;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.ULog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditGridAdapter extends RecyclerView.Adapter<EditGridAdapter.ImageViewHolder> {
    private static final String TAG = "GridAdapter";
    private final RequestManager requestManager;
    private final ViewHolderListener viewHolderListener;
    private GridFragment.onAddImageClick onAddImageClick;
    private boolean isSessionUser = false;
    /**
     * Held by reference, not copied, so the caller's later changes to this list show up after a
     * notify call; a null list yields zero items.
     */
    private List<UserAlbum> albums;

    public EditGridAdapter(Fragment fragment, List<UserAlbum> albums) {
        this.albums = albums;
        this.requestManager = GlideApp.with(fragment);
        viewHolderListener = new ViewHolderListenerImpl(fragment);
        // The accounts are compared only when the session account is not anonymous; otherwise the
        // flag stays false.
        if (!Session.getCurrentAccount().isAnonymous() && Session.getCurrentAccount().isSame(AlbumShareData.getInstance().getCurrentAccount())) {
            isSessionUser = true;
        } else {
            isSessionUser = false;
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_card, parent, false);
        return new ImageViewHolder(view, requestManager, viewHolderListener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Passes the image URL and pid of the album at the bound position.
        holder.onBind(albums.get(position).image, albums.get(position).pid);
    }



    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * 动画相关的回调
     */
    private interface ViewHolderListener {

        void onLoadCompleted(ImageView view, int position);

        void onItemClicked(View view, int position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;

        private final ViewHolderListener viewHolderListener;
        private final RequestManager requestManager;
        private String url;

        /**
         * The click listener goes on the card_view child, not the root view, so only taps on that
         * card reach onClick.
         */
        public ImageViewHolder(View view, RequestManager requestManager, ViewHolderListener viewHolderListener) {
            super(view);
            image = (ImageView) view.findViewById(R.id.card_image);
            this.viewHolderListener = viewHolderListener;
            this.requestManager = requestManager;
            view.findViewById(R.id.card_view).setOnClickListener(this);
        }

        void onBind(String url, String pid) {
            ULog.d(TAG, "onBind: " + getAdapterPosition() + "; ");
            // The adapter position is read at bind time and captured by the load callbacks, so a
            // callback that fires later reports the position the holder had when it was bound.
            setImage(url, getAdapterPosition());

        }
        /**
         * Both branches return false, so Glide still puts the result or error into image itself;
         * failure and success report the same completion event.
         */
        void setImage(String url, final int adapterPosition) {
            requestManager
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolderListener.onLoadCompleted(image, adapterPosition);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolderListener.onLoadCompleted(image, adapterPosition);
                            return false;
                        }
                    })
                    .into(image);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return NO_POSITION (-1) while the holder is detached or its
            // item is pending removal.
            viewHolderListener.onItemClicked(v, getAdapterPosition());
        }
    }


    public void setOnAddImageClick(GridFragment.onAddImageClick onAddImageClick) {
        this.onAddImageClick = onAddImageClick;
    }

    private class ViewHolderListenerImpl implements ViewHolderListener {


        private Fragment fragment;
        private AtomicBoolean enterTransitionStarted;

        ViewHolderListenerImpl(Fragment fragment) {
            this.fragment = fragment;
            this.enterTransitionStarted = new AtomicBoolean();
        }

        /**
         * Empty body: finished or failed loads cause no action in this adapter.
         */
        @Override
        public void onLoadCompleted(ImageView view, int position) {

        }

        @Override
        public void onItemClicked(View view, int position) {

        }
    }
}
