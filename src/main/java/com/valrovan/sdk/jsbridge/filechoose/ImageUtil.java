package com.valrovan.sdk.jsbridge.filechoose;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * Builds the image-picker intent used by ChooseFileManager and reads the picked image back from
 * the picker's result.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * An ACTION_PICK intent over the shared image collection (gallery apps and the system photo
     * picker answer it), restricted to images. ChooseFileManager starts it with
     * startActivityForResult and keeps it to pass back to {@link #getPickImageUri}.
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The Uri of the picked image, or null when none can be found.
     *
     * <p>Looked for, in order: the result's data Uri, the first item of the result's ClipData
     * (pickers that answer through ClipData), then an output Uri (MediaStore.EXTRA_OUTPUT) that
     * was put on the pick intent, for pickers that write to a given location and return no data.
     *
     * @param data       the result intent from onActivityResult (may be null)
     * @param pickIntent the intent that was started (from {@link #choosePicture}; may be null)
     */
    public static Uri getPickImageUri(Intent data, Intent pickIntent) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                return uri;
            }
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                Uri clipUri = clipData.getItemAt(0).getUri();
                if (clipUri != null) {
                    return clipUri;
                }
            }
        }
        if (pickIntent != null) {
            Parcelable output = pickIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output instanceof Uri) {
                return (Uri) output;
            }
        }
        return null;
    }
}
