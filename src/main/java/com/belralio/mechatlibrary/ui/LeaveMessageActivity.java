/*
 * Collects a message and a contact entry from the user, checks both, and posts them as a form to a
 * remote leave-message endpoint. A confirm click runs the content check and then the contact
 * check. The contact check also stores the recognised contact kind in currentContact, which the
 * click handler prefixes to the contact value. The post also carries a cookie read from default
 * shared preferences. A JSON reply whose success flag is true closes the screen, while a false
 * flag or an HTTP failure shows a failure toast and keeps the screen open.
 */
package com.belralio.mechatlibrary.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belralio.mechatlibrary.utils.HttpUtils_2;
import com.belralio.mechatlibrary.utils.LogUtils;
import com.belralio.mechatlibrary.utils.MResource;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivity extends Activity {
    private static final String TAG = "LeaveMessageActivity";
    private SharedPreferences sp;
    private EditText inputContentEv;
    private EditText inputContactEv;
    /**
     * Starts as the QQ label but is overwritten by verifyContactInput on every accepted submit, so
     * the prefix sent always matches the latest contact check.
     */
    private String currentContact = "QQ";
    private Button confirmBtn;
    private View backBtn;
    private static final String QQ = "QQ";
    private static final String PHONE = "tel";
    private static final String EMAIL = "email";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "mc_leave_message_activity"));
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        inputContentEv = (EditText)findViewById(MResource.getIdByName(this, "id", "inputContentEv"));
        inputContactEv = (EditText)findViewById(MResource.getIdByName(this, "id", "inputContactEv"));

        confirmBtn = (Button)findViewById(MResource.getIdByName(this, "id", "confirmBtn"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The && short-circuits, so the contact check and its toast run only once the
                // content is non-blank.
                if (verifyContentInput() && verifyContactInput()){
                    Map<String, String> params = new HashMap<>();
                    params.put("unitid","YOUR_UNIT_ID");
                    params.put("content", inputContentEv.getText().toString());
                    // Sends the kind label and the raw text joined by a colon, e.g. "13812345678"
                    // becomes "tel:13812345678".
                    params.put("contact",currentContact+":"+inputContactEv.getText().toString());
                    LogUtils.i(TAG, "currentContact = " + currentContact);
                    LogUtils.i(TAG,"content = "+inputContentEv.getText().toString());
                    LogUtils.i(TAG,"contact = "+inputContactEv.getText().toString());
                    params.put("referer","");
                    // Holds null when no cookie has been saved under that key.
                    params.put("cookie", getCookie());

                    RequestParams requestParams = new RequestParams(params);
                    HttpUtils_2.post("https://android.meiqia.com/", "unit/createleavemsg/", requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            LogUtils.i(TAG, "suc = " + response);
                            try {
                                // getBoolean throws JSONException if the key is missing or not a
                                // boolean; the catch below only prints the trace, so the user sees
                                // no toast in that case.
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    Toast.makeText(getApplicationContext(), "LeaveMessage Success!", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "LeaveMessage failed!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs when the request fails or the reply cannot be parsed as a JSON
                        // object; errorResponse may then be null.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getApplicationContext(), "LeaveMessage failed!", Toast.LENGTH_SHORT).show();
                            LogUtils.i(TAG, "failed = " + errorResponse);
                        }
                    });
                }
            }
        });

        backBtn = findViewById(MResource.getIdByName(this, "id", "chat_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns false and shows a toast when the text is empty or only whitespace; otherwise it
     * returns true.
     */
    private boolean verifyContentInput() {
        boolean b = true;
        if (inputContentEv.getText() == null || inputContentEv.getText().toString().trim().equals("")){
            b = false;
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Tries the patterns in order, phone, then email, then digits only. The order matters because
     * any 11-digit number starting with 1 would also pass the digits-only test. For example,
     * "13812345678" gives tel, while "123456" gives the QQ label. Untrimmed text is matched, so
     * leading or trailing spaces make every pattern fail.
     */
    private boolean verifyContactInput() {
        boolean b = true;
        if (inputContactEv.getText() == null || inputContactEv.getText().toString().trim().equals("")){
            b = false;
            Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
        } else{
            LogUtils.i(TAG,"inputContactEv = -"+inputContactEv.getText().toString()+"-");
            String contact = inputContactEv.getText().toString();
            if (isCellphone(contact )){
                b = true;
                currentContact = PHONE;
            } else if (isEmail(contact )){
                b = true;
                currentContact = EMAIL;
            } else if (isQQ(contact)){
                b = true;
                currentContact = QQ;
            } else {
                b = false;
                Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
            }
        }

        return b;
    }
    public static boolean isEmail(String email){
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p=Pattern.compile(str);
        Matcher m=p.matcher(email);
        LogUtils.i(TAG,"isEmail = "+m.matches());
        return m.matches();
    }
    public static boolean isCellphone(String inputText) {
        // matches() requires the whole string, so this accepts exactly 11 digits whose first digit
        // is 1.
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(inputText);
        LogUtils.i(TAG,"isCellphone = "+m.matches());
        return m.matches();
    }
    public static boolean isQQ(String inputText){
        // Any run of digits passes, including the empty string, which the blank check in
        // verifyContactInput rules out before this is reached.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(inputText);
        LogUtils.i(TAG,"isQQ = "+m.matches());
        return m.matches();
    }

    /**
     * Reads the "mechat_cookie" entry, defaulting to null, from the preferences loaded in
     * onCreate, so it must not run before onCreate.
     */
    private String getCookie(){
        String cookie =  sp.getString("mechat_cookie",null);
        return cookie ;
    }
}
