/*
 * Starts the camera, the gallery picker and the system crop screen for a result, then turns their
 * results into file paths handed to a PickerCallback. One shared instance keeps state between the
 * start and result calls. takePhoto records where the camera must write and cropImage records the
 * crop output file; both name files from the timestamp stamped by the latest openAlbum or
 * takePhoto call. onActivityResult judges success by whether the expected file exists or a Uri
 * came back, not by resultCode.
 */
package com.drabedex.module.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相册/相机工具类
 *
 */
public class ImagePicker {
    /**
     * Distinct request codes let onActivityResult send each result to the right branch.
     */
    public static final int REQUEST_TAKE_PHOTO = 11111;//拍照返回码
    public static final int REQUEST_PICK_IMAGE = 11112;//选择图片返回码
    public static final int REQUEST_CROP = 11113;//图片裁剪返回码
    public static final String FILE_PREFIX = "bao";
    /**
     * Folder under pictures/cropUtils on external storage; getImagePath creates it when needed.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "pictures" + File.separator
            + "cropUtils";
    private static ImagePicker instance;

    /**
     * Lazily created singleton; the second check inside the lock keeps two threads from each
     * building an instance.
     */
    public static ImagePicker getInstance() {
        if (instance == null){
            synchronized (ImagePicker.class){
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }


    /**
     * Set by takePhoto before the camera starts and read by onActivityResult, because the camera
     * writes to this file rather than returning it.
     */
    private String takenPhotoPath;
    private String cropOutputPath;
    /**
     * Stamped by openAlbum and takePhoto; cropImage reuses it, so the crop file name carries the
     * time of the picked or taken image.
     */
    public String timestamp = "";

    public void openAlbum(Activity context) {
        LogUtil.d("====openAlbum==");
        timestamp = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());

        // Without mounted external storage only a toast is shown and no activity is started.
        if (isSdCardMounted()) {
            Intent intent;
            // Before API 19 a generic content chooser is used; from 19 on, the media store pick
            // action is used.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            context.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            Toast.makeText(AppUtils.getAppContext(), "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public void takePhoto(Activity context) {
        timestamp = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        if (isSdCardMounted()) {
            // The path is IMAGE_DIR/bao<timestamp>.png, and its parent folder is created if
            // absent.
            takenPhotoPath = getImagePath(FILE_PREFIX + timestamp);
            File sdFile = new File(takenPhotoPath);
            if (!sdFile.getParentFile().exists()) {
                sdFile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N file Uris cannot be handed to other apps, so a FileProvider content
            // Uri is passed with read permission. The authority, packageName + .fileprovider, must
            // match a provider declared by the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", sdFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdFile));
            }
            // If no camera app can handle the intent, a toast is shown instead of the exception
            // propagating.
            try {
                context.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                Log.e("takePhoto", "---------takePhoto");
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(AppUtils.getAppContext(), "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AppUtils.getAppContext(), "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 裁剪图片
     *
     * @param context
     * @param picUri  图片路径
     */
    public void cropImage(Activity context, String picUri) {
        Uri originUri;
        Uri camera;
        // picUri is a file path; it is wrapped as a File so its folder can be created and a Uri
        // built for it.
        File sdFile = new File(picUri);
        if (!sdFile.getParentFile().exists()) {
            sdFile.getParentFile().mkdirs();
        }
        // The crop output name is bao_crop_ plus the stored timestamp. If neither openAlbum nor
        // takePhoto has run yet, the timestamp is empty and the file is bao_crop_.png.
        cropOutputPath = getImagePath("bao_crop_" + timestamp);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On N and later only the input gets a FileProvider Uri with read permission; the output
        // is a file Uri in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            originUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", sdFile);
            camera = Uri.fromFile(new File(cropOutputPath));
        } else {
            originUri = Uri.fromFile(sdFile);
            camera = Uri.fromFile(new File(cropOutputPath));
        }


        intent.setDataAndType(originUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The crop result is written to cropOutputPath, which onActivityResult checks for
        // REQUEST_CROP.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, camera);
        // 文件输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // 不使用人脸识别
        intent.putExtra("noFaceDetection", true);
        context.startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 获取图片
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     * @param callback
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, PickerCallback callback) {
        LogUtil.d("====onActivityResult==");
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // A cancelled capture leaves no file, so the isFile check decides whether the
                // callback fires. The media scan broadcast is sent in either case, so a saved
                // photo shows up in gallery apps.
                if (!TextUtils.isEmpty(takenPhotoPath)) {
                    File sdFile = new File(takenPhotoPath);
                    if (sdFile.isFile()) {
                        if (callback != null) {
                            callback.onTakePhoto(takenPhotoPath);
                        }
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sdFile)));
                }
                break;
            case REQUEST_PICK_IMAGE:
                // A cancelled pick returns null data. Otherwise UriUtils resolves the content Uri
                // to a file path, which is reported only if it names a regular file.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Log.e("000", "-----------------REQUEST_CODE_SELECT_PICTURE");
                        String imagePath;
                        // 解析图片路径
                        imagePath = UriUtils.getInstance().getPath(context, uri);
                        File file = new File(imagePath);
                        if (file.isFile()) {
                            if (callback != null) {
                                callback.onPictureSelected(imagePath);
                            }
                        }
                    }
                }
                break;
            case REQUEST_CROP:
                // Same pattern as the photo branch: the callback fires only if the crop screen
                // actually wrote the output file.
                if (!TextUtils.isEmpty(cropOutputPath)) {
                    File cropOutputfile = new File(cropOutputPath);
                    if (cropOutputfile.isFile()) {
                        if (callback != null) {
                            callback.onImageCropped(cropOutputPath);
                        }
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cropOutputfile)));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds IMAGE_DIR/<fileName>.png, creating IMAGE_DIR first; for example,
     * getImagePath("bao_crop_x") ends in cropUtils/bao_crop_x.png.
     */
    public static String getImagePath(String fileName) {
        File dir = new File(IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file;
        if (!TextUtils.isEmpty(fileName)) {
            file = new File(dir, fileName + ".png");
        } else {
            file = null;
        }
        return file.getAbsolutePath();
    }


    public boolean isSdCardMounted() {
        // True only when external storage is mounted with read and write access.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Receives absolute file paths: onTakePhoto for a camera capture, onPictureSelected for a
     * gallery pick and onImageCropped for a crop result.
     */
    public interface PickerCallback {
        void onTakePhoto(String path);

        void onPictureSelected(String path);

        void onImageCropped(String path);
    }
}
