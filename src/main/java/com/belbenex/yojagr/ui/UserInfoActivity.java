/*
 * Shows the logged-in user's profile and lets them edit their name or sex, change the avatar, open
 * related settings screens, or log out. showEditDialog copies the current values into editedName
 * and editedSex, and listener classes built with this activity handle the choice; submitUserInfo
 * posts both values with a vcode from Secret. A camera capture goes on to a crop, and a gallery
 * pick crops directly; both return under REQUEST_GALLERY, where the bitmap goes into avatarBitmap
 * and AvatarUploadTask starts. editedName, editedSex and cameraFile are saved across recreation,
 * so a pending camera result still finds its file.
 */
package com.belbenex.yojagr.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;

import app.rescue.model.UserProfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The crop that follows a camera capture reuses REQUEST_GALLERY, so both avatar paths end in
     * the same onActivityResult branch.
     */
    static final int REQUEST_CAMERA = 0;
    static final int REQUEST_GALLERY = 1;
    /**
     * Width and height in pixels asked of both crop intents, giving a square avatar.
     */
    private static final int AVATAR_SIZE = 80;

    /**
     * Folder under external storage for camera photos; openCamera creates it before each capture.
     */
    static final File AVATAR_DIR = new File(Environment.getExternalStorageDirectory()
            + "/autoapp/avatar/");

    TextView nameView;
    TextView sexView;
    TextView phoneView;
    TextView mobileView;
    ImageView placeholderImage;
    Dialog editDialog;
    ImageView avatarView;
    network.ImageLoader imageLoader;

    File cameraFile;
    Bitmap avatarBitmap;
    /**
     * Passed to setResult when leaving by the return button or the back key; it starts at 0, which
     * equals Activity.RESULT_CANCELED.
     */
    int resultCode = 0;

    /**
     * Values waiting to be submitted; showEditDialog resets them from the profile each time it
     * opens, and submitUserInfo sends them.
     */
    String editedName = "";
    String editedSex = "";

    private network.HttpClient requester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        requester = new network.HttpClient();

        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.user_info);

        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.logoutBtn).setOnClickListener(this);

        findViewById(R.id.phoneNumLayout).setOnClickListener(this);
        findViewById(R.id.modifyPwdLayout).setOnClickListener(this);
        findViewById(R.id.modifyPayPwdLayout).setOnClickListener(this);
        findViewById(R.id.manager_char).setOnClickListener(this);
        findViewById(R.id.userImgLayout).setOnClickListener(this);
        findViewById(R.id.addressLayout).setOnClickListener(this);

        findViewById(R.id.nameLayout).setOnClickListener(this);
        findViewById(R.id.sexLayout).setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.userface);
        nameView = (TextView) findViewById(R.id.name);
        sexView = (TextView) findViewById(R.id.sex);
        mobileView = (TextView) findViewById(R.id.mobile);

        UserProfile user = AppContext.instance.getUser();
        // The name row is filled from getName() and the mobile row from getMobile(). showEditDialog
        // also reads the name from getName(), so change these together.
        nameView.setText(user.getName());
        sexView.setText(user.getGenderLabel());
        mobileView.setText(user.getMobile());

        // Avatar loads use a single thread and show head_default_img both while loading and on
        // failure; cached images go under autoapp/imagecache on external storage.
        imageLoader = new network.ImageLoader(this, Environment.getExternalStorageDirectory() + "/autoapp/imagecache/");
        imageLoader.setThreadPoolSize(1).setLoadingImage(R.drawable.head_default_img).setLoadFailedImage(R.drawable.head_default_img);
        imageLoader.display(avatarView, AppContext.instance.getUser().getAvatar());
    }

    @Override
    public void onClick(View v) {
        // One Intent is created before the switch; only the cases that open another screen fill it
        // and use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.return_btn:
                setResult(resultCode);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.userImgLayout:
                showAvatarPickDialog();
                break;
            case R.id.nameLayout:
                showEditDialog(true);
                break;
            case R.id.sexLayout:
                showEditDialog(false);
                break;
            case R.id.manager_char:
                // The title extra is a string resource id passed as an int, not the text itself.
                intent.putExtra("title", R.string.manager_car);
                intent.setClass(UserInfoActivity.this, CarManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.addressLayout:
                intent.setClass(UserInfoActivity.this, AddressManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.phoneNumLayout:
                intent.setClass(UserInfoActivity.this, BindingPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.modifyPwdLayout:
                intent.setClass(UserInfoActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.modifyPayPwdLayout:
                intent.setClass(UserInfoActivity.this, ModifyPayPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.logoutBtn:
                logout();
                break;
        }
    }

    /**
     * Clears the stored login fields in preferences, resets the in-memory user, finishes the
     * activities AppManager tracks, and then opens LoginActivity with a "logout" extra of "1".
     */
    private void logout() {
        SharedPreferences preferences = AppConfig.getDefaultPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", "");
        editor.putString("balance", "");
        editor.putString("password", "");
        editor.putString("islogin", "");
        // commit writes synchronously, so the cleared values are stored before any activity is
        // closed.
        editor.commit();

        UserProfile user = AppContext.instance.getUser();
        user.setId(0L);
        user.setBalance("");
        user.setPassword("");
        // WebViewActivity only loads pages when the login state is "1", so "0" makes it show
        // about:blank after logout.
        user.setLoginState("0");

        // LoginActivity is started after finishAll, so it is not among the activities closed here.
        AppManager.getInstance().finishAll();

        Intent intent = new Intent();
        intent.putExtra("logout", "1");
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, crop or gallery pick leaves everything as
        // it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The photo is at cameraFile, which is restored from saved state if the
                    // activity was recreated while the camera was open; that file goes to the
                    // crop.
                    cropPhoto(cameraFile);
                    break;
                case REQUEST_GALLERY:
                    // The bitmap comes back in the "data" extra because both crop intents ask for
                    // return-data.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The previous bitmap is recycled before the new one replaces it, and any
                        // error from recycle is ignored.
                        if (avatarBitmap != null) {
                            try {
                                avatarBitmap.recycle();
                            } catch (Exception e) {
                            }
                        }
                        avatarBitmap = extras.getParcelable("data");
                        new AvatarUploadTask(this).execute();
                    }
                    break;
            }
        }
    }

    /**
     * If no app can handle the intent, the tap does nothing.
     */
    protected void openGallery() {
        try {
            startActivityForResult(createGalleryIntent(), REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * The extras ask the picker to crop to a 1:1 square of AVATAR_SIZE pixels and return the
     * bitmap inline rather than as a file.
     */
    public static Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE); // 输出图片大小
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", true);
        return intent;
    }

    protected void openCamera() {
        try {
            AVATAR_DIR.mkdirs(); // 创建照片的存储目录
            // The file name changes only once per second, so two captures within the same second
            // share a name.
            cameraFile = new File(AVATAR_DIR, createPhotoFileName()); // 给新照的照片文件命名
            Intent intent = createCameraIntent(cameraFile);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {

        }
    }

    final String createPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        // The quoted MLEARN_IMG stays literal text; the rest is formatted in the default locale
        // and time zone.
        SimpleDateFormat format = new SimpleDateFormat("'MLEARN_IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    public static Intent createCameraIntent(File cameraFile)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The camera writes the full photo to this file URI instead of returning it in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));// set the image file name
        return intent;
    }

    // 裁剪头像的绝对路径
    protected void cropPhoto(File cameraFile) {
        try {
            // The crop is started under REQUEST_GALLERY, so its result is read like a gallery
            // pick, from the extras' bitmap.
            startActivityForResult(createCropIntent(Uri.fromFile(cameraFile)), REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static Intent createCropIntent(Uri mImageCaptureUri) {
        // If no installed app handles this action, cropPhoto catches ActivityNotFoundException and
        // nothing happens.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);// 输出图片大小
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", true);
        return intent;
    }

    private void showAvatarPickDialog() {
        View photo_pick_view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_photo_pick, null);
        TextView phone_album_btn = (TextView) photo_pick_view
                .findViewById(R.id.phone_album_btn);
        TextView phone_picture_btn = (TextView) photo_pick_view
                .findViewById(R.id.phone_picture_btn);
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(photo_pick_view);
        dialog.setCancelable(true);
        dialog.show();
        // Both listeners are attached after show() and receive this activity and the dialog.
        phone_album_btn.setOnClickListener(new PickAlbumListener(this, dialog)); // 从手机相册中选取图片
        phone_picture_btn.setOnClickListener(new PickCameraListener(this, dialog)); // 拍照添加到相册文件夹
    }

    /**
     * nameVisible picks which half of the shared layout shows: true hides the sex radios, and
     * false hides the name field. The name field is filled in either case.
     */
    private void showEditDialog(boolean nameVisible) {
        UserProfile profile = AppContext.instance.getUser();
        View editLayout = LayoutInflater.from(this)
                .inflate(R.layout.dialog_eidt_user_info, null);
        TextView saveBtn = (TextView) editLayout.findViewById(R.id.save_btn);
        TextView cancelBtn = (TextView) editLayout.findViewById(R.id.cancel_btn);
        RadioGroup sexRadio = (RadioGroup) editLayout.findViewById(R.id.sexRadioGroup);
        EditText nameEdit = (EditText) editLayout.findViewById(R.id.nameEdit);

        // These are reset from the profile on every open, so a value from a cancelled edit does
        // not carry into the next submit.
        editedName = profile.getName();
        editedSex = profile.getGender();

        nameEdit.setText(profile.getName());
        if (nameVisible) {
            sexRadio.setVisibility(View.GONE);
        } else {
            nameEdit.setVisibility(View.GONE);
            // A gender of "2" checks the second radio; any other value, including null, checks the
            // first.
            if("2".equals(profile.getGender())){
                RadioButton selectRadio = (RadioButton) sexRadio.getChildAt(1);
                selectRadio.setChecked(true);
            }else {
                RadioButton selectRadio = (RadioButton) sexRadio.getChildAt(0);
                selectRadio.setChecked(true);
            }

            // The listener is set after the initial check, so choosing the default does not fire
            // it.
            sexRadio.setOnCheckedChangeListener(new SexCheckedListener(this));
        }

        editDialog = new Dialog(this, R.style.dialog);
        editDialog.setContentView(editLayout);
        editDialog.setCancelable(true);
        editDialog.show();
        // Save receives the name field even in sex mode, where that field is hidden but still
        // holds the profile name.
        saveBtn.setOnClickListener(new SaveNameListener(this, nameEdit));
        cancelBtn.setOnClickListener(new CancelEditListener(this));
    }

    /**
     * Posts uid, name, sex and a fixed source of "5". vcode is built by Secret from the same four
     * values in the same order, so any change to the sent fields must also change the editUserInfo
     * arguments. The loading dialog is shown before the request starts.
     */
    public void submitUserInfo() {
        showLoadingDialog(R.string.submiting);
        Secret secret = Secret.getInstance(getApplicationContext());
        UserProfile profile = AppContext.instance.getUser();
        params.RequestParams params = new params.RequestParams();
        params.put("uid", String.valueOf(profile.getId()));
        params.put("name", editedName);
        params.put("sex", editedSex);
        params.put("source", "5");
        params.put("vcode", secret.editUserInfo(String.valueOf(profile.getId()),
                editedName, editedSex, "5"));

        requester.send(http.HttpRequest.HttpMethod.POST, "https://www.autoservice.example/sys/api/user_editinfo.php",
                params, new SubmitCallback(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the pending edit values and the camera file, so a result that arrives after
        // recreation still has them.
        editedName = savedInstanceState.getString("name");
        editedSex = savedInstanceState.getString("sex");
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("name", editedName);
        outState.putString("sex", editedSex);
        outState.putSerializable("cameraFile", cameraFile);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed. Only the first down press (repeat count 0) sets the
        // result and finishes, so a held key or the up event cannot finish twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                setResult(resultCode);
                AppManager.getInstance().finishActivity(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
