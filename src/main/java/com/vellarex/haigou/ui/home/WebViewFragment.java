/*
 * Shows HomePageActivity.webViewUrl in a WebView with JavaScript on, zoom off and the app's
 * UserAgentInfo placed before the default user agent. When ShoppingCartNewHelper reports a login
 * and the stored cookie string holds a sessionid part, that part is sent as a Cookie header on the
 * first load. Every link the page opens is also handed to ActivityUtil.nativeToOtherView, and the
 * title bar shows HomePageActivity.firstBarName.
 */
package com.vellarex.haigou.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌网页Fragment
 *
 */
public class WebViewFragment extends BaseFragment
{


    private View view;
    private WebView webView;
    private TitleBar mTitleBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.webview, null);


        Button basicData=(Button)view.findViewById(R.id.bnt111);
        basicData.setVisibility(View.GONE);

        webView=(WebView)view.findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(false) ;
        webView.getSettings().setSupportZoom(false) ;
        // 获取WebSettings对象
        final WebSettings wSet = webView.getSettings();

        // 设置为可javascript脚本
        wSet.setJavaScriptEnabled(true);


        String UserAgent = MyApplication.UserAgentInfo + " "
                + wSet.getUserAgentString();

        wSet.setUserAgentString(UserAgent);
        if (ShoppingCartNewHelper.iSLogined()) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            String cookies = MyApplication.cookies_value;
            if(cookies!=null&&!"".equals(cookies)){
                // Keeps the text from "sessionid" up to, but not including, the last character.
                // For example, "a=1; sessionid=xyz;" has indexOf 5 and length 18, giving
                // "sessionid=xyz". If there is no match, or the match starts at the last
                // character, the page loads without the header.
                int indexOf = cookies.indexOf("sessionid");
                int length = cookies.length()-1;
                if(indexOf>=0&&indexOf<length){
                    cookies = cookies.substring(indexOf, length);
                    extraHeaders.put("Cookie", cookies);
                    webView.loadUrl(HomePageActivity.webViewUrl,extraHeaders);
                }else {
                    webView.loadUrl(HomePageActivity.webViewUrl);
                }
            }else {

                webView.loadUrl(HomePageActivity.webViewUrl);
            }
        }else {

            webView.loadUrl(HomePageActivity.webViewUrl);
        }

        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each non-empty URL goes to nativeToOtherView first. Returning the default
                // WebViewClient result, false, lets the WebView load the URL as well.
                if (url != null && !"".equals(url))
                    ActivityUtil.nativeToOtherView(url, getActivity());
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        titleBar();
        return view;
    }
    private void titleBar() {
        // Needs view, which onCreateView sets before calling this as its last step.
        mTitleBar = (TitleBar) view.findViewById(R.id.layout_title);
        mTitleBar.setPageTitle(HomePageActivity.firstBarName, 0);
    }

    @Override
    public void onSelectedFragment(boolean aSelected)
    {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


}
