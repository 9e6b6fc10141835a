/*
 * Shows a share sheet that turns launch extras into share text, a target link and an image, and
 * posts them through the social-share SDK to WeChat chat, WeChat Moments, Sina Weibo or QQ Zone.
 * It can also hand a cached product image to a feed-posting screen. onStar packs the extras, and
 * onCreate reads them into fields and uses the from flag to choose which rows are visible. Each
 * click handler first fills content and contentUrl with the from* helper that matches the flag,
 * then builds that platform's media and posts it. The image-post row downloads the picture when it
 * is not cached, and dowmloadAppHandler then drives loginClick. loginClick may open LoginActivity
 * and retry from onResume through the callback flag.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.createfeed.CreateMyFeedActivity;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

/***
 * 分享
 *
 */
public class ShareActivity extends Activity{
  /**
   * Share service fetched in onCreate under a fixed descriptor; every share handler and
   * onActivityResult use it, so it must be set before any row is clicked.
   */
  private UMSocialService mController;
  private RelativeLayout sina;
  private RelativeLayout qqzone;
  private RelativeLayout weixin_share_layout;
  private RelativeLayout hanfaner;
  private RelativeLayout whole_view;
  private Activity mActivity;
  /**
   * The same id registers UMWXHandler and creates the WeChat API instance in both WeChat
   * completion callbacks.
   */
  private String appID = "YOUR_WX_APP_ID";
  private String appKey = "YOUR_UMENG_APP_KEY";
  //分享内容
  private String content;
  //分享链接url
  private String contentUrl;
  /**
   * Set only when mFromFlag is 3, taken from WebViewActivity.capture_bitmap rather than from the
   * BITMAP extra; released in destory.
   */
  private Bitmap caputure_bmp;
  /**
   * Lets HanFanEr ignore clicks from the moment a download starts until the handler reports
   * failure (0) or completion (2).
   */
  private boolean isDownLoading = false;
  //分享page
  public final static String FROM = "from";
  /**
   * Static, so each onCreate overwrites it and every live instance reads the value of the most
   * recently created one.
   */
  public static int mFromFlag;
  private String img_url;
  private String title;
  private String content_des;
  private String product_id;
  private String price1;
  private String price2;
  /**
   * Local cache path of the product image, built in HanFanEr and passed to the feed screen by
   * loginClick.
   */
  private String imgPath = "";
  public static final String TITLE = "title";
  public static final String IMGURL = "img_url";
  public static final String CONTENT = "content";
  public static final String PRODUCT_ID = "product_id";
  public static final String PRICE1 = "price1";
  public static final String PRICE2 = "price2";
  public static final String BITMAP = "bitmap";
  /**
   * Runs on the thread that created the activity. what 0 means the download failed, 1 means it is
   * in progress, and 2 means the image file is ready, which continues into loginClick. HanFanEr
   * also posts 2 itself when the file is already cached.
   */
  private Handler dowmloadAppHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          isDownLoading = false;
          Toast.makeText(mActivity, "请检查网络后重试...", 3000).show();
          break;
        case 1:
          isDownLoading = true;
          break;
        case 2:
          isDownLoading = false;
          loginClick();
          break;
      }
    };
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.to_share_activity);
    
    sina = (RelativeLayout) findViewById(R.id.sina);
        qqzone = (RelativeLayout) findViewById(R.id.qqzone);
        weixin_share_layout = (RelativeLayout) findViewById(R.id.weixin_share_layout);
        hanfaner = (RelativeLayout) findViewById(R.id.hanfaner);
        // The image-post row starts hidden and is shown below only for flags 1 and 4.
        hanfaner.setVisibility(View.GONE);
    
        Intent intent = getIntent();//获得传过来的Intent对象
        if(intent != null){
          mFromFlag = intent.getIntExtra(FROM,0);
          title = intent.getStringExtra(TITLE);
          img_url = intent.getStringExtra(IMGURL);
          content_des = intent.getStringExtra(CONTENT);
          product_id = intent.getStringExtra(PRODUCT_ID);
          price1 = intent.getStringExtra(PRICE1);
          price2 = intent.getStringExtra(PRICE2);
          // Flag 3 means the caller is the web view, which leaves its screenshot in a static field
          // instead of passing it in the intent.
          if(mFromFlag == 3){
          	caputure_bmp = WebViewActivity.capture_bitmap;
        	}
          // Flag 5 hides the three share rows, and the image-post row stays gone, so none of the
          // rows named here is visible.
          if(mFromFlag == 5){
         	 sina.setVisibility(View.INVISIBLE);
            qqzone.setVisibility(View.INVISIBLE);
            weixin_share_layout.setVisibility(View.INVISIBLE);
          }else {
         	 sina.setVisibility(View.VISIBLE);
            qqzone.setVisibility(View.VISIBLE);
            weixin_share_layout.setVisibility(View.VISIBLE);
            if(mFromFlag == 1 || mFromFlag == 4){
              hanfaner.setVisibility(View.VISIBLE);
            }
          }
      	}
    
        mActivity = this;
        // The sheet is stretched to the full screen width in pixels and its height wraps its rows.
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        int heightPixels = metric.heightPixels;//高度（PX）
        whole_view = (RelativeLayout) findViewById(R.id.whole_view);        
        //设置整个分享的分类框的大小
        ViewGroup.LayoutParams laParams = whole_view.getLayoutParams();
        laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        laParams.width = width;
        whole_view.setLayoutParams(laParams);

    mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    //设置新浪SSO handler
    mController.getConfig().setSsoHandler(new SinaSsoHandler());
    
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // callback is true only after loginClick has opened LoginActivity; on return the post is
    // retried if the user is now logged in. The flag is cleared either way, so each login trip
    // allows one retry.
    if(callback){
      if(ShoppingCartNewHelper.iSLogined()){
        loginClick();
      }
      callback=false;
    }
  }

  /**
   * Link is WEBURL_NEW plus "h5/products/" plus the id; a null or empty price stays 0. The floats
   * are concatenated in Java float form, so a parsed value of 99 prints as "99.0" in the text.
   */
  private void fromProductDetailsActivity(){
    contentUrl = UrlUtil.WEBURL_NEW+"h5/products/"+ product_id;
    float pricef1 = 0;
    if(price1!= null && !"".equals(price1)){
      pricef1 = Util.StringToFloat(price1, 10);
    }
    float pricef2 = 0;
    if(price2!= null && !"".equals(price2)){
     pricef2 = Util.StringToFloat(price2, 10);
    }
    content = "蜜淘到手价只要约人民币:￥" + pricef1 + ",比国内便宜￥" + pricef2 + "元,立即下单";
  }
  
  /**
   * Links to the topic page for the id, with fixed text and no price.
   */
  private void fromToBuyDetailsActivity(){
    contentUrl = UrlUtil.WEBURL_NEW+"h5/topics/"+ product_id;
    content = "我要海淘这个神器!";
  }
  
  /**
   * The link is the IMGURL extra itself; the text is the CONTENT extra unless that is null or
   * empty, in which case the fixed slogan is used.
   */
  private void fromWebView(){
    contentUrl = img_url;
    content = "我要海淘这个神器!";
    if(content_des!= null && !"".equals(content_des)){
      content = content_des;
    }else {
      content = "我要海淘这个神器!";
    }
  }
  
  /**
   * Same link and price parsing as fromProductDetailsActivity, with a different sentence around
   * the two prices.
   */
  private void fromSpecialProductDetailsActivity(){
    contentUrl = UrlUtil.WEBURL_NEW+"h5/products/"+ product_id;
    float pricef1 = 0;
    if(price1!= null && !"".equals(price1)){
      pricef1 = Util.StringToFloat(price1, 10);
    }
    float pricef2 = 0;
    if(price2!= null && !"".equals(price2)){
      pricef2 = Util.StringToFloat(price2, 10);
    }
    content = "在蜜淘特卖购买只要￥" + pricef1 + ",比国内便宜￥" + pricef2 + "元,官方100%正品保障,限时特卖哦～抓紧时间!";
  }

  /**
   * Flags 1 and 4 also report the click with channel "1"; flags 2 and 3 report nothing. Flag 5
   * uses the PRICE1 extra as the link and the CONTENT extra as the text. With any other flag,
   * content and contentUrl keep whatever an earlier click left in them, or null.
   */
  public void WeiXinShare(View v) throws MalformedURLException, IOException{
    // WeiXinShare
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "微信");
    MobclickAgent.onEvent(mActivity, "分享到平台", map);
    if(mFromFlag == 1){
      fromProductDetailsActivity();
      String target = "type=PRODUCT&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"1",null);
    }else if(mFromFlag == 2){
      fromToBuyDetailsActivity();
    }else if(mFromFlag == 3){
      fromWebView();
    }else if(mFromFlag == 4){
      fromSpecialProductDetailsActivity();
      String target = "type=SPECIALDETAIL&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"1",null);
    }else if(mFromFlag == 5){
      contentUrl = price1;
      content = content_des;
    }
    
   //添加微信支持
   UMWXHandler wxHandler = new UMWXHandler(this,appID);
   wxHandler.addToSocialSDK();
       
   WeiXinShareContent weixinContent = new WeiXinShareContent();
   weixinContent.setShareContent(content);
   weixinContent.setTitle(title);
   weixinContent.setTargetUrl(contentUrl);
   // Only the web-view flow shares the captured bitmap; every other flow passes the image URL to
   // UMImage.
   if(mFromFlag == 3){
     weixinContent.setShareImage(new UMImage(this, caputure_bmp));
   }else {
     weixinContent.setShareImage(new UMImage(this, img_url));
   }
   mController.setShareMedia(weixinContent);

   mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
       @Override
       public void onStart() {
       }                
       @Override
       public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
         // On code 200 a WeChat API instance is created and sent a new request whose fields are
         // never set. The sheet closes whatever the code is.
         if (eCode == 200) {
           SendMessageToWX.Req req = new SendMessageToWX.Req();                      
           IWXAPI iwxapi = WXAPIFactory.createWXAPI(ShareActivity.this,appID,false);                      
           iwxapi.sendReq(req);
         } else {
           String eMsg = "";
           // -101 is the only code given an explanation ("not authorized"); any other failure
           // shows just the number.
           if (eCode == -101){
             eMsg = "没有授权";
           }
           Toast.makeText(ShareActivity.this, "分享失败[" + eCode + "] " + eMsg,Toast.LENGTH_SHORT).show();
        }
         ShareActivity.this.finish();
      }                   
  });   
}
  
  /**
   * Same flow as WeiXinShare, but it reports channel "0" and marks the WeChat handler with
   * setToCircle so the post goes to Moments.
   */
  public void PengYouQuanShare(View v){
    // PengYouQuanShare
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "朋友圈");
    MobclickAgent.onEvent(mActivity, "分享到平台", map);
    if(mFromFlag == 1){
      fromProductDetailsActivity();
      String target = "type=PRODUCT&target="+product_id;
       ReportDataUtil.updataClick(this, "product_share",target,"0",null);
    }else if(mFromFlag == 2){
      fromToBuyDetailsActivity();
    }else if(mFromFlag == 3){
      fromWebView();
    }else if(mFromFlag == 4){
      fromSpecialProductDetailsActivity();
      String target = "type=SPECIALDETAIL&target="+product_id;
       ReportDataUtil.updataClick(this, "product_share",target,"0",null);
    }else if(mFromFlag == 5){
      contentUrl = price1;
      content = content_des;
    }
    //支持微信朋友圈
    UMWXHandler wxCircleHandler = new UMWXHandler(this,appID);
    wxCircleHandler.setToCircle(true);
    wxCircleHandler.addToSocialSDK();            
    
    CircleShareContent circleMedia = new CircleShareContent();
    circleMedia.setShareContent(content);
    //设置朋友圈title
    circleMedia.setTitle(title);
    if(mFromFlag == 3){
      circleMedia.setShareImage(new UMImage(this, caputure_bmp));
    }else {
      circleMedia.setShareImage(new UMImage(this, img_url));
    }
    circleMedia.setTargetUrl(contentUrl);
    mController.setShareMedia(circleMedia);
    
    mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
      }                
      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
        if (eCode == 200) {
          SendMessageToWX.Req req = new SendMessageToWX.Req();                      
          IWXAPI iwxapi = WXAPIFactory.createWXAPI(ShareActivity.this,appID,false);                      
          iwxapi.sendReq(req);
        } else {
          String eMsg = "";
          if (eCode == -101){
            eMsg = "没有授权";
          }
          Toast.makeText(ShareActivity.this, "分享失败[" + eCode + "] " + eMsg,Toast.LENGTH_SHORT).show();
         
       }
        ShareActivity.this.finish();
     }                   
 });
  }
  
  /**
   * Weibo takes no media object: the image and text are set directly on the controller, and the
   * report channel is "2".
   */
  public void WeiBoShare(View v){
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "新浪微博");
    MobclickAgent.onEvent(mActivity, "分享到平台", map);
    if(mFromFlag == 1){
      fromProductDetailsActivity();
      String target = "type=PRODUCT&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"2",null);//2--新浪微博
    }else if(mFromFlag == 2){
      fromToBuyDetailsActivity();
    }else if(mFromFlag == 3){
      fromWebView();
      mController.setShareContent(contentUrl);
    }else if(mFromFlag == 4){
      fromSpecialProductDetailsActivity();
      String target = "type=SPECIALDETAIL&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"2",null);//2--新浪微博
    }else if(mFromFlag == 5){
      contentUrl = price1;
      content = content_des;
    }
    if(mFromFlag == 3){
      mController.setShareImage(new UMImage(this, caputure_bmp));
    }else {
      mController.setShareImage(new UMImage(this, img_url));
    }
    mController.setShareContent(content + " " +contentUrl);
    mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
      }                
      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
        if (eCode == 200) {
          // Success only shows a toast; the sheet then closes as it does on failure.
          Toast.makeText(ShareActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
          String eMsg = "";
          if (eCode == -101){
            eMsg = "没有授权";
          }
          Toast.makeText(ShareActivity.this, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
       }
       ShareActivity.this.finish(); 
      }                   
});
  }
  
  /**
   * Reports channel "3" and registers the QQ handler with its own app id and key on each click.
   * Unlike the other three platforms, completion does not call finish, so the sheet stays open.
   */
  public void QzoneShare(View v) {
    //QQ空间
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "QQ空间");
    MobclickAgent.onEvent(mActivity, "分享到平台", map);
    if(mFromFlag == 1){
      fromProductDetailsActivity();
      String target = "type=PRODUCT&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"3",null);//3--QQ空间
    }else if(mFromFlag == 2){
      fromToBuyDetailsActivity();
    }else if(mFromFlag == 3){
      fromWebView();
    }else if(mFromFlag == 4){
      fromSpecialProductDetailsActivity();
      String target = "type=SPECIALDETAIL&target="+product_id;
      ReportDataUtil.updataClick(this, "product_share",target,"3",null);//3--QQ空间
    }else if(mFromFlag == 5){
      contentUrl = price1;
      content = content_des;
    }
    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
    qZoneSsoHandler.addToSocialSDK();
    
    QZoneShareContent qzone = new QZoneShareContent();
    qzone.setShareContent(content);
    qzone.setTargetUrl(contentUrl);
    qzone.setTitle(title);
    if(mFromFlag == 3){
      qzone.setShareImage(new UMImage(this, caputure_bmp));
    }else {
      qzone.setShareImage(new UMImage(this, img_url));
    }
    mController.setShareMedia(qzone);
    
    mController.postShare(this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
        // QQ Zone is the only platform that shows a toast when posting starts.
        Toast.makeText(ShareActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
      }                
      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
        if (eCode == 200) {
          Toast.makeText(ShareActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
          String eMsg = "";
          if (eCode == -101){
            eMsg = "没有授权";
          }
          Toast.makeText(ShareActivity.this, "分享失败[" + eCode + "] " + eMsg,Toast.LENGTH_SHORT).show();
        }
      }                   
    });
  }
  
  /**
   * Only flags 1 and 4 fill the text and report channel "4", matching the flags that make this row
   * visible.
   */
  public void HanFanEr(View v){
    if(isDownLoading){
      return;
    }else {
      if(mFromFlag == 1){
        fromProductDetailsActivity();
        String target = "type=PRODUCT&target="+product_id;
        ReportDataUtil.updataClick(this, "product_share",target,"4",null);//4--汉范儿
      }else if(mFromFlag == 4){
        fromSpecialProductDetailsActivity();
        String target = "type=SPECIALDETAIL&target="+product_id;
        ReportDataUtil.updataClick(this, "product_share",target,"4",null);//4--汉范儿
      }
      File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
      // The cache file is named after the product id, so product 123 maps to "<DCIM files
      // dir>/_123.jpg" and a later click reuses it without downloading.
      imgPath =  dir.getPath() + "/_" + product_id + ".jpg";
      File file = new File(imgPath);
      // 图片未缓存时先下载，已缓存则直接进入发帖流程
      if(!file.exists()){
          // The connectivity result is also stored in the shared static UrlUtil.isConnected.
          UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
          if (UrlUtil.isConnected){
            // Set before the download starts so a second tap is ignored while it runs.
            isDownLoading = true;
            NetUtil.downloadApp(this,img_url,imgPath,dowmloadAppHandler);
          }else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
          }
        }else {
          // Posting what=2 sends a cached image down the same handler path as a finished download,
          // run later on the looper rather than inline.
          Message message = new Message();
          message.what=2;
          dowmloadAppHandler.sendMessage(message);
        }
    }
  }

  /**
   * The shopping-cart login is checked first. If it holds, the community SDK login is also
   * checked, and only an errCode of 0 opens the feed screen with the image path and product id and
   * closes this sheet. Otherwise LoginActivity is opened, but only once until onResume clears
   * callback, so repeated taps do not stack login screens.
   */
  private void loginClick(){
    if(ShoppingCartNewHelper.iSLogined()){
      CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>(){
        @Override
        public void onComplete(LoginResponse response) {
            if (response.errCode == 0) {
              CreateMyFeedActivity.onStar(ShareActivity.this,null,imgPath,product_id);
              finish();
            }
        }
      });
    }else {
      if(!callback){
        callback = true;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
      }
    }
  }
  
  private boolean callback = false;
  
  @Override
  public boolean onTouchEvent(MotionEvent event){
    finish();
    return true;
  }
  
  
  public  void onRecievedTitle(WebView view, String title){
  }
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    
    /**使用SSO授权必须添加如下代码 */
    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
    if(ssoHandler != null){
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
      }
    }
  
  /**
   * caputure_bmp references the same Bitmap object as WebViewActivity.capture_bitmap, so recycling
   * it here also recycles that object. The field is nulled in both branches.
   */
  public void destory() {
    if (caputure_bmp != null && !caputure_bmp.isRecycled()) {
      caputure_bmp.recycle();
      caputure_bmp = null;
    } else {
      caputure_bmp = null;
    }
  }
  
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    destory();
  }
  
  /**
   * 
   * <br/>Description：启动分享页.
   * @param context
   */
  public final static void onStar(Context context,int from,String title,String imgUrl,String content,String price1,String price2,String productId,Bitmap bitmap) {
    // Every argument travels as an extra under the public key constants that onCreate reads back,
    // except BITMAP, which onCreate does not read.
    Intent intent = new Intent(context, ShareActivity.class);
    intent.putExtra(FROM, from);
    intent.putExtra(TITLE, title);
    intent.putExtra(IMGURL, imgUrl);
    intent.putExtra(CONTENT, content);
    intent.putExtra(PRODUCT_ID, productId);
    intent.putExtra(PRICE1, price1);
    intent.putExtra(PRICE2, price2);
    intent.putExtra(BITMAP, bitmap);
    
    // 清除掉前面的所有Activity，即将前面的所生命的Activity全部转到栈顶
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }
}
