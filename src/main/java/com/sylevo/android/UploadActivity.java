/*
 * Runs the video upload form. onCreate first refuses to open when 30 or more tracked uploads are
 * not in state 1. It then builds the form and takes the category from intent extras, or else from
 * the first Sylevo.indexEntries entry. Next it resolves the video path from the Intent data or a
 * SEND stream. If the same file is already uploading for the logged-in account in either static
 * map, it stops with a tip; otherwise it builds an ImageItem whose thumbnail fills thumbnailView.
 * The category picker returns through REQUEST_CATEGORY, and an accepted agreement re-clicks
 * submit. The static maps are shared by every instance of this activity.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.android.upload.MediaUtils;
import com.sylevo.android.upload.UploadProcessor;
import com.sylevo.vo.ImageItem;
import com.sylevo.vo.ListItem;
import com.sylevo.vo.UploadInfo;
import com.sylevo.widget.FixedImage2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UploadActivity extends Activity {
	private static NotificationManager notificationManager;

	/**
	 * Compared in onCreate with the number of uploadingById entries whose state is not 1.
	 */
	private static int maxUploadCount = 30;
	
	private static int defaultFlag = 1;
	/**
	 * Public statics that MainActivity fills before starting this screen.
	 */
	public static Bitmap pendingThumbnail;
	public static String pendingVideoPath;
	/**
	 * Both maps hold ListItem values whose title is a file path and whose subtitle is a login
	 * account. Being static, they outlive any single activity.
	 */
	private static Map uploadingByPath = new HashMap();
	private static Map uploadingById = new HashMap();
	public static int unusedRequestCode = 1;
	/**
	 * A result code, not a request code; onActivityResult checks it before anything else.
	 */
	public static int RESULT_AGREEMENT_ACCEPTED = 4;
   //选择分类返回码
	public static int REQUEST_CATEGORY = 3;
	public static int REQUEST_UNUSED = 2;
    private PackageManager packageManager;
	private LayoutInflater inflater;
	private boolean openMyUploadOnFinish;
	/**
	 * Set in the constructor from the first index entry, or empty when there are none.
	 */
	String defaultCategoryId = "";
	String defaultCategoryName = "";
	String categoryId;
	String categoryName;
	private final int layoutType = 1;
	private ImageView closeButton = null;
	private FixedImage2 thumbnailView = null;
	EditText titleInput = null;
	EditText descInput = null;
	private TextView categoryLabel = null;
	private View categoryButton = null;
	Button submitButton = null;
	private CheckBox agreementCheckBox = null;
	private RelativeLayout rootLayout = null;
	private LinearLayout typeLayout = null;
	private RelativeLayout newVideoLayout = null;
	ImageItem currentVideo = null;
	private ImageItem secondVideo = null;
	private int uploadState = 0;
	
	public UploadActivity(){
		// Sylevo.indexEntries is read at construction time; a null or empty list gives empty
		// strings.
		this.defaultCategoryId = ((Sylevo.indexEntries == null) || (Sylevo.indexEntries.size() == 0) ? "" : ((CategoryEntry)Sylevo.indexEntries.get(0)).id);
	    this.defaultCategoryName = ((Sylevo.indexEntries == null) || (Sylevo.indexEntries.size() == 0) ? "" : ((CategoryEntry)Sylevo.indexEntries.get(0)).name);
	}

	private View.OnClickListener submitClickListener = new UploadButtonListener(this);

	private Handler uiHandler = new UploadHandler(this);

	private ImageItem createVideoInfo(String filePath) {
		ImageItem localWebItem = new ImageItem();

		localWebItem.setName(filePath);
		// A path containing "/sdcard/v/clip.mp4" gives the description ".mp4" and the url "clip".
		// A path with no dot makes substring throw, which loadVideoThumbnail catches.
		String str1 = localWebItem.getName().substring(localWebItem.getName().lastIndexOf("."));
		localWebItem.setDescription(str1);
		String str2 = localWebItem.getName().substring(localWebItem.getName().lastIndexOf("/") + 1, localWebItem.getName().lastIndexOf("."));
		localWebItem.setUrl(str2);

		// On FROYO or older, the thumbnail comes from MediaUtils using the file name only; newer
		// systems use ThumbnailUtils on the full path at MINI_KIND size.
		if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.FROYO) {
			Bitmap bmp = MediaUtils.getVideoThumbnail(this, localWebItem.getName().substring(localWebItem.getName().lastIndexOf("/") + 1));
			localWebItem.setImage(bmp);
		} else {
			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(localWebItem.getName(), MediaStore.Video.Thumbnails.MINI_KIND);
			localWebItem.setImage(bmp);
		}
		return localWebItem;
	}
	private String getPathFromUri(Uri paramUri) {
		String str = "";
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor localCursor = managedQuery(paramUri, new String[]{"_data"}, null, null, null);
		// A provider without a _data column, or with no row, gives the URI's own path.
		int i = localCursor == null ? -1 : localCursor.getColumnIndex("_data");
		if (i < 0 || !localCursor.moveToFirst()) {
			str = paramUri.getPath();
		} else {
			str = localCursor.getString(i);
		}
		return str;
	}

	private boolean loadVideoThumbnail(String filePath) {
		boolean flag;
		try {
			currentVideo = createVideoInfo(filePath);
			// A null bitmap is treated as not a video: the tip is shown and currentVideo is
			// cleared, so callers can test it for null.
			if ((currentVideo == null) || (currentVideo.getImage() == null)) {
				Sylevo.showTip("不是视频文件");
				currentVideo = null;
				flag = false;
			} else {
				newVideoLayout.setPadding(0,0,0,0);
				// The view is sized to the bitmap's own dimensions before the rounded-corner copy
				// is set; tapping it plays the video.
				this.thumbnailView.setVideoSize(currentVideo.getImage().getWidth(), currentVideo.getImage().getHeight());
				this.thumbnailView.setImageDrawable(new BitmapDrawable(MediaUtils.getRoundedCornerBitmap(currentVideo.getImage())));
				this.thumbnailView.setOnClickListener(new PlayVideoListener(this));
				flag = true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			Sylevo.showTip("不是视频文件");
			currentVideo = null;
			flag = false;
		}
		return flag;
	}

	protected final boolean isFileUploading() {
		// Checks three sources in order and returns true at the first match. First come
		// UploadProcessor's tasks, matched on currentVideo's name. Then the titles in
		// uploadingByPath and uploadingById, matched case-insensitively on the intent's filePath
		// extra. currentVideo must be set when any task exists.
		Iterator localIterator1 = UploadProcessor.getUploadTasks().iterator();

		do {
			if (!localIterator1.hasNext()) {
				Iterator localIterator2 = uploadingByPath.values().iterator();
				do {
					if (!localIterator2.hasNext()) {
						Iterator localIterator3 = uploadingById.values().iterator();
						do {
							if (!localIterator3.hasNext())
								return false;
						} while (!((ListItem)localIterator3.next()).getTitle().equalsIgnoreCase(getIntent().getStringExtra("filePath")));
						return true;
					}
				} while (!((ListItem)localIterator2.next()).getTitle().equalsIgnoreCase(getIntent().getStringExtra("filePath")));
				return true;
			}
		} while (!((UploadInfo)localIterator1.next()).getFilePath().equalsIgnoreCase(currentVideo.getName()));

		return true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4 is tested before the request code, so any screen returning it re-runs the
		// submit click.
		if (resultCode == RESULT_AGREEMENT_ACCEPTED) {
			submitButton.performClick();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CATEGORY) {
			String str = data.getStringExtra("cate_name");
			// An empty or missing category name leaves the label, id and name unchanged.
			if ((str != null) && (!"".equals(str))){
			categoryLabel.setText("视频分类：" + str);
			categoryId = data.getStringExtra("cate_id");
			categoryName = str;
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		int count = 0;
		// For example, 30 entries all in state 2 count as 30, and the screen closes with a tip
		// before any view is built.
		for(String key : (Set<String>) uploadingById.keySet()){
			ListItem item = (ListItem)uploadingById.get(key);
			if(item.getState() != 1){
				count++;
			}
		}
		if (count >= maxUploadCount) {
			Sylevo.showTip("已经达到最大上传数。");
			finish();
			return;
		}

		this.packageManager = getPackageManager();
		// The static notification manager is overwritten on each create.
		notificationManager = (NotificationManager)getSystemService("notification");
		inflater = LayoutInflater.from(this);
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.upload_main, null);
		setContentView(rootLayout);
		LinearLayout mainLayout = (LinearLayout)rootLayout.findViewById(R.id.upload_main_linearLayout);
		typeLayout = (LinearLayout)rootLayout.findViewById(R.id.upload_type_layout);
		newVideoLayout = (RelativeLayout) rootLayout.findViewById(R.id.new_video_linearlayout);
		
		//获取屏幕大小
		Display display = UploadActivity.this.getWindowManager().getDefaultDisplay();
		//设置上传区域宽
		rootLayout.setMinimumWidth(display.getWidth());
		//设置主区域宽
		mainLayout.setMinimumWidth(display.getWidth()+10);
		
		closeButton = (ImageView) rootLayout.findViewById(R.id.close);
		thumbnailView = (FixedImage2) rootLayout.findViewById(R.id.new_video);
		titleInput = (EditText) rootLayout.findViewById(R.id.video_title);
		descInput = (EditText) rootLayout.findViewById(R.id.video_desc);
		categoryLabel = (TextView) rootLayout.findViewById(R.id.cur_category);
		categoryButton = rootLayout.findViewById(R.id.select_category);
		submitButton = (Button) rootLayout.findViewById(R.id.submit);
		agreementCheckBox = (CheckBox) rootLayout.findViewById(R.id.checkbox);
		closeButton.setOnClickListener(new CloseClickListener(this));
		categoryButton.setOnClickListener(new CategoryClickListener(this));

		View agreementView1 = rootLayout.findViewById(R.id.show_agreement);
		agreementView1.setOnClickListener(new AgreementClickListener(this));

		submitButton.setOnClickListener(this.submitClickListener);
		
		Intent intent = getIntent();

		String cateId=intent.getStringExtra("cate_id");
		
		this.categoryId = cateId;
		// A missing or blank cate_id falls back to the default id and name. When cate_id is
		// present, categoryName is not set here.
		if(this.categoryId == null || this.categoryId.trim().length() == 0){
			this.categoryId = this.defaultCategoryId;
			this.categoryName = this.defaultCategoryName;
		}
		

		String cateName = intent.getStringExtra("cate_name");
		if ((cateName != null) && (!cateName.equals("")))
			this.categoryLabel.setText("视频分类：" + cateName);
		else {
			this.categoryLabel.setText("视频分类：" + this.defaultCategoryName);
		}

		// Without a SEND action, the path comes from the Intent's data URI.
		if ((intent.getAction() == null) || (!intent.getAction().equals("android.intent.action.SEND"))) {
			String filePath = getPathFromUri(intent.getData());
			// 同一用户的同一文件已在上传时不再加载
			boolean alreadyUploading = false;
			Iterator localIterator2;
			for (localIterator2 = uploadingByPath.keySet().iterator(); localIterator2.hasNext();) {
				String str8 = (String) localIterator2.next();
				// Entries in uploadingByPath count as duplicates unless their state is 2; entries
				// in uploadingById count unless their state is 4 or 1. Both checks also require a
				// matching path and login account.
				if ((uploadingByPath.get(str8) != null) && (((ListItem) uploadingByPath.get(str8)).getState() != 2) && (((ListItem) uploadingByPath.get(str8)).getTitle().equals(filePath)) && (((ListItem) uploadingByPath.get(str8)).getSubtitle().equals(Sylevo.loginAccount))) {
					Sylevo.showTip("文件正在上传");
					alreadyUploading = true;
					break;
				}
			}
			if (!alreadyUploading) {
				for (localIterator2 = uploadingById.keySet().iterator(); localIterator2.hasNext(); ) {
					String str6 = (String) localIterator2.next();
					if ((((ListItem) uploadingById.get(str6)).getState() != 4)
							&& (((ListItem) uploadingById.get(str6)).getState() != 1)
							&& (((ListItem) uploadingById.get(str6)).getTitle().equals(filePath))
							&& (((ListItem) uploadingById.get(str6)).getSubtitle().equals(Sylevo.loginAccount))){
						Sylevo.showTip("文件正在上传");
						alreadyUploading = true;
						break;
					}
				}
			}
			// The thumbnail is loaded only when neither map reported a duplicate.
			if (!alreadyUploading && loadVideoThumbnail(filePath)) {
				String str7 = this.titleInput.getText().toString();
			}
		} else {
			String url = String.valueOf(intent.getExtras().getParcelable("android.intent.extra.STREAM"));
			String filePath = null;
			boolean isFileUrl = true;
			if (url.startsWith("content://")) {
				filePath = getPathFromUri(Uri.parse(url));
			} else if (url.startsWith("file://")) {
				filePath = Uri.parse(url).getPath();
			} else {
				isFileUrl = false;
			}
			if (isFileUrl) {
				loadVideoThumbnail(filePath);
				if (currentVideo != null) {
					// REQUEST_CODE "10" builds secondVideo from the filePath extra without showing
					// it, while "20" loads that path as the current video, replacing the first
					// one.
					if ("10".equals(intent.getStringExtra("REQUEST_CODE"))) {
						this.secondVideo = createVideoInfo(intent.getExtras().getString("filePath"));
					}
					if ("20".equals(intent.getStringExtra("REQUEST_CODE"))) {
						loadVideoThumbnail(intent.getExtras().getString("filePath"));
					}
				}
			}

		}

		// Defaults to true when the extra is absent.
		this.openMyUploadOnFinish = getIntent().getBooleanExtra("OnFinishedNeedOpenMyUpload", true);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
