/*
 * Gives the room edit dialogs one frame to share. Subclasses supply the content through
 * createView. The dialog has no title and is stretched to the whole window once it starts. While
 * attached, the host activity is taken as the listener for results.
 */
package cn.symetix.gallavia.room.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the room edit dialogs: a full-screen dialog whose content comes from createView, and
 * which hands its results to the host activity when the host is an OnEditOperationListener.
 */
public abstract class BaseEditDialogFragment extends DialogFragment {

    /**
     * Set only while attached and only when the host activity implements the interface. Otherwise
     * it stays null, so subclasses must check it before each call.
     */
    protected OnEditOperationListener mOnEditOperationListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnEditOperationListener) {
            mOnEditOperationListener = (OnEditOperationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog does not keep a reference to the departing host.
        mOnEditOperationListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    /**
     * The dialog's content view.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Done in onStart because the dialog's window exists by then. MATCH_PARENT on both
                // axes overrides the dialog's default wrap-content size.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
