/*
 * Shows an account's album photos in a RecyclerView grid and switches it between a preview mode
 * and an edit mode, where selected photos can be deleted through a server request. When the
 * signed-in user is viewing their own album, slot 0 of urls holds a placeholder album whose pid is
 * SHOW_ADD_ICON, so every index read from AlbumShareData is shifted by one before it reaches the
 * adapter. updatePicList loads the list. changeEditMode and changePreviewMode remove and restore
 * the placeholder. deleteUserAlbums sends the selected pids, and its listener trims the list when
 * the request returns. The shared index also drives the scroll on first layout and the shared
 * element mapping on exit.
 */
package cn.symetix.gallavia.zone.album;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment to display the album photos of an account as a grid.
 */
public class GridFragment extends Fragment {
    private final static String TAG = GridFragment.class.getSimpleName();


    /**
     * Sentinel pid given to the placeholder album that is inserted at index 0 for the session
     * user.
     */
    public static final String SHOW_ADD_ICON = "show_add_icon";
    private View mBtnDelete;
    private RecyclerView recyclerView;
    private GridAdapter mAdapter;
    private EditGridAdapter mEditAdapter;
    /**
     * Backing list handed to both adapters; in preview mode for the session user, index 0 is the
     * placeholder and not a real photo.
     */
    private List<UserAlbum> urls = new ArrayList<>();
    /**
     * Albums sent in the pending delete request, kept so they can be removed from urls when the
     * request returns.
     */
    private List<UserAlbum> editUrls = new ArrayList<>();
    /**
     * True only when the signed-in account is not anonymous and is the account whose album is
     * shown; it decides whether the placeholder and its one-slot offset exist.
     */
    private boolean isSessionUser = false;

    private onAddImageClick onAddImageClick = null;

    private onDeleteListener onDeleteListener = null;
    public static interface onAddImageClick {
        public void onAddImageClick();
    }

    public static interface onDeleteListener {
        public void onDeleteListener(boolean success);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        mBtnDelete = view.findViewById(R.id.btn_delete);
        mBtnDelete.setVisibility(View.GONE);


        if(!Session.getCurrentAccount().isAnonymous() && Session.getCurrentAccount().isSame(AlbumShareData.getInstance().getCurrentAccount())){
            isSessionUser = true;
        }else {
            isSessionUser = false;
        }

        mAdapter = new GridAdapter(this, this.urls);
        mAdapter.setOnAddImageClick(() -> {
            if (null != onAddImageClick) {
                onAddImageClick.onAddImageClick();
            }
        });
        mEditAdapter = new EditGridAdapter(this, this.urls);

        recyclerView.setAdapter(mAdapter);
        prepareTransitions();
        // Holds this fragment's enter transition back until startPostponedEnterTransition is
        // called on it.
        postponeEnterTransition();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers a one-shot layout listener; recyclerView must already be set, which
        // onCreateView does before this runs.
        scrollToPosition();
    }

    /**
     * Inserts albums at an index counted without the placeholder; for the session user it is
     * shifted by one, so index 0 becomes 1 and new photos land after the add cell. Only the
     * inserted range is notified.
     */
    public void addNewPicList(int position, @NonNull List<UserAlbum> albums) {
        if (isSessionUser) position++;
        this.urls.addAll(position, albums);
        mAdapter.notifyItemRangeInserted(position, albums.size());
    }

    public void updatePicList(@NonNull List<UserAlbum> albums) {
        // While editing, incoming data is ignored so the current selection and the removed
        // placeholder are left as they are.
        if (null != mAdapter && mAdapter.getGridMod() == GridAdapter.GridMod.EDIT) {
            return;
        }
        this.urls.clear();
        this.urls.addAll(albums);

        // Re-adds the placeholder at index 0 after each reload, since clear() above dropped it.
        if(isSessionUser) {
            UserAlbum albumAdd = new UserAlbum();
            albumAdd.pid = SHOW_ADD_ICON;
            this.urls.add(0, albumAdd);
       }

        // mAdapter is null until onCreateView, so a call before the view exists only fills the
        // list.
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the shared index, which counts real photos only, to an adapter position: with the
     * placeholder, shared index 3 becomes adapter position 4.
     */
    public int getViewPosition() {
        int position = AlbumShareData.getInstance().getCurrentPosition();
        return isSessionUser? position+1: position;
    }

    public void setOnAddImageClick(onAddImageClick onAddImageClick) {
        this.onAddImageClick = onAddImageClick;
    }

    public void setOnDeleteListener(cn.symetix.gallavia.zone.album.GridFragment.onDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    private void scrollToPosition() {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed at once so the check runs on the first layout only.
                recyclerView.removeOnLayoutChangeListener(this);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View viewAtPosition = layoutManager.findViewByPosition(getViewPosition());
                ULog.d(TAG, "onLayoutChange to postion: "+ viewAtPosition);

                // Scroll to position if the view for the current position is null (not
                // currently part of layout manager children), or it's not completely
                // visible.
                if (viewAtPosition == null || layoutManager
                        .isViewPartiallyVisible(viewAtPosition, false, true)) {
                    // Posted so the scroll runs after the current layout pass has finished.
                    recyclerView.post(() -> layoutManager.scrollToPosition(getViewPosition()));
                }
            }
        });
    }

    private void prepareTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitTransition(TransitionInflater.from(
                    getContext()).inflateTransition(R.transition.grid_exit_transition));

            // A similar mapping is set at the ImagePagerFragment with a setEnterSharedElementCallback.
            setExitSharedElementCallback(
                    new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            // Locate the ViewHolder for the clicked position.
                            RecyclerView.ViewHolder selectedViewHolder = recyclerView
                                    .findViewHolderForAdapterPosition(getViewPosition());
                            // If the cell for the position is not bound, no shared element is
                            // mapped.
                            if (selectedViewHolder == null || selectedViewHolder.itemView == null) {
                                return;
                            }

                            // Map the first shared element name to the child ImageView.
                            sharedElements.put(names.get(0), selectedViewHolder.itemView.findViewById(R.id.card_image));

                        }
                    });
        }
    }

    /**
     * Blocks a second delete while one is in flight; it is reset by every listener callback and by
     * the empty-selection branch.
     */
    boolean isDeleting = false;

    final void deleteUserAlbums(){
        if (isDeleting) return;
        isDeleting = true;
        List<UserAlbum> willDeleteAlbum = mAdapter.getWillDeleteAlbums();
        // Built as pids each followed by a comma, so albums with pids a and b give "a,b,"; it
        // stays empty if nothing is selected.
        String deletePids = "";
        editUrls.clear();
        if(null != willDeleteAlbum) {
            for(UserAlbum album: willDeleteAlbum){
                deletePids += album.pid+",";
            }
        }
        if(!TextUtils.isEmpty(deletePids)){
            editUrls.addAll(willDeleteAlbum);
            Account deleteAccount = new Account();
            deleteAccount.willdeletepids = deletePids;
            deleteAccount.setListener(listener);
            deleteAccount.deleteUserAlbums();
        } else {
            // Nothing was selected, so no request is sent and the guard is released at once.
            isDeleting = false;
        }
    }

    private SimpleRequestListener listener = new SimpleRequestListener(){
        @Override
        public void onRequestCancel(RequestObj request) {
            super.onRequestCancel(request);
            isDeleting = false;
        }

        @Override
        public void onRequestFinished(RequestObj request) {
            isDeleting = false;
            // The guard is released before this check, so a later delete is possible even when the
            // activity is gone.
            if(null == getActivity() || getActivity().isFinishing() || null == request) return;
            // Only an errno of -1000 applies the removal: the pending albums are dropped from
            // urls, and then either the registered listener gets true or the grid returns to
            // preview mode itself.
            if(request.getErrno() == -1000){
                urls.removeAll(editUrls);
                if(null != onDeleteListener){
                    onDeleteListener.onDeleteListener(true);
                }else {
                    changePreviewMode();
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            isDeleting = false;
            // Shows the error text built from the request's errno and error object; urls is left
            // unchanged.
            Toaster.showLongToast(ContextError.getErrorString(request.getErrno(), request.getErrObj()));
        }
    };


    /**
     * For the session user, index 0 is taken to be the placeholder and removed. The delete button
     * is then shown, and its confirm dialog starts deleteUserAlbums only when the button id is
     * 102.
     */
    public void changeEditMode(){
        if(isSessionUser){
            if(urls.size() > 0) {
                this.urls.remove(0);
                mAdapter.notifyItemRemoved(0);
            }
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnDelete.setOnClickListener(v -> {
                MMAlert.showMyAlertDialog(getActivity(), getString(R.string.alert),
                        getString(R.string.alert_remove_pic_title), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                if (whichButton == 102) {
                                    deleteUserAlbums();
                                }
                            }
                        });
                UserAlbum userAlbum = new UserAlbum();
            });
        }
        // The mode changes for every user, but only the session user gets the delete button.
        mAdapter.updateMod(GridAdapter.GridMod.EDIT);
    }

    public GridAdapter.GridMod getGridMod(){
      return  mAdapter.getGridMod();
    }

    /**
     * Reverse of changeEditMode: puts the placeholder back at index 0, hides the button, and
     * redraws the whole grid because items may have been removed while editing.
     */
    public void changePreviewMode(){
            if(isSessionUser){
                UserAlbum albumAdd = new UserAlbum();
                albumAdd.pid = SHOW_ADD_ICON;
                this.urls.add(0,albumAdd);
                mAdapter.notifyItemInserted(0);
            }
            mBtnDelete.setVisibility(View.GONE);
            mAdapter.updateMod(GridAdapter.GridMod.PREVIEW);
            mAdapter. notifyDataSetChanged();
    }
}
