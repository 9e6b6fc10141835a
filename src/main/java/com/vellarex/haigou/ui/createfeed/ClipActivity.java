/*
 * Lets the user crop one image and writes the crop to a file that the caller chooses. onStar packs
 * the source path, target directory, file name and request code into the Intent, and onCreate
 * reads them back, loads the image into the clip layout and wires up the buttons. Tapping the crop
 * button takes the clipped Bitmap and passes it to saveBitmap. saveBitmap writes it as PNG on a
 * new thread, then on the main looper returns a result carrying a success flag and closes the
 * screen. The click handler and saveBitmap share the isClipining flag.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.createfeed.clip.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipActivity extends BaseActivity {
    private ClipImageLayout clip_layout;
    private ImageView cancle;
    private TextView clip_img;
    /**
     * Set to true when a save starts; the crop button checks it so that later taps show a toast
     * instead of starting a second write.
     */
    private boolean isClipining = false;
    /**
     * Read from the Intent and passed back as the result code, so the caller gets back the number
     * it launched with; it is -1 when the extra is absent.
     */
    private int requestCode;
    private String fileName, fileDir;
    private TitleBar mTitleBar;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.create_feed_clip);
        String imgPath = getIntent().getStringExtra("imgurl");
        // A null or empty path leaves nothing to crop, so the screen closes at once and the rest
        // of setup is skipped.
        if (imgPath == null || "".equals(imgPath)) {
            showToast("图片错误");
            finish();
            return;
        }
        requestCode = getIntent().getIntExtra("requestCode", -1);
        fileName = getIntent().getStringExtra("filename");
        fileDir = getIntent().getStringExtra("filedir");
        
        clip_layout = (ClipImageLayout) findViewById(R.id.clip_layout);
        clip_layout.setValue(this, imgPath);
        cancle = (ImageView) findViewById(R.id.cancle);
        clip_img = (TextView) findViewById(R.id.clip_img);
        
        titleBar();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clip_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // The crop is taken on the main thread before the flag is checked; only the file
                 // write moves to the worker thread.
                 Bitmap bitmap = clip_layout.clip();
                 showWaitingDialog("");
                if (!isClipining) {
                        saveBitmap(bitmap,fileDir,fileName);
                } else {
                    showToast("裁剪中");
                }
            }
        });

    }
    
    private void titleBar(){
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("裁剪", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG viewFlag) {
				switch (viewFlag) {
					case CHILD_LEFT_BUTTON:
						finish();
						break;
				}
			}
        });
    }

    @Override
    protected void reInitData() {
    	
    }
    
    /**
     * 保存图片
     * 
     * @param bm
     */
    public void saveBitmap( final Bitmap bm,final String fileDir,final String fileName) {
        isClipining = true;
        new Thread(  new  Runnable(){
            @Override
            public void run() {
                // Any existing file with this name is deleted first, so the new image replaces it.
                File f = new File(fileDir, fileName);
                if (f.exists()) {
                    f.delete();
                }
                boolean saved = false;
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    // PNG is lossless, so compress ignores the quality value 90.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    saved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                 // Result and finish go through the main looper because this code runs on the
                 // worker thread. This runs even after a caught exception; "success" reports whether
                 // the file was written.
                 final boolean success = saved;
                 Handler handler = new Handler(getMainLooper());  
                   handler.post(new Runnable(){  
                     public void run() {  
                         dismissWaitingDialog();
                         Intent intent = new Intent(ClipActivity.this, SelectImgActivity.class);
                         intent.putExtra("success", success);
                         setResult(requestCode, intent);
                         ClipActivity.this.finish();
                        }  
                      });  
            }
        }).start();

      
    }
    
    /**
     * Starts this screen for a result. requestCode is sent both as the Android request code and as
     * an extra, and it comes back as the result code.
     */
    public  static  final  void onStar(Activity context ,String imgPath,String fileDir,String fileName,int requestCode){
        Intent intent = new Intent(context, ClipActivity.class);
        intent.putExtra("imgurl", imgPath);
        intent.putExtra("filename", fileName);
        intent.putExtra("filedir", fileDir);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }
}
