/*
 * Base activity for screens that take a photo with the camera or pick one from the gallery. popup
 * shows a dialog at the bottom, and its buttons close it and launch the camera or the picker with
 * this class's request codes. onActivityResult sends a successful capture to onCaptureComplete
 * with the saved file and a successful pick to onGalleryComplete with a file path. Everything else
 * goes to onSelfResult. Subclasses override only those three hooks.
 */
package com.user.dogoingforcar.takephoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.BaseActivity;
import com.user.dogoingforcar.constant.ConstantUtil;

import java.io.File;

/**
 * 需要拍照或从相册选图的页面的基类。
 * popup弹出“拍照 / 从相册选择 / 取消”对话框；拍照成功回调onCaptureComplete，
 * 选图成功回调onGalleryComplete，其余所有返回结果（包括取消）交给onSelfResult。
 */
public class ActivityPhtotoPop extends BaseActivity {

    private static final int REQUEST_CODE_CAPTURE = 1001;
    private static final int REQUEST_CODE_GALLERY = 1002;

    /**
     * Public so that a custom cancel listener passed to popup can dismiss it.
     */
    public Dialog dialog;

    /**
     * 拍照时相片保存的文件
     */
    private File captureFile;

    public void popup(Activity activity) {
        popup(activity, null);
    }

    /**
     * cancelClick为空时取消按钮关闭对话框，并像取消选图一样交给onSelfResult
     */
    public void popup(Activity activity, View.OnClickListener cancelClick) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_photo_pop);
        Window window = dialog.getWindow();
        // Pinned to the bottom of the screen at full width and content height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button takePhotoBtn = (Button) dialog.findViewById(R.id.btn_take_photo);
        Button selectPhotoBtn = (Button) dialog.findViewById(R.id.btn_select_photo);
        Button cancleBtn = (Button) dialog.findViewById(R.id.btn_cancle);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });
        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPhoto();
            }
        });
        // A custom cancel listener replaces the default completely, so it must dismiss the dialog
        // itself.
        if (cancelClick != null) {
            cancleBtn.setOnClickListener(cancelClick);
        } else {
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Reported as a cancelled gallery request, so a subclass handles a tap on
                    // cancel the same way as backing out of the picker.
                    onSelfResult(REQUEST_CODE_GALLERY, RESULT_CANCELED, null);
                }
            });
        }
        dialog.show();
    }

    /**
     * 调用相机拍照，相片存到PHOTO_PATH_DIR下
     */
    private void takePhoto() {
        File dir = ConstantUtil.PHOTO_PATH_DIR;
        if (!dir.exists()) {
            // Created first so the camera has a directory to write into.
            dir.mkdirs();
        }
        // The timestamp name gives each capture its own file. The field is kept because the camera
        // writes to EXTRA_OUTPUT, and onActivityResult reads the file from this field rather than
        // from the returned intent.
        captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    /**
     * 从相册选择图片
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType replaces the data set by the constructor with the same URI and adds the
        // image MIME type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 由相册返回的Uri得到图片文件路径，查不到时用Uri自身的路径
     */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the content provider for the file path column; a cursor with no rows leaves path
        // null.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            onCaptureComplete(captureFile);
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            onGalleryComplete(getPath(data.getData()));
        } else {
            onSelfResult(requestCode, resultCode, data);
        }
    }

    /**
     * 拍照完成，captureFile为相片文件
     */
    protected void onCaptureComplete(File captureFile) {
    }

    /**
     * 从相册选图完成，path为图片路径
     */
    protected void onGalleryComplete(String path) {
    }

    /**
     * 拍照、选图以外的返回结果，以及拍照、选图取消
     */
    protected void onSelfResult(int requestCode, int resultCode, Intent data) {
    }
}
