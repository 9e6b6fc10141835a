/*
 * Edits a feed text and returns it to the caller. onStar starts the screen with request code 1 and
 * the current text, and onCreate puts that text into the field. The right title button cuts the
 * text to 999 characters, sets result code 1 with the text under "txt_feed", and finishes. The
 * left button finishes without setting a result.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;

public class EditMyFeedActivity extends BaseActivity {
    /**
     * Intent key that onStar and onCreate share for the starting text.
     */
    private  static final String FEED_TXT = "feed_txt";
    private EditText edit_txt;
    private TitleBar mTitleBar;
    @Override
    protected void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	setContentView(R.layout.edit_myfeed);
	edit_txt = (EditText)findViewById(R.id.edit_txt);
	titleBar();
        String txt =  getIntent().getStringExtra(FEED_TXT);
        // A null extra leaves the field empty. Otherwise the cursor goes after the last character
        // so that typing continues the text.
        if(txt != null){
            edit_txt.setText(txt);
            edit_txt.setSelection(txt.length());
        }
        edit_txt.addTextChangedListener(new TextWatcher() {
            private int selectionEnd;
            
    	    @Override
    	    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
    		    int arg3) {
    		
    	    }
    	    @Override
    	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
    		    int arg3) {
    		
    	    }
    	    @Override
    	    public void afterTextChanged(Editable s) {
    		selectionEnd = edit_txt.getSelectionEnd();
    		  int tempSelection = selectionEnd;
    		  edit_txt.setSelection(tempSelection);
    	    }
        });
    }
    
    private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("我的故事",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG viewFlag) {
				switch(viewFlag) {
					case CHILD_LEFT_BUTTON:
						EditMyFeedActivity.this.finish();
						break;
					case CHILD_RIGHT_BUTTON:
					    String txt = edit_txt.getText().toString();
					    if(txt == null){
					        txt = "";
					    }
					    // Longer input is cut to its first 999 characters, and a toast is shown
					    // before the result is sent; for example, 1200 characters become 999.
					    if(txt.length() > 999){
					        txt = txt.substring(0, 999);
					        showToast("您输入的文字大于1000字");
					    }
					    Intent intent = new Intent(EditMyFeedActivity.this, CreateMyFeedActivity.class);
					    // The caller reads the edited text under this key from the returned
					    // Intent.
					    intent.putExtra("txt_feed", txt);
	                    EditMyFeedActivity.this.setResult(1, intent);
				   
						EditMyFeedActivity.this.finish();
						break;
				}
			}
		});
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Drops the field reference once the screen is destroyed.
	edit_txt = null;
    }
    @Override
    protected void reInitData() {
    }
    /**
     * @param context
     */
    public static final void onStar(Activity context,String text) {
        Intent intent = new Intent(context,EditMyFeedActivity.class);
        intent.putExtra(FEED_TXT, text);
	context.startActivityForResult(intent, 1);
    }
    
    private void openKeyboard(Handler mHandler, final int delay){
	  mHandler.postDelayed(new Runnable() {
	      @Override
	      public void run() {
		  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		  imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	      }
	  }, delay);

    }
   
    
}
