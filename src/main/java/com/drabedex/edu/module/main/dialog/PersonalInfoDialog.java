/*
 * Shows the signed-in user's profile as a dialog and lets the user edit the nickname, gender,
 * birth date and avatar, or log out. Each edit goes through PurchasePresenter with the uid and
 * password of the user in LocalStore. The presenter reports back through the PurchaseView
 * callbacks, which save the returned data and redraw the screen with refreshUserInfo. Avatar
 * changes follow a longer path: permission request, then photo or album through ImagePicker, then
 * crop, then an optional downscale to 300 by 300, then upload. The presenter only exists between
 * onActivityCreated and onDestroy, so every edit must happen inside that window.
 */
package com.drabedex.edu.module.main.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.view.PurchaseView;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.PurchasePresenter;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogBuilder;
import com.drabedex.module.common.dialog.DialogViewCallback;
import com.drabedex.module.common.dialog.DialogViewHolder;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ImagePicker;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.SharedPrefs;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalInfoDialog extends CommonDialog implements PurchaseView {
    /**
     * Avatar source chooser built by showAvatarDialog; kept so it can be dismissed when it is
     * rebuilt or after an upload succeeds.
     */
    DialogBuilder dialog;
    private TextView nameText, ageText;
    private ImageView headView;

    //单选框
    private ImageView boyCheck, girlCheck;

    /**
     * 0 and 1 are the two radio choices; -1 means no choice is known yet. The click handlers
     * compare against this value so an unchanged choice is not sent again.
     */
    private int gender = -1;
    /**
     * Cleared before each upload, so it holds exactly the one image chosen for the avatar.
     */
    private List<File> imageFiles = new ArrayList<>();
    private PurchasePresenter presenter;
    /**
     * Kept so a second open replaces the first and showUser can close it once the nickname is
     * saved.
     */
    private DialogBuilder nameDialog;
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * Passed to the storage permission request and checked again in its callbacks before opening
     * the album.
     */
    private static final int ALBUM_REQUEST_CODE = 100;
    /**
     * Request code for the system settings screen opened after a permanent denial;
     * onActivityResult watches for it.
     */
    private static final int SETTINGS_REQUEST_CODE = 300;

    /**
     * Kept so only one picker is open at a time and showUser can close it after the date is saved.
     */
    private DatePickerDialog birthdayPicker;

    /**
     * The argument bundle is empty; all shown data is read from LocalStore when the view is bound.
     */
    public static PersonalInfoDialog newInstance() {
        PersonalInfoDialog fragment = new PersonalInfoDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_main_grzx;
    }

    @Override
    public void bindView(DialogViewHolder holder, final CommonDialog commonDialog) {
        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nameText = holder.getView(R.id.tv_name);
        boyCheck = holder.getView(R.id.iv_check);
        girlCheck = holder.getView(R.id.iv_check2);
        ImageView boyButton = holder.getView(R.id.iv_boy);
        ImageView girlButton = holder.getView(R.id.iv_girl);
        ageText = holder.getView(R.id.tv_age);
        //选择头像
        headView = holder.getView(R.id.iv_head);
        TextView headText = holder.getView(R.id.tv_head);

        //刷新用户信息显示
        refreshUserInfo();

        // The name text and the edit icon both open the same nickname editor.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });
        holder.setOnClickListener(R.id.iv_btn_eidt_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });

        // The check image and the icon beside it behave the same for each gender. The local state
        // and images change at once, before the server confirms.
        boyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender != 0) {
                    gender = 0;
                    boyCheck.setImageResource(R.drawable.btn_grzx_check_sel);
                    girlCheck.setImageResource(R.drawable.btn_grzx_check);
                    updateUserInfo(gender, null, null);
                }
            }
        });
        boyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender != 0) {
                    gender = 0;
                    boyCheck.setImageResource(R.drawable.btn_grzx_check_sel);
                    girlCheck.setImageResource(R.drawable.btn_grzx_check);
                    updateUserInfo(gender, null, null);
                }
            }
        });

        girlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender != 1) {
                    gender = 1;
                    boyCheck.setImageResource(R.drawable.btn_grzx_check);
                    girlCheck.setImageResource(R.drawable.btn_grzx_check_sel);
                    updateUserInfo(gender, null, null);
                }
            }
        });
        girlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender != 1) {
                    gender = 1;
                    boyCheck.setImageResource(R.drawable.btn_grzx_check);
                    girlCheck.setImageResource(R.drawable.btn_grzx_check_sel);
                    updateUserInfo(gender, null, null);
                }
            }
        });

        ageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        // The avatar image and its caption both open the source chooser.
        holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });
        holder.setOnClickListener(R.id.tv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });

        // Logout only deletes the locally stored user and closes the dialog.
        holder.setOnClickListener(R.id.btn_exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStore.deleteUser();
                ToastUtils.showShortToast("用户退出成功...");
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new PurchasePresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST_CODE) {   // 设置页面返回。
            ToastUtils.showShortNow("权限申请失败,您到设置页面手动授权，否则功能无法正常使用！");
        }
        LogUtil.d("====onActivityResult==");
        ImagePicker.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data, new ImagePicker.PickerCallback() {
            @Override
            public void onTakePhoto(String path) {
                // A photo or album pick leads straight to a crop, and only the cropped result is
                // uploaded.
                ToastUtils.showShortNow("照片存放在：" + path);
                //拍照后请求裁剪
                ImagePicker.getInstance().cropImage(getActivity(), path);
            }

            @Override
            public void onPictureSelected(String path) {
                //选择图片后请求裁剪
                ImagePicker.getInstance().cropImage(getActivity(), path);
            }

            @Override
            public void onImageCropped(String path) {
                //图片上传
                LogUtil.d("======path==" + path);
                // If the crop output is wider than 300 pixels, it is stretched or squeezed to
                // exactly 300 by 300 without keeping its aspect ratio. For example, 600 by 400
                // uses scale factors 0.5 and 0.75. Smaller images are uploaded as they are.
                File file = new File(path);
                File uploadFile = null;
                try {
                    //宽度超过300时缩放为300*300
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        int w = bitmap.getWidth();
                        LogUtil.d("file=====w===========" + w);
                        if (w > 300) {
                            Drawable newDrawable = scaleDrawable(bd, 300, 300);
                            saveDrawable(newDrawable, "p4.png", Bitmap.CompressFormat.PNG);
                            // saveBitmap always writes to this name in the external storage root,
                            // so each downscale overwrites the file from the previous one.
                            uploadFile = new File(Environment.getExternalStorageDirectory(), "p4.png");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If decoding, scaling or saving fails, or the image was small enough, the
                // original cropped file is uploaded instead.
                imageFiles.clear();
                if (uploadFile != null && uploadFile.exists()) {
                    imageFiles.add(uploadFile);
                } else {
                    imageFiles.add(file);
                }
                uploadAvatar();
            }
        });
    }

    /**
     * Renders the drawable to a bitmap and writes it to external storage under the given name.
     */
    public void saveDrawable(Drawable drawable, String name, Bitmap.CompressFormat format) {
        Bitmap bitmap = drawableToBitmap(drawable);
        saveBitmap(bitmap, name, format);
    }

    public void saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        //指定我们想要存储文件的地址
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest setting; PNG is lossless and ignores this value.
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放图片尺寸
     */
    private Drawable scaleDrawable(Drawable drawable, int w, int h) {
        // The scale factors are target size divided by intrinsic size, so the output is exactly w
        // by h pixels. The last argument turns on filtering to smooth the result.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        //创建操作图片的matrix对象
        float sx = ((float) w / width);
        //计算缩放率，新尺寸除原始尺寸
        float sy = ((float) h / height);
        //计算缩放率，新尺寸除原始尺寸
        matrix.postScale(sx, sy);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        //创建缩放后的图片对象
        return new BitmapDrawable(null, newbmp);  //将bitmap 转为Drawable
    }

    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. Drawables that are not opaque
     * get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();  //取drawable的长宽
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);  //建立对应bitmap
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);//把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Sends imageFiles for the stored user. Nothing is sent when no user is stored, and
     * showUploadResult is then never called.
     */
    private void uploadAvatar() {
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            //上传用户头像
            presenter.uploadFiles(user.getUid(), user.getPassword(), imageFiles);
        }
    }

    /**
     * Redraws the screen from LocalStore. With no stored user, only the name is cleared and the
     * other widgets keep their current state.
     */
    private void refreshUserInfo() {
        UserEntity user = LocalStore.getUser();
        String name = "";
        if (user != null) {
            //昵称
            name = user.getBaby_nikename();
            if (StringUtil.isEmpty(name)) {
                name = "";
            }
            //性别
            String sex = user.getBaby_sex();
            if (StringUtil.isEmpty(sex)) {
                sex = "-1";
            }
            // A sex value other than 0 or 1, including the -1 used when none is stored, leaves
            // gender and the check images as they were.
            if (StringUtil.toInt(sex) == 1) {
                gender = 1;
                boyCheck.setImageResource(R.drawable.btn_grzx_check);
                girlCheck.setImageResource(R.drawable.btn_grzx_check_sel);
            } else if (StringUtil.toInt(sex) == 0) {
                //男
                gender = 0;
                boyCheck.setImageResource(R.drawable.btn_grzx_check_sel);
                girlCheck.setImageResource(R.drawable.btn_grzx_check);
            }
            //出生日期
            String age = user.getBaby_birth();
            // An empty birth date shows today instead. This keeps the text in the year-month-day
            // form that showBirthdayPicker splits.
            if (StringUtil.isEmpty(age)) {
                age = DateUtils.today();
            }
            ageText.setText(age);
            //头像
            String avaterUpdate = SharedPrefs.getInstance().getString("AVATER_UPDATE");
            // The timestamp stored after each successful upload is appended to the avatar address.
            // The loader therefore gets a new string after every upload and does not reuse the
            // image loaded for the old one.
            ImageLoader.load(user.getAvater() + "" + avaterUpdate, R.drawable.icon_head, headView);
        }
        nameText.setText(name);
    }

    /**
     * Used only by the gender handlers, which send the new sex with null name and birth date.
     */
    private void updateUserInfo(int baby_sex, String name, String time) {
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            presenter.updateUserInfo(user.getUid(), user.getPassword(), baby_sex, name, time);
        }
    }

    /**
     * Dismisses any earlier editor first, so at most one is shown. The editor starts with the
     * current nickname and puts the cursor at its end.
     */
    private void showEditNameDialog() {
        if (nameDialog != null) {
            nameDialog.dismiss();
        }
        nameDialog = DialogBuilder.create();
        nameDialog.setLayoutRes(R.layout.dialog_update_name).setViewCallback(new DialogViewCallback() {
            @Override
            public void bindView(DialogViewHolder holder, final CommonDialog commonDialog) {
                holder.setOnClickListener(R.id.tv_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                String name = nameText.getText().toString();
                final EditText text = holder.getView(R.id.et_name);
                text.setText(name);
                text.setSelection(name.length());
                holder.setOnClickListener(R.id.tv_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming does not close the editor. It stays open until showUser
                        // reports a saved user, so a failed update leaves the typed name in place.
                        String nickName = text.getText().toString();
                        if (StringUtil.isEmpty(nickName)) {
                            ToastUtils.showShortNow("");
                            text.requestFocus();
                            return;
                        }
                        //修改昵称
                        UserEntity user = LocalStore.getUser();
                        if (user != null) {
                            // Sends only the nickname, with -1 for sex and null for the birth
                            // date.
                            presenter.updateUserInfo(user.getUid(), user.getPassword(), -1, nickName, null);
                        }
                    }
                });
            }
        }).setDimAmount(0.3f).setAnimStyle(R.style.DialogAnimation).show(getChildFragmentManager());
    }

    /**
     * 选择出生日期
     */
    private void showBirthdayPicker() {
        // The picker opens on today's date and is then moved to the date shown in ageText.
        if (birthdayPicker != null) {
            birthdayPicker.dismiss();
        }
        DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added here. For example, year 2015,
                // month 2 and day 5 become "2015-03-05".
                String date = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
                LogUtil.d("====time==" + date);
                UserEntity user = LocalStore.getUser();
                if (user != null) {
                    // Sends only the birth date, with -1 for sex and null for the name. ageText
                    // changes only after showUser refreshes the screen.
                    presenter.updateUserInfo(user.getUid(), user.getPassword(), -1, null, date);
                }
            }
        };
        birthdayPicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, datelistener, Calendar.getInstance()
                .get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        //隐藏日历视图
        birthdayPicker.getDatePicker().setCalendarViewShown(false);
        //显示滚轮选择
        birthdayPicker.getDatePicker().setSpinnersShown(true);
        //按当前显示的出生日期初始化
        String[] date = ageText.getText().toString().split("-");
        // Expects ageText to hold year-month-day separated by dashes, which refreshUserInfo
        // ensures. One is subtracted from the month to match the zero-based picker.
        birthdayPicker.getDatePicker().updateDate(StringUtil.toInt(date[0]), StringUtil.toInt(date[1]) - 1, StringUtil.toInt(date[2]));    //参数依次为年 月 日
        birthdayPicker.show();
    }

    /**
     * 选择头像
     */
    void showAvatarDialog() {
        // The previous chooser is dismissed before a new one is built, so only one is shown at a
        // time.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogBuilder.create();
        dialog.setSize(428, 0);
        dialog.setLayoutRes(R.layout.dialog_head).setViewCallback(new DialogViewCallback() {
            @Override
            public void bindView(DialogViewHolder holder, final CommonDialog commonDialog) {
                // Closes the chooser without picking anything.
                holder.setOnClickListener(R.id.head_2_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                // The album needs storage permission. Once it is granted, ImagePicker opens the
                // album and its result comes back through onActivityResult.
                holder.setOnClickListener(R.id.head_0_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndPermission.with(getActivity())
                                .requestCode(ALBUM_REQUEST_CODE)
                                .permission(Permission.STORAGE)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        // 权限申请成功回调。
                                        if (requestCode == ALBUM_REQUEST_CODE) {
                                            ImagePicker.getInstance().openAlbum(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        // 权限申请失败回调。
                                        if (requestCode == ALBUM_REQUEST_CODE) {
                                            ToastUtils.showShortNow("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
                                        }

                                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(getActivity(), SETTINGS_REQUEST_CODE).show();
                                        }
                                    }
                                })
                                .rationale(new RationaleListener() {
                                    @Override
                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                                    }
                                })
                                .start();
                    }
                });
                // The camera path works like the album path, but it needs camera permission and
                // calls takePhoto.
                holder.setOnClickListener(R.id.head_1_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //照相
                        AndPermission.with(getActivity())
                                .requestCode(CAMERA_REQUEST_CODE)
                                .permission(Permission.CAMERA)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        // 权限申请成功回调。
                                        // 这里的requestCode就是申请时设置的requestCode。
                                        if (requestCode == CAMERA_REQUEST_CODE) {
                                            // 相机权限申请成功，去拍照。
                                            ImagePicker.getInstance().takePhoto(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        // 权限申请失败回调。
                                        if (requestCode == CAMERA_REQUEST_CODE) {
                                            ToastUtils.showShortNow("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
                                        }
                                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(getActivity(), SETTINGS_REQUEST_CODE).show();
                                        }
                                    }
                                })
                                .rationale(new RationaleListener() {
                                    @Override
                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                                    }
                                })
                                .start();
                    }
                });
            }
        }).setDimAmount(0.3f).setAnimStyle(R.style.DialogAnimation).show(getChildFragmentManager());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void showUser(UserEntity userResult) {
        if (userResult != null) {
            if (nameDialog != null) {
                nameDialog.dismiss();
            }
            if (birthdayPicker != null) {
                birthdayPicker.dismiss();
            }
            ToastUtils.showShortToast("");
            //保存用户新信息
            LocalStore.saveUser(userResult);
            refreshUserInfo();
        }
    }

    @Override
    public void showUploadResult(String headUrl) {
        if (headUrl != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            //保存用户新信息
            UserEntity userEntity = LocalStore.getUser();
            if (userEntity != null) {
                userEntity.setAvater(headUrl);
                SharedPrefs.getInstance().putString("AVATER_UPDATE", DateUtils.currentTimeMillis() + "");
                // The user is saved again here, unlike in showUser, which calls
                // LocalStore.saveUser with a new entity.
                userEntity.saveOrUpdate();
            }
            refreshUserInfo();
            ToastUtils.showShortToast("");
        }
    }

    /**
     * Not part of any shown interface and has no body.
     */
    public void onLoginStart() {

    }

    @Override
    public void onRequestFinished() {

    }
}
