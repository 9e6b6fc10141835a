/*
 * Shows a dialog with one message and one button: onCreate puts the constructor's text into
 * content_tv, and a click on clickbtn hands that same text to the listener, then dismisses. The
 * constructor only stores values; the views exist only after onCreate, which Dialog runs on first
 * show.
 */
package com.vellarex.haigou.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellarex.haigou.R;

/*
 * 自定义提示窗口，点击按钮后关闭
 */
public class CustomDialog extends Dialog {
 
	EditText etName;
    //提示内容文本
    private String name;
    //点击监听
    private OnCustomDialogListener customDialogListener;
 
    /**
     * 自定义dialogd的点击事件接口
     *
     */
    public interface OnCustomDialogListener{
    	/**
    	 * Receives the text the dialog was built with, not anything the user entered.
    	 */
    	public void back(String str);
    }
    
    /**
     * 构造函数 
     * @param context 上下文
     * @param name 提示内容
     * @param customDialogListener 点击事件
     */
    public CustomDialog(Context context,String name,
            OnCustomDialogListener customDialogListener){
        super(context);
        this.name = name;
        this.customDialogListener = customDialogListener;
        
        setTitle(null);
    }
 
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android throws
        // when a window feature is requested after content is added.
        this.  requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_dialog);
 
        Button clickBtn = (Button)findViewById(R.id.clickbtn);
        clickBtn.setOnClickListener(clickListener);
 
        TextView content_tv = (TextView)findViewById(R.id.content_tv);
        content_tv.setText(this.name);
    }
 
    private View.OnClickListener clickListener = new android.view.View.OnClickListener(){
 
        @Override
        public void onClick(View v) {
    		// The listener may be null; the dialog still closes either way.
    		if (customDialogListener != null) {
    			customDialogListener.back(name);
    		}
    		CustomDialog.this.dismiss();
        }
         
    };
 
}
