/*
 * Builds a bottom sheet with one row per SheetItem and turns a tap into the matching system
 * request. Each request is started from the form fragment held by the connector, so its result
 * reaches that fragment. The camera path first checks its permission; without it the sheet stays
 * open, the fragment asks, and continueAfterPermission later takes the photo. takePhoto leaves the
 * photo's file Uri on the fragment. prepareFile measures a finished file off the main thread
 * before adding it to the field named by the fragment's pendingFieldId.
 */
package ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ddm.formitem.DdmFormConnector;
import common.AttachedFile;

/**
 * Offers the sources of a new file for a file field: gallery (result 501), camera (500), file
 * picker (502) and voice recorder (503). The results come back to the form's fragment, which adds
 * the files to the field.
 */
public final class AddFileBottomSheet extends BottomSheetDialogFragment implements SheetItem.ClickListener {

    public int mode;
    public List<SheetItem> items;
    /**
     * Row taps go only to this listener; the sheet's own onItemClicked runs only when this is set
     * to the sheet.
     */
    public SheetItem.ClickListener itemClickListener;
    public DdmFormConnector connector;
    public ArrayList existingFiles;
    /**
     * Appended to the package name to form the FileProvider authority, which must match a provider
     * declared for the app or getUriForFile throws.
     */
    public String authoritySuffix = ".didgahfile.fileprovider";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: on a density of 2.0 this is 32.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        if (items != null) {
            for (final SheetItem item : items) {
                TextView entry = new TextView(inflater.getContext());
                entry.setText(item.titleRes);
                entry.setGravity(Gravity.CENTER_VERTICAL);
                entry.setPadding(padding, padding, padding, padding);
                entry.setCompoundDrawablePadding(padding);
                entry.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                entry.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(item);
                    }
                });
                list.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return list;
    }

    @Override
    public void onItemClicked(SheetItem item) {
        Fragment fragment = connector.fragment;
        // Ids 0 to 3 are the gallery, camera, file picker and recorder; any other id returns
        // without dismissing.
        switch (item.id) {
            case 0:
                fragment.startActivityForResult(pickIntent("image/*"), 501);
                break;
            case 1:
                // The camera needs its permission; the answer comes back as request 504.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    connector.fragment.askPermissions(504, new String[]{Manifest.permission.CAMERA});
                    // Returning here keeps the sheet open, so continueAfterPermission can still
                    // run and dismiss it.
                    return;
                }
                takePhoto();
                break;
            case 2:
                fragment.startActivityForResult(pickIntent("*/*"), 502);
                break;
            case 3:
                fragment.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 503);
                break;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Runs the camera once its permission is granted.
     */
    public void continueAfterPermission() {
        takePhoto();
        // dismissAllowingStateLoss does not throw if the fragment's state was already saved, as
        // dismiss would.
        dismissAllowingStateLoss();
    }

    private Intent pickIntent(String type) {
        // ACTION_OPEN_DOCUMENT with EXTRA_ALLOW_MULTIPLE lets the user pick several documents; the
        // grant flags ask for read access that can be made persistent.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }

    /**
     * Starts the camera on a new file in the cache. The fragment keeps the file's Uri, since the
     * camera answers without one.
     */
    private void takePhoto() {
        FragmentActivity activity = connector.fragment.getActivity();
        // A detached fragment has no activity, and then no camera is started.
        if (activity == null) {
            return;
        }
        File folder = new File(activity.getCacheDir(), "ddm_camera");
        folder.mkdirs();
        File photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        connector.fragment.cameraUri = Uri.fromFile(photo);
        // The camera gets a FileProvider content Uri because recent Android releases refuse to
        // pass file Uris to other apps.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + authoritySuffix, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The write grant lets the camera app store the image at that Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        connector.fragment.startActivityForResult(intent, 500);
    }

    /**
     * True when the file is already among the field's files.
     */
    public static boolean isAlreadyAdded(Context context, Uri uri, boolean compareUris, List existingFiles) {
        // A null list or a null Uri counts as not added.
        if (existingFiles == null || uri == null) {
            return false;
        }
        for (Object file : existingFiles) {
            // Only AttachedFile entries are compared, by Uri equality; other entries are skipped.
            if (file instanceof AttachedFile && uri.equals(((AttachedFile) file).uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures a file the camera has just written, then closes the progress dialog and adds the
     * file to the field the sheet was opened for.
     */
    public static void prepareFile(final Activity activity, final AttachedFile file, final DdmFormConnector connector) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Opening the descriptor is I/O, so it runs on a worker thread, and the UI work is posted
        // back to the main looper.
        new Thread(() -> {
            // try-with-resources closes the descriptor; a null descriptor leaves the size
            // unchanged.
            try (AssetFileDescriptor descriptor = activity.getContentResolver().openAssetFileDescriptor(file.uri, "r")) {
                if (descriptor != null) {
                    file.size = descriptor.getLength();
                }
            } catch (Exception ignored) {
                // The size stays unknown; the upload reads the file as it is.
            }
            main.post(() -> {
                // Without a FragmentActivity there is no fragment manager, so the dialog is not
                // closed and the file is not added.
                if (!(activity instanceof FragmentActivity)) {
                    return;
                }
                // The progress dialog is found by its tag; if it is absent, nothing is dismissed.
                Fragment progress = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tag_add_file_bottom_sheet_dialog_progress");
                if (progress instanceof DialogFragment) {
                    ((DialogFragment) progress).dismissAllowingStateLoss();
                }
                // With no form view the file is dropped; otherwise it goes in as a one-element
                // list to the field that pendingFieldId names.
                if (connector.fragment.formView != null) {
                    ArrayList<AttachedFile> files = new ArrayList<>();
                    files.add(file);
                    connector.fragment.formView.addFiles(connector.fragment.pendingFieldId, files);
                }
            });
        }, "AddFileBottomSheet.prepareFile").start();
    }
}
