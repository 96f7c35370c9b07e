/*
 * Lets the user write a question and optionally attach up to three photos or one video, then
 * publishes it. Photos come from the camera or the album and are shown in a grid; a video is
 * recorded or picked and shown as a thumbnail. The Mode field records which of these is attached,
 * and each result handler sets it together with the visibility of the choice row, the grid and the
 * thumbnail. Publishing first uploads each attachment as request 46, and onRequestCompleteListener
 * sends the question as request 47 once the needed uploads have answered. A response with status
 * "1" closes the screen.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.valnofen.landscapevideocapture.VideoCaptureActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.calberia.huangshan.adapter.PhotoGridAdapter;
import com.calberia.huangshan.album.AlbumActivity;
import com.calberia.huangshan.album.PreviewActivity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommonEntity;
import com.calberia.huangshan.entity.ResourceBean;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ConstantValues;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.CameraAlbumDialog;
import com.calberia.huangshan.view.MyGridView;
import com.calberia.huangshan.view.VideoCaptureChooseDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 提问功能 (上传图片或者视频)
 */
public class PublishActivity extends BaseFragmentActivity implements View.OnClickListener,
        PhotoGridAdapter.PathListener, AdapterView.OnItemClickListener, RequestCompleteListener<BaseEntity> {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "PublishActivity";

    /**
     * Decides what publish uploads before submitting, and matches which of the choice row, photo
     * grid or video thumbnail is visible.
     */
    private static enum Mode {
        NONE, // 未选择任何资源
        PICTURE, // 选择图片
        VIDEO  // 选择视频
    }

    private ImageView mBackImg;
    private TextView mTitleTv;
    private TextView mPublishTv;
    private EditText mContentEdit;

    private View mPicVideoChoiceLayout;
    private ImageView mChoosePicImg; // 选择图片
    private ImageView mChooseVideoImg; // 选择视频
    private MyGridView mPhotoGrid;
    /**
     * Photo paths shown in the grid. When it holds one or two photos, initDisplay appends a
     * trailing null that the adapter shows as the add cell. For example, two photos give [a, b,
     * null] and three photos give [a, b, c].
     */
    private ArrayList<String> mSelectedList = new ArrayList<String>();
    /**
     * The upload responses of the current publish (cleared when it starts); read in picture mode
     * to detect the last upload.
     */
    private ArrayList<String> mUploadedList = new ArrayList<>();
    private PhotoGridAdapter mAdapter;

    /**
     * Camera output location, set by launchCamera and read back in takePicture; until a capture is
     * started it stays null.
     */
    private Uri mImageUri;
    private String mFileName = "";

    private RelativeLayout mThumbnailLayout;
    private ImageView mVideoThumbnailImg;
    private ImageView mVideoDelImg;

    /**
     * Path of the recorded or picked video. It is empty or null when there is none, and
     * getThumbnail and playVideo test it with CommonUtils.isNull.
     */
    private String mVideoFileName = "";

    /**
     * Starts at NONE, so publishing without any attachment submits text only.
     */
    private Mode mMode = Mode.NONE;

    /**
     * Dispatches on the request code given to RequestUtils: 46 is an upload answer and 47 is the
     * question submit. Entities that are not a Response are ignored.
     */
    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        if(entity!=null&&entity instanceof Response){
            Response responseBean = (Response) entity;
            CommonEntity common;
            switch(whichRequest){
                case 46: // 上传资源
                    ResourceBean mRB = (ResourceBean) responseBean.getResult();

                    String url = mRB.getResult().getUrl();
                    // Upload URLs are collected in the order their responses arrive, because
                    // publish starts every upload without waiting.
                    mUploadedList.add(url);
                    if (mMode == Mode.PICTURE) {
                        System.out.println("上传好了图片"+url);
                        // Completion is counted against the real photos only, because publish has
                        // already removed the trailing null add cell. For example, two photos plus
                        // a null gives a list of size 2 after publish, so the submit happens on
                        // the second answer.
                        boolean uploadFinish = mUploadedList.size() == mSelectedList.size();
                        if(uploadFinish) {
                            String url2 = "";
                            // Joined from the last answer to the first, with a comma after each.
                            // For example, answers [a, b] give "b,a," and the trailing comma is
                            // cut to "b,a".
                            for(int i = mUploadedList.size() -1; i >= 0; i--) {
                                url2 += mUploadedList.get(i)+",";
                            }
                            if(url2.endsWith(",")) {
                                url2 = url2.substring(0, url2.length()-1);
                            }
                            submitQuestion(url2);
                        }
                    } else if(mMode == Mode.VIDEO) {
                        // A video is a single upload, so its answer leads straight to the submit.
                        submitQuestion(url);
                    }
                    break;
                case 47: // 提交提问
                    common = (CommonEntity) responseBean.getResult();
                    if (common != null) {
                        String status = common.getStatus();
                        String message = common.getMessage();
                        // On any other status the message is shown and the screen stays open, so
                        // the user can publish again.
                        if (status.equals("1")) { // 成功
                            ToastUtils.displayToast(this, message);
                            finish();
                        } else {
                            ToastUtils.displayToast(this, message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A failed upload or submit is only logged; the screen stays as it was and no partial submit
     * is made.
     */
    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
        LogUtils.v(TAG, "失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // init must run after setContentView so that findViewById can find the layout's views.
        init();
    }

    private void init() {
        mBackImg = (ImageView) findViewById(R.id.left_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.question);
        mPublishTv = (TextView) findViewById(R.id.right_tv);
        mPublishTv.setText(R.string.publish);
        mPublishTv.setVisibility(View.VISIBLE);
        mContentEdit = (EditText) findViewById(R.id.content_edit);

        mPicVideoChoiceLayout = findViewById(R.id.pic_video_choice_layout);
        mChoosePicImg = (ImageView) findViewById(R.id.choose_pic_img);
        mChooseVideoImg = (ImageView) findViewById(R.id.choose_video_img);
        mPhotoGrid = (MyGridView) findViewById(R.id.photo_grid);

        mThumbnailLayout = (RelativeLayout) findViewById(R.id.thumbnail_layout);
        mVideoThumbnailImg = (ImageView) findViewById(R.id.video_thumbnail_img);
        mVideoDelImg = (ImageView) findViewById(R.id.video_del_img);

        // Listeners are attached last, after every view field has been assigned.
        setListeners();
    }

    private void setListeners() {
        mBackImg.setOnClickListener(this);
        mPublishTv.setOnClickListener(this);
        mChoosePicImg.setOnClickListener(this);
        mChooseVideoImg.setOnClickListener(this);
        mPhotoGrid.setOnItemClickListener(this);
        mVideoThumbnailImg.setOnClickListener(this);
        mVideoDelImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_pic_img:
                showCameraAlbumDialog();
                break;
            case R.id.choose_video_img:
                showCaptureChooseDialog();
                break;
            case R.id.video_thumbnail_img:
                playVideo();
                break;
            case R.id.video_del_img:
                deleteVideo();
                break;
            case R.id.left_img:
                finish();
                break;
            case R.id.right_tv:
                publish();
                break;
        }
    }

    /**
     * 信息验证
     */
    public boolean Valid() {
        // Blocks publishing and shows a toast when CommonUtils.isNull treats the typed content as
        // empty.
        boolean b = true;
        String mContentTxt = mContentEdit.getText().toString();
        if (CommonUtils.isNull(mContentTxt)) {
            ToastUtils.displayToast(this,"请填写提问内容。");
            b = false;
        }
        return b;
    }

    /**
     * Nothing is uploaded or sent unless the content passes Valid.
     */
    private void publish() {
        if (!Valid()) {
            return;
        }
        // Cleared on each attempt so that answers from an earlier publish do not count toward the
        // picture-mode total.
        mUploadedList.clear();
        switch (mMode) {
            case NONE: // 未选择图片和视频
                LogUtils.i(TAG, "图片、视频均未选择");
                submitQuestion();
                break;
            case PICTURE: // 选择为图片
                // One upload request is started per path without waiting. The null add cell is
                // always last, so reaching it means every real photo has been sent; it is removed
                // and the loop stops.
                for(int i = 0; i < mSelectedList.size(); i++) {
                    String url = mSelectedList.get(i);
                    if(url == null) {
                        mSelectedList.remove(i);
                        break;
                    }
                    Preferences.getSession(this);
                    AjaxParams params = ParamsUtils.getUploadPhotoVideoParams(url);
                    RequestUtils request = new RequestUtils(this, this, 46, params, 2);
                    request.uploadPhoto();
                }
                LogUtils.i(TAG, "图片模式");
                break;
            case VIDEO: // 选择为视频
                Preferences.getSession(this);
                // The video path is sent through the same upload parameters and request code as
                // photos, so the same callback handles it.
                AjaxParams params = ParamsUtils.getUploadPhotoVideoParams(mVideoFileName);
                RequestUtils request = new RequestUtils(this, this, 46, params, 2);
                request.uploadPhoto();
                LogUtils.i(TAG, "视频模式");
                break;
        }
    }

    /**
     * 提交提问（无资源）
     */
    private void submitQuestion() {
        // Sends the question with attachment flag 0 and an empty URL; it is used only when no
        // photo or video is attached.
        String session = Preferences.getSession(this);
        String content = mContentEdit.getText().toString().trim();
        AjaxParams params = ParamsUtils.getUploadQuestionParams(this, content, session, 0, "");
        RequestUtils request = new RequestUtils(this, this, 47, params, 2);
        request.uploadQuestion();
    }

    /**
     * 提交提问（有资源）
     */
    private void submitQuestion(String url) {
        // Same as the text-only submit, but with attachment flag 1 and the comma-joined photo URLs
        // or the single video URL.
        String session = Preferences.getSession(this);
        String content = mContentEdit.getText().toString().trim();
        AjaxParams params = ParamsUtils.getUploadQuestionParams(this, content, session, 1, url);
        RequestUtils request = new RequestUtils(this, this, 47, params, 2);
        request.uploadQuestion();
    }

    /**
     * Clears the video name before updateStatusAndThumbnail so that the thumbnail falls back to
     * the placeholder. The thumbnail layout is then hidden and the mode returns to NONE.
     */
    private void deleteVideo() {
        mVideoFileName = "";
        updateStatusAndThumbnail();
        mPicVideoChoiceLayout.setVisibility(View.VISIBLE);
        mPhotoGrid.setVisibility(View.GONE);
        mThumbnailLayout.setVisibility(View.GONE);
        mMode = Mode.NONE;
    }

    public void playVideo() {
        LogUtils.i(TAG, "mVideoFileName=" + mVideoFileName);
        if (!CommonUtils.isNull(mVideoFileName)) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.parse(mVideoFileName), "video/*");
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Sends the album only real paths and expects the edited selection back under the same extra
     * key, with request code 3.
     */
    private void launchAlbum() {
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<String>();
        }
        Intent intent = new Intent(this, AlbumActivity.class);
        // A copy: the grid keeps its add cell if the album is cancelled.
        ArrayList<String> tempPathList = new ArrayList<String>(mSelectedList);
        Iterator<String> it = tempPathList.iterator();
        while (it.hasNext()) {
            String tempPath = it.next();
            if (tempPath == null) {
                it.remove();
            }
        }
        intent.putExtra("from_publish", true);
        intent.putExtra("selected_path_extra", tempPathList);
        startActivityForResult(intent, 3);
    }

    /**
     * The request codes here match those passed to startActivityForResult: 3 album, 4 camera, 1001
     * preview, 1007 record, 1008 pick video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3: // 相册
                handleAlbumBack(resultCode, data);
                break;
            case 4: // 拍照
                takePicture(resultCode, data);
                break;
            case 1001: // 预览
                handlePreViewBack(resultCode, data);
                break;
            case 1007: // 拍摄视频
                handleRecordVideoBack(resultCode, data);
                break;
            case 1008: // 选择视频
                handleChooseVideoBack(resultCode, data);
                break;
        }
    }

    /**
     * Resolves the picked content URI to a file and reads one frame from it for the thumbnail. If
     * the URI or file cannot be resolved, nothing changes.
     */
    private void handleChooseVideoBack(int resultCode, Intent data) {
        if(resultCode  == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if(uri != null) {
                File video = CommonUtils.getFileByUri(this, uri);

                if(video != null) {
                    mVideoFileName = video.getAbsolutePath();
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    Bitmap bitmap = null;
                    try {
                        mmr.setDataSource(video.getAbsolutePath());
                        bitmap = mmr.getFrameAtTime();
                    } catch (RuntimeException e) { // an unreadable file gives no frame
                    } finally {
                        try {
                            // Release runs in finally, so the retriever is freed even when
                            // setDataSource or getFrameAtTime throws.
                            mmr.release();
                        } catch (IOException e) {
                        }
                    }
                    // Video mode is set even when no frame could be read, so a video whose frame
                    // is unreadable can still be published.
                    mMode = Mode.VIDEO;
                    mPhotoGrid.setVisibility(View.GONE);
                    mPicVideoChoiceLayout.setVisibility(View.GONE);
                    // If no frame can be read, the thumbnail layout shows the placeholder icon.
                    mThumbnailLayout.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        mVideoThumbnailImg.setImageBitmap(bitmap);
                    } else {
                        mVideoThumbnailImg.setImageResource(R.drawable.ic_choose_video);
                    }
                }
            }
        }
    }

    /**
     * 处理从相册返回的数据，因为跳转时是带返回值的
     */
    private void handleAlbumBack(int resultCode, Intent data) {
        // A cancelled album or a missing intent leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The album result replaces the whole list rather than merging with it; initDisplay then
        // re-adds the add cell.
        mSelectedList = ((ArrayList<String>) data.getSerializableExtra("selected_path_extra"));
        initDisplay();
    }

    /**
     * Needs launchCamera to have set mImageUri and mFileName, and needs an SD card when the result
     * comes back. The image is decoded at up to 400 by 400 and rotated by its stored degree.
     */
    private void takePicture(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && CommonUtils.hasSdcard()) {
            Bitmap endBitmap = null;
            Bitmap bitmap = CommonUtils
                    .getUriBitmap(this, mImageUri, 400, 400);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            int degree = CommonUtils.readPictureDegree(mImageUri.getPath());// 获取图片旋转角度
            // 旋转照片角度
            endBitmap = CommonUtils.rotateBitmap(degree, bitmap);
            // mFileName changes here from the bare file name to the value saveBitToSD returns,
            // which is then used as the file path.
            mFileName = CommonUtils.saveBitToSD(endBitmap, mFileName);
            // 让图库刷新，能马上查看新拍摄的照片
            Intent intent = new Intent();
            Uri uri = Uri.fromFile(new File(mFileName));
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            sendBroadcast(intent);
            // The null add cell is removed before the new photo is appended, so the photo lands
            // after the existing ones rather than after the placeholder.
            Iterator<String> it = mSelectedList.iterator();
            while (it.hasNext()) {
                String tempPath = it.next();
                if (tempPath == null) {
                    it.remove();
                }
            }
            if (!CommonUtils.isNull(mFileName)) {
                mSelectedList.add(mFileName);
            }
            initDisplay();
        }
    }

    /**
     * Only result code 1001 with data is accepted; any other result keeps the current list.
     */
    private void handlePreViewBack(int resultCode, Intent data) {
        if (1001 != resultCode || data == null) {
            return;
        }
        mSelectedList = (ArrayList<String>) data.getSerializableExtra("selected_path_extra");
        initDisplay();
    }

    /**
     * The output name is read back from the same extra key that startVideoCaptureActivity sent.
     * Cancel and capture error both clear the name and return to the choice row.
     */
    private void handleRecordVideoBack(int resultCode, Intent data) {
        if(data == null) {
            return;
        }

        LogUtils.i(TAG, "handleRecordVideoBack1...");
        if (resultCode == Activity.RESULT_OK) {
            mVideoFileName = data.getStringExtra("com.valnofen.extraoutputfilename");
            LogUtils.i(TAG, "handleRecordVideoBack2...");
            mPhotoGrid.setVisibility(View.GONE);
            mPicVideoChoiceLayout.setVisibility(View.GONE);
            mThumbnailLayout.setVisibility(View.VISIBLE);
            mMode = Mode.VIDEO;
        } else if (resultCode == Activity.RESULT_CANCELED){
            mVideoFileName = null;
            mPhotoGrid.setVisibility(View.GONE);
            mPicVideoChoiceLayout.setVisibility(View.VISIBLE);
            LogUtils.i(TAG, "handleRecordVideoBack3...");
            mMode = Mode.NONE;
        } else if(resultCode == VideoCaptureActivity.RESULT_ERROR) { // 拍摄出错
            mVideoFileName = null;
            mPhotoGrid.setVisibility(View.GONE);
            mPicVideoChoiceLayout.setVisibility(View.VISIBLE);
            LogUtils.i(TAG, "handleRecordVideoBack4...");
            mMode = Mode.NONE;
        }
        // When there is no thumbnail, only the placeholder icon is set.
        updateStatusAndThumbnail();
    }

    /**
     * Shows the layout only when a thumbnail could be made; otherwise it sets the placeholder icon
     * without changing visibility.
     */
    private void updateStatusAndThumbnail() {
        Bitmap thumbnail = getThumbnail();
        if (thumbnail != null) {
            LogUtils.i(TAG, "updateStatusAndThumbnail1111");
            mThumbnailLayout.setVisibility(View.VISIBLE);
            mVideoThumbnailImg.setImageBitmap(thumbnail);
        } else {
            LogUtils.i(TAG, "updateStatusAndThumbnail2222");
            mVideoThumbnailImg.setImageResource(R.drawable.ic_choose_video);
        }
    }

    /**
     * Returns null when no video name is stored, and also whenever ThumbnailUtils cannot produce a
     * frame for the file.
     */
    private Bitmap getThumbnail() {
        if (CommonUtils.isNull(mVideoFileName)) {
            return null;
        }

        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mVideoFileName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

        return thumb;
    }

    /**
     * 重新刷新页面
     */
    private void initDisplay() {
        // Normalises the list, sets the mode and visibility from it, and rebuilds the grid
        // adapter. Every change to mSelectedList ends here.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<String>();
        }

        // A lone empty entry counts as no selection, so the screen falls back to NONE.
        if(mSelectedList.size() == 1) {
            if(CommonUtils.isNull(mSelectedList.get(0))) {
                mSelectedList.clear();
            }
        }

        if(mSelectedList.isEmpty()) {
            mPicVideoChoiceLayout.setVisibility(View.VISIBLE);
            mPhotoGrid.setVisibility(View.GONE);
            mThumbnailLayout.setVisibility(View.GONE);
            mMode = Mode.NONE;
        } else {
            mPicVideoChoiceLayout.setVisibility(View.GONE);
            mPhotoGrid.setVisibility(View.VISIBLE);
            mThumbnailLayout.setVisibility(View.GONE);
            mMode = Mode.PICTURE;
        }
        // 未满三张时追加一个空位作为添加按钮
        if (!mSelectedList.isEmpty() && mSelectedList.size() < 3) {
            mSelectedList.add(null);
        }

        // A new adapter is created each time, so the grid always reflects the current list,
        // including the add cell.
        mAdapter = new PhotoGridAdapter(this, mSelectedList);
        mPhotoGrid.setAdapter(mAdapter);
        mAdapter.setOnPathListener(this);
    }

    /**
     * Removes every entry equal to the deleted path, along with any null add cell. initDisplay
     * then adds the add cell back if the list now has fewer than three photos.
     */
    @Override
    public void onPathDeleted(String path) {
        Iterator<String> it = mSelectedList.iterator();
        while (it.hasNext()) {
            String tempPath = it.next();
            if (path.equals(tempPath)) {
                it.remove();
            }
            if (tempPath == null) {
                it.remove();
            }
        }
        initDisplay();
    }

    /**
     * The grid's add cell opens the same camera or album dialog as the picture button. The soft
     * keyboard is hidden first.
     */
    @Override
    public void onAddPath() {
        CommonUtils.hideSoftKeyboard(this);

        /******自定义使用 dialog******/
        showCameraAlbumDialog();
    }

    /**
     * 使用自定义的camerareAlbum dialog
     */
    private void showCameraAlbumDialog() {
        // Item 0 opens the camera and item 1 the album; any other index does nothing.
        CameraAlbumDialog dialog = new CameraAlbumDialog(this);
        dialog.setOnItemClickListener(new CameraAlbumDialog.ItemClickListener() {
            @Override
            public void OnItemClick(int item) {
                switch (item) {
                    case 0:
                        launchCamera();
                        break;
                    case 1:
                        launchAlbum();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void showCaptureChooseDialog() {
        // Item 0 records a new video and item 1 picks an existing one; any other index does
        // nothing.
        VideoCaptureChooseDialog dialog = new VideoCaptureChooseDialog(this);
        dialog.setOnItemClickListener(new VideoCaptureChooseDialog.ItemClickListener() {
            @Override
            public void OnItemClick(int item) {
                switch (item) {
                    case 0:
                        startVideoCaptureActivity();
                        break;
                    case 1:
                        chooseVideo();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void chooseVideo() {
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("video/*");
        startActivityForResult(it, 1008);
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        // The output file and URI are prepared only when an SD card is present. takePicture
        // performs the same SD card check before reading the file.
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (CommonUtils.hasSdcard()) {
            File f = new File(ConstantValues.TAKE_PICTURE_PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
            mFileName = "image_" + System.currentTimeMillis() + ".jpg";
            mImageUri = Uri.fromFile(new File(
                    ConstantValues.TAKE_PICTURE_PATH, mFileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        }
        startActivityForResult(intent, 4);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String photoPath = (String) parent.getAdapter().getItem(position);
        // The null add cell has no path, so tapping it never opens the preview.
        if (photoPath != null) {
            launchPreviewActivity(position);
        }
    }

    /**
     * 跳转到预览页面
     */
    private void launchPreviewActivity(int position) {
        // The null add cell is stripped from the copy. Because that cell is always last, a tapped
        // position is still the same photo's index in the copy.
        ArrayList<String> tempPaths = new ArrayList<String>();
        tempPaths.addAll(mSelectedList);
        Iterator<String> it = tempPaths.iterator();
        while (it.hasNext()) {
            String tempPath = it.next();
            if (tempPath == null) {
                it.remove();
            }
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("selected_path_extra", tempPaths);
        intent.putExtra("position_extra", position);
        // The preview opens with deletion hidden; its result comes back as request code 1001.
        intent.putExtra("show_del", false);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }


    /**
     * 跳转到拍摄视频页面
     */
    private void startVideoCaptureActivity() {
        // The configuration and the output name travel as extras, and the name is read back under
        // the same key in handleRecordVideoBack.
        CaptureConfiguration configuration = createCaptureConfiguration();
        Intent intent = new Intent(this, VideoCaptureActivity.class);
        intent.putExtra("com.valnofen.extracaptureconfiguration", configuration);
        intent.putExtra("com.valnofen.extraoutputfilename", CommonUtils.getVideoName());
        startActivityForResult(intent, 1007);
    }

    /**
     * Index 0 selects RES_1080P and HIGH quality. Both the duration limit and the file size limit
     * are passed as -1, and the timer and front camera are enabled.
     */
    private CaptureConfiguration createCaptureConfiguration() {

        // 视频分辨率
        PredefinedCaptureConfigurations.CaptureResolution resolution = getResolution(0);

        // 视频质量
        PredefinedCaptureConfigurations.CaptureQuality quality = getQuality(0);


        int maxDuration = -1;
        int maxFilesize = -1;

        boolean showTimer = true;

        boolean allowFrontCam = true;

        return new CaptureConfiguration(resolution, quality, maxDuration,
                maxFilesize, showTimer, allowFrontCam);
    }

    /**
     * position must be 0 to 2; 0 is HIGH, 1 MEDIUM, 2 LOW. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private PredefinedCaptureConfigurations.CaptureQuality getQuality(int position) {
        PredefinedCaptureConfigurations.CaptureQuality[] captureQualities = new PredefinedCaptureConfigurations.CaptureQuality[]{
                PredefinedCaptureConfigurations.CaptureQuality.HIGH, PredefinedCaptureConfigurations.CaptureQuality.MEDIUM,
                PredefinedCaptureConfigurations.CaptureQuality.LOW
        };
        return captureQualities[position];
    }

    /**
     * position must be 0 to 2; 0 is RES_1080P, 1 RES_720P, 2 RES_480P. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private PredefinedCaptureConfigurations.CaptureResolution getResolution(int position) {
        PredefinedCaptureConfigurations.CaptureResolution[] captureResolutions = new PredefinedCaptureConfigurations.CaptureResolution[]{
                PredefinedCaptureConfigurations.CaptureResolution.RES_1080P, PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureResolution.RES_480P
        };
        return captureResolutions[position];
    }


}
