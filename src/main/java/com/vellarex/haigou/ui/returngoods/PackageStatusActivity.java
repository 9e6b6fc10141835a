/*
 * Lets the user pick a package condition from a list handed in by the launcher and, when that
 * condition needs evidence, attach up to four cropped photos, then returns the choice and photo
 * paths to the caller. onStar starts the screen with the options, the earlier choice and earlier
 * photo paths, and init and initUI build one row per option and restore that state. Tapping a
 * photo slot stores the slot in image_flag and opens a popup. Camera or gallery results go through
 * the crop activity, then onActivityResult saves the crop through saveBitmap and updates the slot,
 * while delete goes through refreshView. imagePathList, BitmapDrawablePathList and photoCount are
 * shared by these steps and indexed by slot, index 0 being slot 1, and backData, reached from both
 * title buttons and the back key, sets the result and finishes.
 */
package com.vellarex.haigou.ui.returngoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CommitImage;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the four photo slot buttons and ControlJumpUtil, whose reInitData
 * is left empty.
 */
public class PackageStatusActivity extends BaseActivity implements
		OnClickListener,ControlJumpUtil {
	/**
	 * ORDER, NAME and IMGLIST are the extra keys written by onStar and read back in init; init
	 * reads the name with the literal "name", which has the same value as NAME.
	 */
	private static final String ORDER = "orderItem";
	private static final String PREFERENCES_FILE_NAME = "apply_return_goods_";
	private Context mContext;
	private RelativeLayout parent_view;
	/* 请求码 */
	public static final int NONE = 0;
	/**
	 * These request codes chain in order: camera (PHOTOHRAPH) or gallery (PHOTOZOOM) leads to crop
	 * (PHOTORESOULT). NONE is also compared against the result code, where it matches
	 * Activity.RESULT_CANCELED, which is 0.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;// 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private CommitImage add_btn_1;
	private CommitImage add_btn_2;
	private CommitImage add_btn_3;
	private CommitImage add_btn_4;
	/**
	 * Holds the saved photo paths by slot, index 0 for slot 1, and BitmapDrawablePathList holds
	 * the matching drawables at the same indexes, so both must be changed together.
	 */
	private ArrayList<String> imagePathList;
	private ArrayList<BitmapDrawable> BitmapDrawablePathList;
	/**
	 * Evaluated once when the activity is constructed; the trailing slash lets saveBitmap append a
	 * file name directly to form the stored path.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory() + "/vellarex/";
	// 分别记录点击的add, 图片的个数, 图片的标签,添加仍是删除
	private int photoCount = 0;
	/**
	 * The 1-based slot last tapped, set in onClick before the popup opens and read later by
	 * onActivityResult, saveBitmap and refreshView, so it must stay unchanged until the photo
	 * result returns.
	 */
	private int image_flag = 1;
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	private boolean flag4 = false;
	List<ReturnTypeBean> mList;
	private List<ReturnTypeBean> mlist = null;
	private List<String> imgList = null;
	private LinearLayout item;
	/**
	 * One TextView and one ImageView per rendered row, added in the same order, so setStatus can
	 * reset every row by a shared index.
	 */
	private List<TextView> listTextView = new ArrayList<TextView>();
	private List<ImageView> listImageView = new ArrayList<ImageView>();
	private String key1 = null;
	private String key2 = null;
	private String key3 = null;
	private TitleBar mTitleBar;
	private String name;
	private LinearLayout linear_bad;
	private static final String CONTENT = "content";
	private static final String NAME = "name";
	private static final String IMGLIST="imgList";
	private String content = "";
	/**
	 * 是否展示拍照
	 */
	private boolean flag = false;
	/**
	 * Stays -1 until a row is preselected or tapped, and is returned to the caller as
	 * package_statue_int.
	 */
	private int status = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before click and titleBar because it looks up the slot buttons those
		// methods use.
		this.setContentView(R.layout.package_status);
		init();
		click();
		titleBar();
	}



	/**
	 * Both the back and finish title buttons call backData, so either one returns the current
	 * choice and photos rather than discarding them.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("包装完好度", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

					@Override
					public void onClick(
							View view,
							com.vellarex.haigou.ui.TitleBar.TITLE_CHILDVIEW_FLAG flag) {
						switch (flag) {
						case CHILD_LEFT_BUTTON:
							backData();
							break;
						case CHILD_RIGHT_BUTTON:
							backData();
							break;
						default:
							break;
						}
					}
				});
	}

	private void init() {
		mContext=getBaseContext();
		parent_view = (RelativeLayout) findViewById(R.id.parent_view);
		imagePathList = new ArrayList<String>();
		BitmapDrawablePathList = new ArrayList<BitmapDrawable>();
		linear_bad= (LinearLayout) findViewById(R.id.linear_bad);
		add_btn_4 = (CommitImage) findViewById(R.id.add_btn_4);
		add_btn_3 = (CommitImage) findViewById(R.id.add_btn_3);
		add_btn_2 = (CommitImage) findViewById(R.id.add_btn_2);
		add_btn_1 = (CommitImage) findViewById(R.id.add_btn_1);
		item = (LinearLayout) findViewById(R.id.item);
		// Unchecked casts: the extras must hold lists of the right element type, as onStar puts
		// them there.
		mlist = (List<ReturnTypeBean>) getIntent().getSerializableExtra(ORDER);
		imgList=(List<String>)getIntent().getSerializableExtra(IMGLIST);
		if (mlist == null) {
			showToast("包裹状态无数据");
			// finish does not end onCreate, so click and titleBar still run on this path.
			finish();
		} else {
			// The earlier chosen condition text; initUI compares it with each option to preselect
			// a row.
			name = getIntent().getStringExtra("name");
			initUI();
		}
	}
	private void click(){
		add_btn_1.setOnClickListener(this);
        add_btn_2.setOnClickListener(this);
        add_btn_3.setOnClickListener(this);
        add_btn_4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn_1:
			image_flag = 1;
			showDialog();
			break;
		case R.id.add_btn_2:
			image_flag = 2;
			showDialog();
			break;
		case R.id.add_btn_3:
			image_flag = 3;
			showDialog();
			break;
		case R.id.add_btn_4:
			image_flag = 4;
			showDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Puts every row back to its unselected look (black text, hidden mark) before a tapped row is
	 * highlighted.
	 */
	private void setStatus() {
		for (int i = 0; i < listTextView.size(); i++) {
			TextView tv = listTextView.get(i);
			ImageView img = listImageView.get(i);
			if (tv != null && img != null) {
				tv.setTextColor(getResources().getColor(R.color.black));
				img.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds one clickable row per non-null option and, for the row whose text equals name,
	 * restores its selection, status and earlier photos.
	 */
	private void initUI() {
		if(mlist != null && mlist.size()>=1){
			listTextView.clear();
			listImageView.clear();
			// Old rows and view lists are cleared first so that calling this again does not
			// duplicate rows or leave stale entries for setStatus.
			if (item != null && item.getChildCount() > 0) {
				item.removeAllViews();
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < mlist.size(); i++) {
				final ReturnTypeBean bean = mlist.get(i);
				if(bean !=null){
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.package_status_item, null);
					RelativeLayout layout1 = (RelativeLayout) layout.findViewById(R.id.lay_clicl);
					final TextView status_name = (TextView) layout.findViewById(R.id.status_name);
					final ImageView img_click = (ImageView) layout.findViewById(R.id.img_click);
					img_click.setVisibility(View.INVISIBLE);
					status_name.setText(bean.getContent());
					listTextView.add(status_name);
					listImageView.add(img_click);
					// Reset to the incoming name on every pass, so until the user taps a row the
					// returned label is that name, even when no option matches it.
					content = name;
					if(name != null && !"".equals(name.trim())){
						// Only an exact text match is preselected; a blank or null name leaves
						// every row unselected.
						if (name.equals(bean.getContent())) {
							status = bean.getStatus();
							img_click.setVisibility(View.VISIBLE);
							status_name.setTextColor(getResources().getColor(R.color.title_bg));
							if (bean.isNeedPic()) {
								linear_bad.setVisibility(View.VISIBLE);
								flag = true;
								// Restores earlier photos into the first slots and shows the next
								// slot as an empty add button. Example: two paths fill slots 1 and
								// 2, show slot 3 and set photoCount to 2; four paths fill every
								// slot; a list larger than four restores nothing.
								if(imgList!=null && imgList.size()>0){
									if(imgList.size()==1){
										// BitmapDrawable(String) decodes the image from the file
										// path, so the stored paths must point to readable image
										// files.
										BitmapDrawable b = new BitmapDrawable(imgList.get(0));
										add_btn_1.setVisibility(View.VISIBLE);
										add_btn_2.setVisibility(View.VISIBLE);
										add_btn_1.setBackgroundDrawable(b);
										imagePathList.add(imgList.get(0));
										BitmapDrawablePathList.add(0, b);
										photoCount=1;
									}else if(imgList.size()==2){
										BitmapDrawable b1 = new BitmapDrawable(imgList.get(0));
										 BitmapDrawable b2 = new BitmapDrawable(imgList.get(1));
										 
										 add_btn_1.setVisibility(View.VISIBLE);
										 add_btn_2.setVisibility(View.VISIBLE);
											add_btn_3.setVisibility(View.VISIBLE);
										 add_btn_1.setBackgroundDrawable(b1);
										 add_btn_2.setBackgroundDrawable(b2);
										 imagePathList.add(imgList.get(0));
										 imagePathList.add(imgList.get(1));
										 
										 
										 
										 BitmapDrawablePathList.add(0, b1);
										 BitmapDrawablePathList.add(1, b2);
										 photoCount=2;
									}else if(imgList.size()==3){
										BitmapDrawable b1 = new BitmapDrawable(imgList.get(0));
										 BitmapDrawable b2 = new BitmapDrawable(imgList.get(1));
										 BitmapDrawable b3 = new BitmapDrawable(imgList.get(2));
										 
										 add_btn_1.setVisibility(View.VISIBLE);
										 add_btn_2.setVisibility(View.VISIBLE);
										 add_btn_3.setVisibility(View.VISIBLE);
										 add_btn_4.setVisibility(View.VISIBLE);
										 add_btn_1.setBackgroundDrawable(b1);
										 add_btn_2.setBackgroundDrawable(b2);
										 add_btn_3.setBackgroundDrawable(b3);
										 imagePathList.add(imgList.get(0));
										 imagePathList.add(imgList.get(1));
										 imagePathList.add(imgList.get(2));
										 
										 
										 
										 
										 BitmapDrawablePathList.add(0, b1);
										 BitmapDrawablePathList.add(1, b2);
										 BitmapDrawablePathList.add(2, b3);
										 photoCount=3;
									}else if(imgList.size()==4){
										BitmapDrawable b1 = new BitmapDrawable(imgList.get(0));
										 BitmapDrawable b2 = new BitmapDrawable(imgList.get(1));
										 BitmapDrawable b3 = new BitmapDrawable(imgList.get(2));
										 BitmapDrawable b4 = new BitmapDrawable(imgList.get(3));
										 add_btn_1.setVisibility(View.VISIBLE);
										 add_btn_2.setVisibility(View.VISIBLE);
										 add_btn_3.setVisibility(View.VISIBLE);
										 add_btn_4.setVisibility(View.VISIBLE);
										 add_btn_1.setBackgroundDrawable(b1);
										 add_btn_2.setBackgroundDrawable(b2);
										 add_btn_3.setBackgroundDrawable(b3);
										 add_btn_4.setBackgroundDrawable(b4);
										 imagePathList.add(imgList.get(0));
										 imagePathList.add(imgList.get(1));
										 imagePathList.add(imgList.get(2));
										 imagePathList.add(imgList.get(3));
										 photoCount=4;
										 BitmapDrawablePathList.add(0, b1);
										 BitmapDrawablePathList.add(1, b2);
										 BitmapDrawablePathList.add(2, b3);
										 BitmapDrawablePathList.add(3, b4);
									}
								}
							} else {
								flag = false;
								linear_bad.setVisibility(View.GONE);
							}
						} else {
							img_click.setVisibility(View.GONE);
						}
					}
					// Selecting a row replaces the earlier choice: every row is reset, this one is
					// highlighted, and content, status and the photo area follow this option.
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setStatus();
							img_click.setVisibility(View.VISIBLE);
							status_name.setTextColor(getResources().getColor(R.color.title_bg));
							content = bean.getContent();
							status = bean.getStatus();
							// flag records whether photos are needed; backData relies on it to
							// decide whether the photo paths are returned.
							if (bean.isNeedPic()) {
								flag = true;
								linear_bad.setVisibility(View.VISIBLE);
							} else {
								flag = false;
								linear_bad.setVisibility(View.GONE);
							}
						}
					});
					item.addView(layout);
				}
				
			}
		}
		
	}

	/**
	 * The popup is anchored to parent_view, so it only opens when that view was found in the
	 * layout.
	 */
	private void showDialog() {
		if (parent_view != null) {
			showPopupWindows(this, parent_view);
		}
	}

	/**
	 * Shows a bottom sheet with camera, gallery, delete and cancel actions for the slot in
	 * image_flag; each action dismisses the popup.
	 */
	public void showPopupWindows(Activity mContext, View parent) {
		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		final PopupWindow dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside touch so that tapping outside the
		// popup dismisses it.
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0); 
		dialog.update();

		Button delete_btn = (Button) view.findViewById(R.id.item_popupwindows_delete);
		LinearLayout delete_item = (LinearLayout) view.findViewById(R.id.delete_item);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Delete is offered only for a slot that already holds a photo. Example: with photoCount
		// 2, slot 2 shows delete and slot 3 does not.
		if (image_flag<=photoCount) {
			delete_item.setVisibility(View.VISIBLE);
		} else {
			delete_item.setVisibility(View.GONE);
		}
		delete_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the photo in the tapped slot and shifts later photos forward.
				refreshView(image_flag);
				dialog.dismiss();
			}
		});
		// The old path for this slot is dropped only when the cropped photo returns, so saveBitmap
		// can insert the new path at the same index. Example: with three photos and slot 2 tapped,
		// index 1 is removed then and the new path is added at index 1.
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//调用图库
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});
		// Same slot handling as the gallery button. The full-size photo goes to temp.jpg at the
		// storage root, and onActivityResult reads it back from there.
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 拍照
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent1, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Handles the three steps of the photo chain. Camera and gallery results are both sent on to
	 * cropping, and the crop result is saved into the slot in image_flag. A cancelled result (code
	 * 0) is ignored at every step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != NONE) {
			// The camera result is read back from temp.jpg, where EXTRA_OUTPUT told the camera to
			// write, rather than from data.
			if (requestCode == PHOTOHRAPH) { // 拍照
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		           startPhotoZoom(Uri.fromFile(picture));
			}
			// Gallery and crop results carry their image in data, so both are skipped when data is
			// null; super.onActivityResult is reached only on this path.
			if(data!=null){
				if (requestCode == PHOTOZOOM) {
					// 读取相册缩放图片
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					// 处理结果
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The "data" extra holds the cropped bitmap because startPhotoZoom asked
						// for return-data.
						Bitmap photo = extras.getParcelable("data");
						 try {
			                    // 保存图片
			                    String oldPath = imagePathList.size() >= image_flag ? imagePathList.remove(image_flag - 1) : null;
			                    // The size before saving is the only sign of success, since
			                    // saveBitmap adds a path only when its folder check passes.
			                    int before = imagePathList.size();
			                    saveBitmap(photo);
			                    // If no path was saved, the slot keeps its old path. Otherwise each slot
			                    // shows the photo and reveals the next empty slot. The
			                    // drawable goes in at the same index as its path.
			                    if (imagePathList.size() == before) {
			                    	if (oldPath != null) imagePathList.add(image_flag - 1, oldPath);
			                    } else if (image_flag == 1) {
			                    	BitmapDrawable bd1=new BitmapDrawable(photo);
			                        add_btn_1.setBackgroundDrawable(bd1);
			                        if (oldPath != null) BitmapDrawablePathList.set(0, bd1); else BitmapDrawablePathList.add(0,bd1);
			                        photoCount = Math.max(photoCount, 1);
			                        add_btn_2.setVisibility(View.VISIBLE);
			                    } else if (image_flag == 2) {
			                    	BitmapDrawable bd2=new BitmapDrawable(photo);
			                        add_btn_2.setBackgroundDrawable(bd2);
			                        add_btn_3.setVisibility(View.VISIBLE);
			                        if (oldPath != null) BitmapDrawablePathList.set(1, bd2); else BitmapDrawablePathList.add(1,bd2);
			                        photoCount = Math.max(photoCount, 2);
			                    } else if (image_flag == 3) {
			                    	BitmapDrawable bd3=new BitmapDrawable(photo);
			                        add_btn_3.setBackgroundDrawable(bd3);
			                        add_btn_4.setVisibility(View.VISIBLE);
			                        if (oldPath != null) BitmapDrawablePathList.set(2, bd3); else BitmapDrawablePathList.add(2,bd3);
			                        photoCount = Math.max(photoCount, 3);
			                    } else if (image_flag == 4) {
			                    	BitmapDrawable bd4=new BitmapDrawable(photo);
			                        add_btn_4.setBackgroundDrawable(bd4);
			                        if (oldPath != null) BitmapDrawablePathList.set(3, bd4); else BitmapDrawablePathList.add(3,bd4);
			                        photoCount = Math.max(photoCount, 4);
			                    }
			                } catch (IOException e) {
			                    e.printStackTrace();
			                }
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			
		}

	}

	/*
	 * 把图片缩放
	 */
	public void startPhotoZoom(Uri uri) {
		// Opens the crop activity on the image at uri with a 1:1 aspect ratio and a 300 by 300
		// output, and asks for the bitmap to come back in the result under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	

	 /**
	  * Writes the bitmap as a PNG named after the current time in milliseconds under FILE_PATH,
	  * and inserts that path into imagePathList at index image_flag minus 1.
	  */
	 public void saveBitmap(Bitmap bitmap) throws IOException {
	        File savePath = new File(FILE_PATH);
	        // A failed storage check is only logged; the method goes on to the folder check either
	        // way.
	        if (!FileUtil.checkStorable(savePath)) {
	            try {
	                throw new Exception("the save path not available!");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        // Only when FileUtil.isFolderExists reports the folder is a path added and a file
	        // written; otherwise the list is left unchanged.
	        if (FileUtil.isFolderExists(FILE_PATH)) {
	            File file = null;
	            if (image_flag == 1) {
	                String fileName = System.currentTimeMillis() + ".png";
	                file = new File(FILE_PATH, fileName);
	                // The path is inserted before the file is written, so the caller sees the list
	                // grow even if compress or the stream fails.
	                imagePathList.add(0, FILE_PATH + fileName);

	            } else if (image_flag == 2) {
	                String fileName = System.currentTimeMillis() + ".png";
	                file = new File(FILE_PATH, fileName);
	                imagePathList.add(1, FILE_PATH + fileName);

	            } else if (image_flag == 3) {
	                String fileName = System.currentTimeMillis() + ".png";
	                file = new File(FILE_PATH, fileName);
	                imagePathList.add(2, FILE_PATH + fileName);

	            } else if (image_flag == 4) {
	                String fileName = System.currentTimeMillis() + ".png";
	                file = new File(FILE_PATH, fileName);

	                imagePathList.add(3, FILE_PATH + fileName);
	            }
	            try {
	                FileOutputStream out = new FileOutputStream(file);
	                // PNG is lossless, so the quality value of 100 has no effect on the output.
	                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
	                    out.flush();
	                    out.close();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }

	 /**
	  * Removes the photo at the given slot from both lists, then redraws every slot from the
	  * shortened drawable list and shows the add icon in the first empty slot.
	  */
	 private void refreshView(int image_flag) {
	        imagePathList.remove(image_flag - 1);
	        BitmapDrawablePathList.remove(image_flag - 1);
	        // Branches on the count before deleting. Example: with photoCount 3 and slot 1
	        // deleted, the lists become [b,c], slots 1 and 2 show b and c, slot 3 shows the add
	        // icon, slot 4 is hidden, and photoCount is 2.
	        if (photoCount == 1) {
	            photoCount = 0;
	            add_btn_1.setVisibility(View.VISIBLE);
	            add_btn_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
	            add_btn_2.setVisibility(View.GONE);
	            add_btn_3.setVisibility(View.GONE);
	            add_btn_4.setVisibility(View.GONE);
	        } else if (photoCount == 2) {
	            photoCount = 1;
	            add_btn_1.setVisibility(View.VISIBLE);
	            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
	            add_btn_2.setBackgroundDrawable(getResources().getDrawable(
	                    R.drawable.bl_android_720_wxm_icon_add));
	            add_btn_2.setVisibility(View.VISIBLE);
	            add_btn_3.setVisibility(View.GONE);
	            add_btn_4.setVisibility(View.GONE);
	        } else if (photoCount == 3) {
	            photoCount = 2;
	            add_btn_1.setVisibility(View.VISIBLE);
	            add_btn_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
	            add_btn_2.setVisibility(View.VISIBLE);
	            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
	            add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
	            add_btn_3.setVisibility(View.VISIBLE);
	            add_btn_4.setVisibility(View.GONE);
	        } else if (photoCount == 4) {
	            photoCount = 3;
	            add_btn_1.setVisibility(View.VISIBLE);
	            add_btn_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
	            add_btn_2.setVisibility(View.VISIBLE);
	            add_btn_3.setVisibility(View.VISIBLE);
	            add_btn_4.setVisibility(View.VISIBLE);
	            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
	            add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
	            add_btn_3.setBackgroundDrawable(BitmapDrawablePathList.get(2));
	        }
	    }





	/**
	 * Launches this screen with the options, the earlier choice and the earlier photo paths; both
	 * lists are cast to Serializable, so at runtime they must be serializable, as ArrayList is.
	 */
	public final static void onStar(Activity context, List<ReturnTypeBean> mList, String name,List<String> imgList){
		Intent intent = new Intent(context, PackageStatusActivity.class);
		intent.putExtra(ORDER,(Serializable) mList);
		intent.putExtra(NAME, name);
		intent.putExtra(IMGLIST, (Serializable)imgList);
		// The request code 100001 matches the result code set in backData.
		context.startActivityForResult(intent, 100001);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void reInitData() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the current selection through backData instead of simply closing
		// the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backData();
		}
		return false;
	}
	
	/**
	 * Returns the chosen label, photo paths, photo flag and status to the caller, then finishes.
	 */
	private void backData(){
		// When the selected option needs no photos, any paths gathered earlier are dropped so none
		// are returned.
		if(!flag && imagePathList != null && imagePathList.size()>0){
			imagePathList.clear();
		}
		Intent data = new Intent(this, ApplyReturnActivity.class);
		data.putExtra("package_statue_str", content);
		data.putExtra("package_img_list", (Serializable)imagePathList);
		data.putExtra("package_img_flag", flag);
		data.putExtra("package_statue_int", status);
		// The result code is 100001 rather than RESULT_OK, so the caller must check for this
		// value.
		setResult(100001, data);
		finish();
	}
	
	
	
	
}
