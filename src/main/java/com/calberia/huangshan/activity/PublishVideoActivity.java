/*
 * Lets the user publish a recorded video as a post, using two network requests in a row.
 * startActivity packs the video path, category id, column title and link into intent extras, and
 * onCreate reads them back, shows a thumbnail and wires the back, preview and publish controls.
 * Publishing first checks the title and content, then uploads the video file under request code
 * 54. When that response arrives, the post is sent with the returned URL under request code 55. A
 * status of "1" opens a dialog that leads to the column page or the tool list, finishing this
 * screen either way.
 */
package com.calberia.huangshan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.PhotoGridAdapter;
import com.calberia.huangshan.album.adapter.AlbumGridViewAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommonEntity;
import com.calberia.huangshan.entity.ResourceBean;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.PublishVideoDialog;

public class PublishVideoActivity extends BaseFragmentActivity implements View.OnClickListener, PhotoGridAdapter.PathListener, AlbumGridViewAdapter.OnItemClickListener, RequestCompleteListener<BaseEntity> {

	private static final String TAG = "PublishVideoActivity";
	private ImageView mBackImg;
	private ImageView mPreviewImg;// 预览视频图片
	private TextView mTitleTv;// 标题
	private TextView mPublishTv;// 发表
	private EditText title_edit;// 标题输入框

	private EditText content_edit;// 内容输入框
	private static boolean mNeedAnswer = false;
	private String mVideoPath;// 视频本地路径

	private String mTitle;// 所在专栏标签
	private String mUrl;// 标签链接
	private String mContentId;// 分类id

	private String mPicUrl;// 发帖后返回的图片的网络地址

	/**
	 * The extra keys must match the ones read in initData; a caller that omits one leaves the
	 * matching field null.
	 */
	public static void startActivity(Context context, String videoPath, String contentId, String title, String url) {
		Intent intent = new Intent(context, PublishVideoActivity.class);
		intent.putExtra("video_path_extra", videoPath);
		intent.putExtra("extra_contentid", contentId);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_murl", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_video);
		// init fills mVideoPath before initDisplay builds the thumbnail from it, so the two calls
		// cannot be swapped.
		init();
		initDisplay();
	}

	private void init() {
		mBackImg = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.record_video);
		mPublishTv = (TextView) findViewById(R.id.right_tv);
		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		mPublishTv.setVisibility(View.VISIBLE);
		mPublishTv.setText(R.string.publish);
		mPreviewImg = (ImageView) findViewById(R.id.preview_img);
		initData();
		setListeners();
	}

	private void initData() {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("extra_title");
		mUrl = intent.getStringExtra("extra_murl");
		mContentId = intent.getStringExtra("extra_contentid");
		if (intent != null) {
			mVideoPath = intent.getStringExtra("video_path_extra");
		}
	}

	private void setListeners() {
		mBackImg.setOnClickListener(this);
		mPublishTv.setOnClickListener(this);
		mPreviewImg.setOnClickListener(this);
	}

	private void initDisplay() {
		// If no thumbnail can be made, or it was already recycled, the preview keeps its layout
		// image; tapping it still tries to play mVideoPath.
		Bitmap thumbBitmap = CommonUtils.getVideoThumbnail(mVideoPath);
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			mPreviewImg.setImageBitmap(thumbBitmap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.preview_img:
			CommonUtils.playVideo(this, mVideoPath);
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
	 * 判断发帖数据有效
	 * 
	 * @return
	 */
	public boolean Valid() {
		// Title is checked before content, so at most one toast shows per attempt; true is
		// returned only when CommonUtils.isNull rejects neither field.
		String mTitle_edit = "" + title_edit.getText().toString();// 标题
		String mContent_edit = "" + content_edit.getText().toString();// 内容
		if (CommonUtils.isNull(mTitle_edit)) {
			ToastUtils.displayToast(this, "请输入题目");
		} else if (CommonUtils.isNull(mContent_edit)) {
			ToastUtils.displayToast(this, "请输入内容");
		} else {
			return true;
		}
		return false;
	}

	private void publish() {
		if (Valid()) {
			// 上传视频文件
			AjaxParams mAjaxParams = ParamsUtils.getUploadVideoParams(mVideoPath);
			// The activity is both context and listener, so the upload result comes back to
			// onRequestCompleteListener tagged 54.
			RequestUtils uploadVideoUtils = new RequestUtils(this, this, 54, mAjaxParams, 2);
			uploadVideoUtils.uploadPhoto();
			LogUtils.i(TAG, "视频模式");
		}
	}

	private void showPublishVideoDialog() {
		PublishVideoDialog mDialog = new PublishVideoDialog(PublishVideoActivity.this);
		mDialog.setOnItemClickListener(new PublishVideoDialog.ItemClickListener() {

			@Override
			public void OnItemClick(int position) {
				// Position 0 opens the detail page of the column passed in at launch, position 1
				// opens the tool list, and any other position leaves this screen open.
				switch (position) {
				case 0:
					CommonDetailActivity.startActivityByUrl(PublishVideoActivity.this, mUrl, mTitle, true, false, true, mContentId);
					finish();
					break;
				case 1:
					Intent next = new Intent();
					next.setClass(PublishVideoActivity.this, ToolListActivity.class);
					startActivity(next);
					finish();
					break;
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Empty bodies that satisfy the implemented picker interfaces; this screen only handles a
	 * single video.
	 */
	@Override
	public void onAddPath() {

	}

	@Override
	public void onPathDeleted(String path) {

	}

	@Override
	public void onItemClick(CheckBox toggleButton, int position, String path, boolean isRemove) {

	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Entities that are not a Response and unknown request codes are ignored, and failures go
		// to the empty onRequestFailListener, so the form simply stays as it is.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 54:// 上传视频
				// The second request starts only from here, after the upload has answered, and it
				// uses the URL the server returned for the video.
				ResourceBean uploadPhoto = (ResourceBean) response.getResult();
				String mVideoImgUrl = uploadPhoto.getResult().getUrl();
				submitQuestion(mVideoImgUrl);
				break;
			case 55:// 提交视频问题
				CommonEntity common = (CommonEntity) response.getResult();
				if (common != null) {
					String status = common.getStatus();
					// Any status other than "1" shows a failure toast and keeps the form filled;
					// publishing again uploads the video again.
					if (status.equals("1")) {
						showPublishVideoDialog();
					} else {
						ToastUtils.displayToast(this, "上传失败");
					}
				}
				break;
			}
		}
	}

	private void submitQuestion(String path) {
		// Title and content are read again here rather than reused from Valid, so edits made while
		// the upload ran are what gets posted.
		mPicUrl = path;
		String session_id = Preferences.getSession(this);
		String mTitle_edit = title_edit.getText().toString();
		String mContent_edit = content_edit.getText().toString();// 内容
		AjaxParams mAjaxParams = ParamsUtils.getUploadVedioParams(this, mContent_edit, session_id, 2, mPicUrl, mContentId, 14322, mTitle_edit);// 视频模式上传
		RequestUtils questionRequest = new RequestUtils(this, this, 55, mAjaxParams, 2);
		questionRequest.uploadQuestion();
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

	}

}
