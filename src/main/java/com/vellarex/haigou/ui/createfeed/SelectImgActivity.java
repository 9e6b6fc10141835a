/*
 * Shows every image found on the device in one grid, headed by a camera tile, and sends the chosen
 * or newly taken picture through ClipActivity before passing it on to CreateMyFeedActivity. An
 * ImageScaner runs in the background while a waiting dialog is up, and its completion callback
 * builds the grid. The camera and the clipper both use one temp file, "_" + count + "temp.jpg" in
 * the app's external DCIM directory. onActivityResult chains camera, then clip, then hand-off.
 * After a successful hand-off it raises the persisted count, so the next pick writes to a new file
 * name.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.createfeed.cache.AlbumHelper;
import com.vellarex.haigou.ui.createfeed.cache.ImageBucket;
import com.vellarex.haigou.ui.createfeed.cache.ImageItem;
import com.vellarex.haigou.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.imageloader.utils.ImageScaner;
import com.umeng.comm.core.listeners.Listeners;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示相册图片及判断当前的图片是否已被选择
 */
public class SelectImgActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageBucket> dataList;
	private GridView gridview;
	private SelectImgPicAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	private ImageButton title_imgbtn_left;
	private TextView title_txt_pageTitle;
	private boolean fromCreateFeed = false;
	/**
	 * Name of the preferences file that keeps the counter under the COUNT key.
	 */
	private static final String SELECT_IMG = "select_img";

	/**
	 * Static, so the decoded bitmap is shared by all instances and stays set after this activity
	 * finishes.
	 */
	public static Bitmap bimap;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * PHOTOHRAPH is the request code for the camera and PHOTORESOULT the one for ClipActivity;
	 * onActivityResult tells the two apart by them.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2;// 缩放
	public final static int PHOTORESOULT = 3;// 结果
	/**
	 * Builds the temp file name. For example, count 3 gives "<DCIM dir>/_3temp.jpg", and the next
	 * successful pick uses "_4temp.jpg".
	 */
	public static int count = 0;
	private static final String FROM = "from";
	private static final String COUNT = "count";
	private static final String TOPIC_BEAN = "topicBean";

	private Topic mTopic = null;

	private SharePreferenceUtil sharePreferenUtil = null;

	private boolean callback = false;

	// 自定义PopWindow操作
	private PopupWindow popupWindow;
	private View view;
	private ListView lv_group;
	private GroupAdapter groupAdapter;

	@Override
	protected void reInitData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic);
		init();
		// onStar always puts FROM, so the extras bundle exists when the activity is launched
		// through it.
		fromCreateFeed = this.getIntent().getExtras().getBoolean(FROM);
		// This is null when onStar was called with from true, because that path does not add
		// TOPIC_BEAN.
		mTopic = this.getIntent().getExtras().getParcelable(TOPIC_BEAN);

		sharePreferenUtil = new SharePreferenceUtil(this, SELECT_IMG);
		count = sharePreferenUtil.getInteger(COUNT, 0);

		titleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * load images
	 */
	private void init() {
		// The callback runs once the scan reports completion, and only then are the grid, its
		// adapter and its click handler set up.
		ImageScaner imageScaner = new ImageScaner(this,
				new Listeners.SimpleFetchListener<String>() {

					@Override
					public void onComplete(String response) {
						initData();
						// The grid is looked up only here, so gridview stays null until the scan
						// has finished.
						gridview = (GridView) findViewById(R.id.gridview);
						// An empty list lets setValue still build an adapter, which then holds
						// only the camera tile.
						if (dataList == null) {
							dataList = new ArrayList<ImageBucket>();
						}

						setValue();
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Guards against a position past the adapter's last item before
								// casting.
								if (position < adapter.getCount()) {
									ImageItem model = (ImageItem) adapter.getItem(position);

									if (model != null) {
										// imageId "2" marks the camera header item
										if (model.imageId.equals("2")) {
											// EXTRA_OUTPUT makes the camera write the full picture
											// to the temp file, which onActivityResult reads under
											// PHOTOHRAPH.
											Intent openCameraIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											openCameraIntent
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	getExternalFilesDir(Environment.DIRECTORY_DCIM)
																			.getPath(),
																	"_"
																			+ count
																			+ "temp.jpg")));
											startActivityForResult(
													openCameraIntent,
													PHOTOHRAPH);
										} else {
											// A gallery image skips the camera and goes straight
											// to clipping, with the temp file's directory and name
											// as the destination; the result comes back as
											// PHOTORESOULT.
											String path = model.imagePath;
											String nameString = getExternalFilesDir(
													Environment.DIRECTORY_DCIM)
													.getPath();
											String nameString2 = "_" + count
													+ "temp.jpg";
											ClipActivity.onStar(
													SelectImgActivity.this,
													path, nameString,
													nameString2,PHOTORESOULT);
										}
									}
								}
							}
						});

						fromCreateFeed = getIntent().getExtras().getBoolean(
								FROM);
						mTopic = getIntent().getExtras().getParcelable(
								TOPIC_BEAN);

						sharePreferenUtil = new SharePreferenceUtil(
								SelectImgActivity.this, SELECT_IMG);
						count = sharePreferenUtil.getInteger(COUNT, 0);

						// Closes the dialog opened just before the scan started.
						dismissWaitingDialog();
					}
				});

		showWaitingDialog("");

		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool keeps
		// this scan from waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageScaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			imageScaner.execute(new Void[0]);
		}
		titleBar();
	}

	/**
	 * 设置值
	 */
	private void setValue() {
		// Merges every bucket into one flat list and skips null buckets, so the grid shows all
		// images without grouping by album.
		List<ImageItem> list = new ArrayList<ImageItem>();
		for (int i = 0; i < dataList.size(); i++) {
			ImageBucket imageBucket = dataList.get(i);
			if (imageBucket != null)
				list.addAll(imageBucket.imageList);
		}

		adapter = new SelectImgPicAdapter(this, list, new Handler());
		gridview.setAdapter(adapter);
		// The camera tile is added through addDataToHeader after the adapter is attached to the
		// grid.
		ImageItem item = new ImageItem();
		item.imageId = "2";
		adapter.addDataToHeader(item);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		helper = AlbumHelper.getHelper();
		// The shared helper is initialised with the application context before buckets are
		// queried.
		helper.init(getApplicationContext());

		dataList = helper.getImagesBucketList(false);

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bl_android_720_wxm_icon_add);
	}

	/**
	 * 适配器
	 */
	public class GroupAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list as given, one bucket name per row.
		 */
		private List<ImageBucket> list;
		private Context context;

		class ViewHolder {
			TextView groupItem;
		}

		public GroupAdapter(Context context, List<ImageBucket> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a new row and caches its TextView in a holder; recycled rows reuse that
			// holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bucket_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.groupItem = (TextView) convertView
						.findViewById(R.id.groupItem);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageBucket item = list.get(position);
			// A null bucket leaves a recycled row showing its previous name.
			if (item != null) {
				holder.groupItem.setText(item.bucketName);
			}
			return convertView;
		}

	}

	private void titleBar() {
		title_imgbtn_left = (ImageButton) findViewById(R.id.title_imgbtn_left);
		title_txt_pageTitle = (TextView) findViewById(R.id.title_txt_pageTitle);
		title_txt_pageTitle.setText("相册");

		title_imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens the picker. With from true, context must be an Activity, because it is cast to one to
	 * get result code 4 back through startActivityForResult. With from false, the topic is
	 * attached and the picker starts without waiting for a result.
	 */
	public static final void onStar(Context context, Topic mTopic,
			boolean from) {
		Intent intent = new Intent(context, SelectImgActivity.class);
		intent.putExtra(FROM, from);

		if (from) {
			Activity mContext = (Activity) context;
			mContext.startActivityForResult(intent, 4);
		} else {
			intent.putExtra(TOPIC_BEAN, mTopic);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch below rebuilds the same temp path from the current static count.
		File picture = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM)
				.getPath() + "/_" + SelectImgActivity.count + "temp.jpg");
		if (requestCode == PHOTOHRAPH) {
			picture = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM)
					.getPath() + "/_" + SelectImgActivity.count + "temp.jpg");
			// Whether the picture exists decides what happens, not resultCode. A cancelled capture
			// leaves no file, so the grid stays open.
			if (!picture.exists()) {
				return;
			}

			String path = getExternalFilesDir(Environment.DIRECTORY_DCIM)
					.getPath() + "/_" + SelectImgActivity.count + "temp.jpg";
			String nameString = getExternalFilesDir(Environment.DIRECTORY_DCIM)
					.getPath();
			String nameString2 = "_" + SelectImgActivity.count + "temp.jpg";
			// The camera file is passed as both the clip source and the clip destination.
			ClipActivity.onStar(SelectImgActivity.this, path,
					nameString, nameString2,PHOTORESOULT);
		}

		// ClipActivity reports success through the "success" extra; a missing extra counts as
		// failure.
		if (requestCode == PHOTORESOULT && data != null) {
			boolean isClip = data.getBooleanExtra("success", false);
			if (isClip) {
				picture = new File(getExternalFilesDir(
						Environment.DIRECTORY_DCIM).getPath()
						+ "/_" + SelectImgActivity.count + "temp.jpg");

				if (picture.exists()) {
					// When the picker was opened for a result, the path goes back as result code 4
					// under "img"; otherwise a new CreateMyFeedActivity is started with the topic
					// and the path.
					if (fromCreateFeed) {
						Intent intent = new Intent(SelectImgActivity.this,
								CreateMyFeedActivity.class);
						intent.putExtra("img", getExternalFilesDir(
								Environment.DIRECTORY_DCIM).getPath()
								+ "/_" + SelectImgActivity.count + "temp.jpg");
						setResult(4, intent);
					} else {
						CreateMyFeedActivity.onStar(
								SelectImgActivity.this,
								mTopic,
								getExternalFilesDir(
										Environment.DIRECTORY_DCIM).getPath()
										+ "/_" + SelectImgActivity.count
										+ "temp.jpg");
					}
					// The count is raised and saved only after a successful hand-off, so a failed
					// or cancelled clip reuses the same file name next time.
					sharePreferenUtil.setInteger(COUNT, ++count);
					finish();
				}
			}
		}
	}
}
