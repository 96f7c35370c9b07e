/*
 * Shows the signed-in user's avatar, name and phone from the stored Login, and opens an editing
 * screen for each profile row, passing itself as the callback. A new avatar comes from the gallery
 * or the camera. The chosen dialog event starts a picker, and onActivityResult resolves a file
 * path into mPicturePath. CompressImageTask then shrinks that file into mUploadPath, and
 * upLoadAvatar sends it as request 45. Each step reads the field the step before it wrote, so the
 * order is fixed. When the upload reports status "1", the returned URL is shown, sent in profile
 * request 50 and saved into the stored Login; child screens call executeResult to refresh the name
 * and phone.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.UploadPhotos;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ConstantValues;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 *
 * 用户头像、昵称等个人资料修改页面
 *
 */
public class UserCenterActivity extends BaseFragmentActivity implements
        View.OnClickListener, DialogDismissListener,
        RequestCompleteListener<BaseEntity>,ActivityToFragment {

    private static final String TAG = "UserCenterActivity";
    /**
     * Both fields hold this activity, typed once as Activity and once as Context for the helper
     * calls that expect each.
     */
    private Activity mActivity = UserCenterActivity.this;
    private Context mContext = UserCenterActivity.this;

    private ImageView mBackIv;
    private TextView mTitleTv;
    private LinearLayout mAvatar;
    private LinearLayout accountnickname;
    private LinearLayout blind_phone;
    private LinearLayout area_manage_layout;
    private LinearLayout sex_layout;
    private LinearLayout intent_layout;
    private RoundImageView mAvatarRv;
    private TextView mNickTv,mPhoneTv;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout my_about_us_layout,train_layout;

    private String mPicturePath;

    /**
     * Target bounds handed to the compressor; nothing in this class changes them.
     */
    private int mScreenWidth = 480;
    private int mScreenHeight = 854;

    /**
     * Written by doInBackground on the worker thread and read by upLoadAvatar only after
     * onPostExecute, so the upload always sees the finished path.
     */
    private String mUploadPath = "";

    /**
     * Dialog case id matched in onDialogEvents; separate from the request codes 1 (camera) and 2
     * (gallery) used with startActivityForResult.
     */
    private static final int CHOOSE_PICTURE_CASE = 1; // 选取头像

    /**
     * Set only by startActivity and shared by every instance, so the last caller's listener wins.
     * onDestroy calls it only when it is set.
     */
    public static ActivityToFragment listener;

    /**
     * The listener is stored in the static field before launch, so this caller is the one notified
     * from onDestroy.
     */
    public static void startActivity(Context context,ActivityToFragment lisen) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        listener=lisen;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // initViews must run before setListener, because setListener dereferences the views that
        // initViews looks up.
        initViews();
        setListener();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mBackIv.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        accountnickname.setOnClickListener(this);
        blind_phone.setOnClickListener(this);
        area_manage_layout.setOnClickListener(this);
        sex_layout.setOnClickListener(this);
        intent_layout.setOnClickListener(this);
        my_about_us_layout.setOnClickListener(this);
        train_layout.setOnClickListener(this);

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // One placeholder covers loading, empty URI and failure; RGB_565 uses two bytes per pixel
        // instead of four, and disk caching lets the avatar reload without a fresh download.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        mBackIv = (ImageView) findViewById(R.id.left_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackIv.setVisibility(View.VISIBLE);
        mTitleTv.setText("个人资料");
        mAvatar = (LinearLayout) findViewById(R.id.account_avatar);
        mAvatarRv = (RoundImageView) findViewById(R.id.account_avatar_rv);
        mNickTv = (TextView) findViewById(R.id.account_nick_tv);
        mPhoneTv=(TextView)findViewById(R.id.phone_number_tv);
        accountnickname=(LinearLayout)findViewById(R.id.account_nickname);
        blind_phone=(LinearLayout)findViewById(R.id.blind_phone);
        area_manage_layout=(LinearLayout)findViewById(R.id.area_manage_layout);
        sex_layout=(LinearLayout)findViewById(R.id.sex_layout);
        intent_layout=(LinearLayout)findViewById(R.id.intent_layout);
        my_about_us_layout=(LinearLayout)findViewById(R.id.my_about_us_layout);
        train_layout=(LinearLayout)findViewById(R.id.train_layout);
        // Fields are filled only when logged in and a Login is stored; otherwise the layout
        // defaults stay. The "" + prefix turns a null username or phone into the text "null".
        boolean isLogin = Preferences.isLogin(mContext);
        if (isLogin) {
            Login login = Preferences.getLogin(mContext);
            if (null != login) {
                String Photo=login.getAvatar();
                mNickTv.setText(""+login.getUsername());
                mPhoneTv.setText(""+login.getPhone());
                imageLoader.displayImage(Photo, mAvatarRv,
                        options);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_about_us_layout://个人文化传播力
                // Every child screen receives this activity as its ActivityToFragment, so it can
                // call executeResult after an edit.
                ChangeCultrueActivity.startActivity(mActivity,UserCenterActivity.this);
                break;
            case R.id.account_avatar://头像
                // The picture choice comes back through onDialogEvents tagged with
                // CHOOSE_PICTURE_CASE.
                DialogUtils.showSelectPictureDialog(this, this,
                        CHOOSE_PICTURE_CASE);
                break;
            case R.id.account_nickname://修改昵称
                ChangeNickActivity.startActivity(mActivity,UserCenterActivity.this);
                break;
            case R.id.blind_phone://修改手机
                BlindPhoneActivity.startActivity(mActivity,UserCenterActivity.this);
                break;
            case R.id.area_manage_layout://区域
           AreaManegeActivity.startActivity(mActivity,UserCenterActivity.this);
				     break;
            case R.id.sex_layout://身份
                ChangeSexActivity.startActivity(mActivity,UserCenterActivity.this);
                break;
            case R.id.intent_layout://兴趣
           ChangeIntentActivity.startActivity(mActivity,UserCenterActivity.this);
				     break;
            case R.id.train_layout://培训
                ChangeTranActivity.startActivity(mActivity,UserCenterActivity.this);
                break;
            case R.id.left_img:// 返回
                finish();
                break;


        }
    }

    /**
     * @param whichCase 1. 选择修改头像
     */
    @Override
    public void onDialogEvents(int whichCase, int whichEvent) {

        switch (whichCase) {
            case CHOOSE_PICTURE_CASE:
                handleChoosePictureDialog(whichEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 处理选择 头像 事件
     *
     * @param whichEvent 选择的事件
     */
    private void handleChoosePictureDialog(int whichEvent) {

        // Event 1 opens the gallery and event 2 the camera; any other event does nothing.
        switch (whichEvent) {
            case 1:// 从相册选取
                pickPicture();
                break;
            case 2:// 照相机拍照
                launchCamera();
                break;
        }

    }

    /**
     * 从相册选取照片
     */
    private void pickPicture() {
        Intent picture = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 sends the result to handleAlbumBack.
        startActivityForResult(picture, 2);
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Without an EXTRA_OUTPUT target, the camera app returns only a small bitmap in the "data"
        // extra, which handleCameraBack saves to disk.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(camera, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with null data are ignored. Results with data are handled whatever the
        // resultCode.
        if (null != data) {
            switch (requestCode) {
                case 1:// 拍照获取图片
                    handleCameraBack(data);
                    break;
                case 2:// 从相册取图片
                    handleAlbumBack(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理取照之后的结果
     */
    private void handleCameraBack(Intent data) {
        String sdcard = Environment.getExternalStorageState();
        // The photo is saved only when external storage is mounted; otherwise it is dropped
        // without a message.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            if (null != data) {
                DateFormat df = new DateFormat();
                // The pattern gives an eight-digit date, an underscore and a six-digit time; hh is
                // the 12-hour clock.
                String name = df.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                Bundle bundle = data.getExtras();
                if (null != bundle && null != bundle.get("data")) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");

                    FileOutputStream fileOutputStream = null;
                    File file = new File(ConstantValues.TAKE_PICTURE_PATH);

                    // mkdirs also creates missing parent folders; its boolean result is not
                    // checked.
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // TAKE_PICTURE_PATH is joined directly to the name, so it has to end with a
                    // path separator.
                    final String fileName = ConstantValues.TAKE_PICTURE_PATH
                            + name;
                    // Set before writing, because CompressImageTask reads mPicturePath rather than
                    // taking a parameter.
                    mPicturePath = fileName;

                    try {

                        fileOutputStream = new FileOutputStream(fileName);
                        // Quality 100 keeps the bitmap at full JPEG quality here; the size
                        // reduction happens later in CompressImageTask.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                fileOutputStream);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {

                        // The finally block flushes and closes the stream whenever it was opened;
                        // if opening failed, the stream is null and this is skipped.
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A media-scanner broadcast for the new file makes it show up in gallery apps.
                    Intent intent = new Intent();
                    Uri uri = Uri.fromFile(new File(fileName));
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);

                    // Starts compression and then the upload from the path just stored.
                    new CompressImageTask().execute();
                }
            }
        }
    }

    /**
     * 从相册选取图片后的回调 此时，data.getData() = content://media ....
     */
    private void handleAlbumBack(Intent data) {

        try {

            // The content URI is queried for its DATA column to get a file path. Any exception
            // here (null URI or cursor, empty cursor, missing column) shows a toast and returns
            // before compression.
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor c = mContext.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumn[0]);
            String picturePath = c.getString(columnIndex);
            mPicturePath = picturePath;
            c.close();
        } catch (Exception e) {
            ToastUtils.displayToast(mContext, "请选择本地照片");
            return;
        }
        // Reached only when the path lookup succeeded.
        new CompressImageTask().execute();
    }

    /**
     * 子线程压缩图片
     *
     */
    private class CompressImageTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // The execute parameters are unused; the task reads mPicturePath and the screen bounds
            // from the outer activity and stores the result in mUploadPath.
            String newPath = CommonUtils.onCompressImage(mPicturePath,
                    mScreenWidth, mScreenHeight, 280);
            mUploadPath = newPath;
            // Returns true in every case, so onPostExecute starts the upload after each
            // compression.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // onPostExecute runs on the main thread, so the request is started from there.
                upLoadAvatar();
            }
        }
    }

    /**
     * 上传头像
     */
    private void upLoadAvatar() {
        LogUtils.i(TAG, "upLoadAvatar() image path->" + mUploadPath);
        // The stored session is sent along with the file so the server can tell which user the
        // avatar belongs to.
        String session = Preferences.getSession(mContext);
        AjaxParams params = ParamsUtils.getUploadAvatarParams(this,
                new File(mUploadPath), session);
        // 45 is the request id passed back as whichRequest to onRequestCompleteListener, which
        // routes it to handleUploadAvatarBack.
        RequestUtils requestUtils = new RequestUtils(this, this,
                45, params, 2);
        requestUtils.uploadPhoto();
    }

    /**
     * 调用修改个人信息接口
     */
    private void ModifyPersonInfo(final String photo){
        // Only the photo argument is filled; the other seven are null. Request id 50 has no case
        // in onRequestCompleteListener, so its reply is not processed here.
        AjaxParams params = ParamsUtils.getPersonInfoParams(null,photo,null,null,null,null,null,null);
        RequestUtils requestUtils = new RequestUtils(this, this,
                50, params, 2);
        requestUtils.uploadPhoto();
    }

    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        if (null != entity) {
            // Only Response entities are handled, and the cast is unchecked: any Response is
            // treated as carrying UploadPhotos.
            if (entity instanceof Response) {
                @SuppressWarnings("unchecked")
                Response<UploadPhotos> response = (Response<UploadPhotos>) entity;
                // Only request 45 is acted on; other ids, including 50, fall through.
                switch (whichRequest) {
                    case 45:// 上传头像
                        handleUploadAvatarBack(response);
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

    }

    /**
     * 处理上传头像后的回调
     */
    private void handleUploadAvatarBack(Response<UploadPhotos> response) {
        // Status "0" shows the server message, "1" applies the new avatar, and any other status
        // does nothing.
        UploadPhotos uploadPhotos = response.getResult();
        String status = uploadPhotos.getStatus();
        String message = uploadPhotos.getMessage();
        LogUtils.i(TAG, "上传头像返回json"+(uploadPhotos.getResult() != null ? uploadPhotos.getResult().getUrl() : null));
        if ("0".equals(status)) {
            ToastUtils.displayCenterToast(this, message+"");
        } else if ("1".equals(status)) {
            UploadPhotos.UploadPhotosObject uploadPhotosObject = uploadPhotos.getResult();
            if (null != uploadPhotosObject) {
                String photo = uploadPhotosObject.getUrl();
                LogUtils.i(TAG, "上传头像成功，返回url———》"+photo);
                // The new URL is shown at once, sent to the profile API, then written into the
                // stored Login so initViews shows it on later visits.
                imageLoader.displayImage(photo,mAvatarRv,options);
                ModifyPersonInfo(photo);
                Login storeLogin = Preferences.getLogin(UserCenterActivity.this);
                storeLogin.setAvatar(photo);
                Preferences.storeLogin(UserCenterActivity.this,storeLogin);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the launching screen with zero codes and no Intent that this screen has closed.
        if (listener != null)
            listener.executeResult(0, 0, null);
    }
    @Override
    public void executeResult(int requestCode, int resultCode, Intent data) {
        System.out.println("回调了");
        // Re-reads the stored Login after a child screen edits it and refreshes the name and
        // phone; the avatar is updated directly by the upload path instead.
        Login login = Preferences.getLogin(mActivity);
        mNickTv.setText(login.getUsername());
        mPhoneTv.setText(login.getPhone());
    }
}
