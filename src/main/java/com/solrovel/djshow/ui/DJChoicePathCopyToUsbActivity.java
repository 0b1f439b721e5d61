/*
 * Finds the roots of removable volumes from the app's external files folders and lists either
 * those roots or the subfolders of currentDir. Tapping a row calls show with that folder, back
 * moves up through parents until a root is reached, and choose returns the current folder if it is
 * writable. With exactly one drive, that drive opens directly and back from its root leaves the
 * screen.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks the folder on a USB drive (a removable volume mounted by the system) that songs are copied
 * into. It starts at the removable volumes; tapping a folder opens it, going back climbs up, and
 * "choose" returns the folder shown under DJ_CHOISE_USB_COPY_PATH (request code 2028). With no
 * removable volume the no-USB help screen opens instead.
 */
public class DJChoicePathCopyToUsbActivity extends BaseSwipeBackActivity {

    public static final String RESULT_PATH = "DJ_CHOISE_USB_COPY_PATH";
    /**
     * Must stay equal to REQUEST_CHOICE_PATH in DJCopyToUsbActivity, which checks this code to
     * receive the chosen path.
     */
    private static final int REQUEST_CODE = 2028;

    TextView currentPathTv;
    RecyclerView mainRv;

    /** The removable volumes' roots; the list shows these while currentDir is null. */
    private final List<File> roots = new ArrayList<>();
    /**
     * The rows currently shown: the roots, or the visible subfolders of currentDir.
     */
    private final List<File> items = new ArrayList<>();
    private File currentDir;
    private PathAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, DJChoicePathCopyToUsbActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("选择U盘目录");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        currentPathTv = findViewById(R.id.tv_current_path);
        mainRv = findViewById(R.id.main_rv);
        adapter = new PathAdapter();
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        // Roots are collected once, before the first show, and are never refreshed while the
        // screen is open.
        findRemovableRoots();
        if (roots.isEmpty()) {
            DJNoUsbTipActivity.open(this);
            finish();
            return;
        }
        // a single drive opens straight away
        show(roots.size() == 1 ? roots.get(0) : null);
    }

    /**
     * App-specific dirs on every volume are given by getExternalFilesDirs; those on removable
     * volumes lead to the volume roots (the part before /Android/data).
     */
    private void findRemovableRoots() {
        // Example: a removable app folder "/storage/usb1/Android/data/<package>/files" yields the
        // root "/storage/usb1".
        File[] dirs = getExternalFilesDirs(null);
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            boolean removable;
            try {
                // The platform throws IllegalArgumentException for a path not on a known storage
                // volume, and such a folder is counted as not removable.
                removable = Environment.isExternalStorageRemovable(dir);
            } catch (IllegalArgumentException e) {
                removable = false;
            }
            if (!removable) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data");
            // A path without "/Android/data", or one that starts with it, keeps the app folder
            // itself as the root.
            File root = index > 0 ? new File(path.substring(0, index)) : dir;
            // File equality compares paths, so the same volume found twice is listed once.
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
    }

    /**
     * Passing null shows the root list. Otherwise only non-hidden folders are listed, sorted by
     * path. An unreadable folder, for which listFiles returns null, shows no rows but still shows
     * its path.
     */
    private void show(File dir) {
        currentDir = dir;
        items.clear();
        if (dir == null) {
            items.addAll(roots);
            currentPathTv.setText("请选择U盘");
        } else {
            File[] children = dir.listFiles();
            if (children != null) {
                List<File> folders = new ArrayList<>();
                for (File child : Arrays.asList(children)) {
                    if (child.isDirectory() && !child.isHidden()) {
                        folders.add(child);
                    }
                }
                Collections.sort(folders);
                items.addAll(folders);
            }
            currentPathTv.setText(dir.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // From the root list, back leaves the screen. From a root, it returns to the root list, or
        // leaves the screen when that root is the only drive. From a deeper folder, it opens the
        // parent, which again matches a root because child paths are built from the listed
        // folder's path.
        if (currentDir == null) {
            super.onBackPressed();
        } else if (roots.contains(currentDir)) {
            if (roots.size() == 1) {
                super.onBackPressed();
            } else {
                show(null);
            }
        } else {
            show(currentDir.getParentFile());
        }
    }

    private void choose() {
        // No drive is open while the root list is shown, so the user is asked to pick one first.
        if (currentDir == null) {
            ToastUtil.toast(this, "请选择U盘");
            return;
        }
        // An unwritable folder is refused with a toast and the picker stays open.
        if (!currentDir.canWrite()) {
            ToastUtil.toast(this, "该目录不可写入，请选择其他目录");
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_PATH, currentDir.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow finishes without a result, whereas the system back button walks
                // up the folders.
                finish();
                break;
            case R.id.tv_sure:
                choose();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_choice_path_copy_to_usb;
    }

    private static class PathHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        PathHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(android.R.id.text1);
        }
    }

    private class PathAdapter extends RecyclerView.Adapter<PathHolder> {
        @NonNull
        @Override
        public PathHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PathHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PathHolder holder, int position) {
            final File file = items.get(position);
            // In the root list each drive is labelled with a 1-based number plus its folder name,
            // while inside a folder only the name is shown.
            holder.nameTv.setText(currentDir == null ? "U盘 " + (position + 1) + "（" + file.getName() + "）" : file.getName());
            // Tapping any row opens that folder.
            holder.itemView.setOnClickListener(v -> show(file));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
