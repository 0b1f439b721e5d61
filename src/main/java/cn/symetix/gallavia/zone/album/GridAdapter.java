/*
 * RecyclerView adapter for an album grid with two modes. In PREVIEW, an item whose pid is
 * "show_add_icon" shows a theme-chosen plus icon and fires the add-image callback when tapped at
 * index 0. Tapping any other image stores its index, shifted past the plus cell, in AlbumShareData
 * and replaces the fragment with ImagePagerFragment, sharing the tapped image as a transition
 * element. In EDIT, taps toggle an album in a pending-delete list, and a cover overlay marks those
 * items. Image loads report to a listener that starts the fragment's postponed enter transition
 * once the selected cell finishes loading.
 */
package cn.symetix.gallavia.zone.album;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ImageViewHolder> {

    /**
     * Static and reassigned by every constructor, so all instances share the resource resolved for
     * the most recently built adapter; it starts as bb_add_icon_plus.
     */
    private static int ADD_PLUS_ID = R.drawable.bb_add_icon_plus;
    private static final String TAG = "GridAdapter";
    private final RequestManager requestManager;
    private final ViewHolderListener viewHolderListener;
    private GridFragment.onAddImageClick onAddImageClick;
    private GridMod gridMod = GridMod.PREVIEW;
    /**
     * Albums toggled for deletion in EDIT mode; membership goes through List.indexOf, i.e.
     * UserAlbum's equals, and updateMod(PREVIEW) empties the list.
     */
    private List<UserAlbum> willDeleteAlbums = new ArrayList<>();
    private boolean isSessionUser = false;
    private List<UserAlbum> albums;

    public GridAdapter(Fragment fragment, List<UserAlbum> albums) {
        this.albums = albums;
        this.requestManager = GlideApp.with(fragment);
        viewHolderListener = new ViewHolderListenerImpl(fragment);
        // Looks up the icon_plus_add theme attribute in the fragment's context, passing
        // bb_add_icon_plus as the default argument.
        ADD_PLUS_ID = AttrsUtils.getValueOfResourceIdAttr(fragment.getContext(), R.attr.icon_plus_add, R.drawable.bb_add_icon_plus);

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
        String url = albums.get(position).image;
        String pid = albums.get(position).pid;
        // Recomputed on every bind, so after notifyItemChanged a toggled item redraws with its
        // cover shown or hidden.
        boolean isDelete = isWillDelete(albums.get(position));
        holder.onBind(url, pid, gridMod, isDelete);
    }

    /**
     * Maps the index stored in AlbumShareData back to an adapter position. In EDIT it is returned
     * unchanged. In PREVIEW one is added for the session user, mirroring the decrement
     * onItemClicked applies when a plus cell leads the list: stored 3 maps to position 4.
     */
    private int getCurrentViewPosition() {
        int clickPosition = AlbumShareData.getInstance().getCurrentPosition();
        if (gridMod == GridMod.EDIT) {
            return clickPosition;
        } else {
            return isSessionUser ? (clickPosition + 1) : clickPosition;
        }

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
     * indexOf scans the list with equals, so each check costs time in proportion to the number of
     * marked albums.
     */
    private boolean isWillDelete(UserAlbum album) {
        return willDeleteAlbums.indexOf(album) >= 0;
    }

    /**
     * Returns the live list, not a copy; callers see later toggles and the clearing done by
     * updateMod(PREVIEW).
     */
    public List<UserAlbum> getWillDeleteAlbums() {
        return willDeleteAlbums;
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
        private final ImageView imageCover;
        private final ViewHolderListener viewHolderListener;
        private final RequestManager requestManager;
        private String url;
        private GridMod mod;

        public ImageViewHolder(View view, RequestManager requestManager, ViewHolderListener viewHolderListener) {
            super(view);
            image = (ImageView) view.findViewById(R.id.card_image);
            imageCover = (ImageView) view.findViewById(R.id.card_cover);
            // Hidden at creation, so a fresh holder shows no delete cover until onBind decides.
            imageCover.setVisibility(View.GONE);
            this.viewHolderListener = viewHolderListener;
            this.requestManager = requestManager;
            view.findViewById(R.id.card_view).setOnClickListener(this);
        }

        void onBind(String url, String pid, GridMod mod, boolean isWillDelete) {
            ULog.d("GridAdapter", "onBind: " + getAdapterPosition() + "; ");
            this.mod = mod;
            if (mod == GridMod.PREVIEW) {
                imageCover.setVisibility(View.GONE);
                // The plus cell first clears any pending Glide request on image, so a photo load
                // started before the holder was recycled cannot later overwrite the icon.
                if ("show_add_icon".equals(pid)) {
                    requestManager.clear(image);
                    // setTransitionName exists from API 21, hence the comparison with KITKAT_WATCH
                    // (API 20); a null name keeps the plus cell out of shared-element matching.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                        this.image.setTransitionName(null);
                    image.setImageResource(ADD_PLUS_ID);
                } else {
                    setImage(url, getAdapterPosition());
                    // The name is the URL's hash as text, so the pager side needs the same name
                    // for the shared element to match; equal URLs produce equal names.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                        this.image.setTransitionName(String.valueOf(url.hashCode()));
                }
            } else if (mod == GridMod.EDIT) {
                if (isWillDelete) {
                    imageCover.setVisibility(View.VISIBLE);
                } else {
                    imageCover.setVisibility(View.GONE);
                }
                setImage(url, getAdapterPosition());
            }


        }

        void setImage(String url, final int adapterPosition) {
            ULog.d("GridAdapter", "set " + adapterPosition + "; url: " + url);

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
                            ULog.d(TAG, "onResource Ready: " + adapterPosition + "; isFirstResource: " + isFirstResource);
                            // The drawable is set directly, and returning false lets Glide deliver
                            // it to the target as well; the listener is told on failure too, so a
                            // failed load still reaches onLoadCompleted.
                            image.setImageDrawable(resource);
                            viewHolderListener.onLoadCompleted(image, adapterPosition);
                            return false;
                        }
                    })
                    .into(image);
        }

        @Override
        public void onClick(View v) {
            if (this.mod == GridMod.EDIT) {

            }
            // Every click is forwarded; the mode-specific handling lives in the listener's
            // onItemClicked.
            viewHolderListener.onItemClicked(v, getAdapterPosition());
        }
    }


    public void setOnAddImageClick(GridFragment.onAddImageClick onAddImageClick) {
        this.onAddImageClick = onAddImageClick;
    }

    /**
     * RecyclerView rebinds on a later layout pass, after this method returns, so rebound items
     * already see the emptied pending-delete list.
     */
    public void updateMod(GridMod gridMod) {
        this.gridMod = gridMod;
        notifyDataSetChanged();
        if (gridMod == GridMod.PREVIEW)
            willDeleteAlbums.clear();
    }

    public GridMod getGridMod() {
        return gridMod;
    }

    private class ViewHolderListenerImpl implements ViewHolderListener {


        private Fragment fragment;
        private AtomicBoolean enterTransitionStarted;

        ViewHolderListenerImpl(Fragment fragment) {
            this.fragment = fragment;
            this.enterTransitionStarted = new AtomicBoolean();
        }

        @Override
        public void onLoadCompleted(ImageView view, int position) {
            // Call startPostponedEnterTransition only when the 'selected' image loading is completed.
            if (getCurrentViewPosition() != position) {
                return;
            }
            // getAndSet makes this one-shot per listener: only the first completion at the
            // selected position starts the transition, and later loads of that cell, for example
            // after a rebind, are ignored.
            if (enterTransitionStarted.getAndSet(true)) {
                return;
            }
            this.fragment.startPostponedEnterTransition();
        }

        @Override
        public void onItemClicked(View view, int position) {
            // In EDIT a tap toggles the album's membership and redraws only that item.
            if (getGridMod() == GridMod.EDIT) {  //editmodel
                UserAlbum album = albums.get(position);
                if (isWillDelete(album)) {
                    willDeleteAlbums.remove(album);
                } else {
                    willDeleteAlbums.add(album);
                }
                notifyItemChanged(position);
            } else {  //preview model
                // When the list starts with the plus cell, position 0 goes to the add callback and
                // every other position drops by one, so the stored index counts only real albums:
                // tapping position 4 stores 3.
                if ("show_add_icon".equals(albums.get(0).pid)) {
                    if (position == 0) {
                        if (onAddImageClick != null) {
                            onAddImageClick.onAddImageClick();
                        }
                        return;
                    } else {
                        position--;
                    }
                }
                // Stored before the transaction, and any registered position listener is notified
                // at once.
                AlbumShareData.getInstance().updatePosition(position);
                // The tapped card is excluded from the exit transition so it does not animate out
                // while its image is the shared element; the cast requires the exit transition to
                // be a TransitionSet.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ((TransitionSet) fragment.getExitTransition()).excludeTarget(view, true);

                    ImageView transitioningView = (ImageView) view.findViewById(R.id.card_image);

                    ULog.d("GridAdapter", "tracname: " + transitioningView.getTransitionName());

                    // The shared element uses the transition name set in onBind;
                    // setAllowOptimization(true) allows the reordering that postponed
                    // shared-element transitions need, and addToBackStack lets Back return to this
                    // grid.
                    fragment.getFragmentManager()
                            .beginTransaction()
                            .setAllowOptimization(true)
                            .addSharedElement(transitioningView, transitioningView.getTransitionName())
                            .replace(R.id.fragment_container, new ImagePagerFragment(), ImagePagerFragment.class.getSimpleName())
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Below API 21 the same replace runs without shared elements.
                    fragment.getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, new ImagePagerFragment(), ImagePagerFragment.class.getSimpleName())
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    /**
     * PREVIEW is the adapter's starting mode.
     */
    public enum GridMod {
        PREVIEW,
        EDIT
    }
}
