/*
 * Sets up process-wide state once at app start and exposes it through static fields that other
 * classes read. onCreate reads the screen size first, then configures the community SDK, the
 * global image loader, the cached login cookies, two device-description query strings and the
 * location implementation. The order matters: mMyApplication must be set before anything calls the
 * static getCurrentVersion, and the screen size must be known before the image cache options and
 * query strings use it. The device id is created once, saved in SharedPreferences and reused by
 * every later call and launch.
 */
package com.vellarex.haigou.ui.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.ui.community.fragment.MetaoLoginResultStragy;
import com.vellarex.haigou.utils.DeviceInfoUtils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.ui.location.DefaultLocationImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class MyApplication extends Application {

    public static boolean iscreateFeedShared = false;
    /**
     * Sent as the version parameter at the head of the stats string.
     */
    private static String STATS_VERSION = "2";

    /**
     * Placeholder sizes until onCreate replaces them with the display metrics.
     */
    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    private static final String DEVICE_FILE = "devices_file";
    private static final String DEVICE_KEY = "devices_key";
    /**
     * Reported by getCurrentVersion when the package lookup fails.
     */
    private static String DEFAULTVERSION = "5.4.2";
    public static String DevicesInfo;
    /**
     * Read by HomeOtherFragment.reInitData.
     */
    public static int currentLoginNumber = 0;
    public static int code = 0;
    public static String cid = "";
    public static String recordId = "";
    public static boolean shareBack = false;
    public static String uid = "";
    public String sBasicDeviceInfo;
    private SharedPreferences mUserCookies = null;
    /**
     * Filled with the "Cookies" value by ReadLoginCookies, or "" when nothing is stored.
     */
    public static String cookies_value;
    public String sResourceInfo = "";
    public static String UserAgentInfo;
    public static String TouchInfo;

    public static List<CurrencyBean> mCurrencyBeans;

    public String getsResourceInfo() {
        return sResourceInfo;
    }

    public void setsResourceInfo(String sResourceInfo) {
        this.sResourceInfo = sResourceInfo;
    }

    public static long currentTime=0;
    public static long serverTime=0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because getCurrentVersion is static and dereferences this field, and both
        // string builders below call it.
        mMyApplication=this;
        screenWidth = 720;
        screenHeight = 1280;
        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();
        // Must run before the image loader config and the query strings; for example, 1080 wide by
        // 1920 high gives the text "1920x1080", with height first.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Set your topicId. The topic is the short name of the topic you create
        // on Umeng web
        // site.
        Constants.TOPIC_GAT = "";

        // The community SDK is obtained before its config receives the login result strategy.
        CommunityFactory.getCommSDK(this);

        CommConfig.getConfig().setLoginResultStrategy(
                new MetaoLoginResultStragy());

        // 本地参数的初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCacheExtraOptions(screenWidth,
                screenHeight) // default = device
                .diskCacheExtraOptions(screenWidth, screenHeight, null)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(10000) // 缓存10000个文件
                .memoryCacheSize(70 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO) // default
                .imageDownloader(
                        new BaseImageDownloader(getBaseContext(), 5 * 1000,
                                30 * 1000)) // connectTimeout (5 s),
                                            // readTimeout (30 s)超时时间
                .threadPoolSize(5) // 线程池内加载的数量
                .build();// 开始构建

        // 单例模式
        ImageLoader.getInstance().init(config); // 全局初始化此配置

        // 启动预读取用户信息
        ReadLoginCookies();

        // Both builders call getDeviceId_2. The first call creates and saves the id, and the
        // second reads the saved value, so both strings carry the same device id.
        setUserAgentInfo();
        setupStatsBaseInfo();
        instance = this;

        LocationSDKManager.getInstance().addImpl("umeng_location",
                new DefaultLocationImpl()).useThis("umeng_location");

        if ("Meizu".equals(Build.BRAND)) {
            Glide.with(this).load(R.drawable.story_dialog);
        }
    }

    /**
     * Returns the query built by setupStatsBaseInfo; it is null until onCreate has run.
     */
    public String getStatsBaseInfo() {
        return sBasicDeviceInfo;
    }

    /**
     * Builds UserAgentInfo as "haigou/<version> (<brand> <device>; android <release>;
     * <height>x<width>)" and the DevicesInfo query, URL-encoding each value as UTF-8.
     */
    private void setUserAgentInfo() {
        final String APP_VERSION = getCurrentVersion();
        UserAgentInfo = "haigou/" + APP_VERSION + " (" + Build.BRAND + " "
                + Build.DEVICE + "; android " + Build.VERSION.RELEASE + "; "
                + screenHeight + "x" + screenWidth + ")";

        String idfainfo;
        try {
            idfainfo = urlEncoder(getDeviceId_2());
            String brand = URLEncoder.encode(Build.BRAND, "utf-8");
            String device = URLEncoder.encode(Build.DEVICE, "utf-8");
            String density = URLEncoder.encode(screenHeight + "x"
                    + screenWidth, "utf-8");
            String release = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
            String network = URLEncoder.encode(NetworkState(), "utf-8");
            String root = URLEncoder
                    .encode(DeviceInfoUtils.isRootNumber(), "utf-8");
            String channel = URLEncoder.encode(getChannelInfo(), "utf-8");
            String appVersion = URLEncoder
                    .encode(APP_VERSION, "utf-8");

            // The query starts with "?" and joins fields with "&"; mobilemodel is brand and device
            // joined with no separator, and operator is a fixed text.
            DevicesInfo = "?idfa=" + idfainfo + "&" + "mobilemodel=" + brand
                    + device + "&" + "density=" + density + "&"
                    + "osversion=" + release + "&" + "network=" + network + "&"
                    + "root=" + root + "&" + "channel=" + channel + "&"
                    + "softversion=" + appVersion + "&" + "operator=" + "unknow"
                    + "&" + "os=" + "android";
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is unsupported, this fixed query replaces the whole string.
            DevicesInfo = "?idfa=unknown&mobilemodel=unknown&density=unknown&osversion=unknown&network=unknown&root=0&channel=unknown&softversion=4.1.0&operator=unknown&os=android";

        }

    }

    /**
     * Each part ends with "&", so the result starts with "?version=" and ends with a trailing "&"
     * after resolution; callers can append more parameters directly.
     */
    public void setupStatsBaseInfo() {

        String statsVersion = "?version=" + urlEncoder(STATS_VERSION) + "&";
        String deviceId = "device_id="
                + urlEncoder(getDeviceId_2()) + "&";
        TelephonyManager telManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi;
        // The operator field takes the first five characters of the subscriber id, or "unknow"
        // when the id is null or empty.
        if (telManager.getSubscriberId() == null
                || "".equals(telManager.getSubscriberId())) {
            imsi = "unknow";
        } else {
            imsi = telManager.getSubscriberId().substring(0, 5);
        }
        String operator = "operator=" + urlEncoder(imsi) + "&";
        String channel = "channel=" + urlEncoder(getChannelInfo()) + "&";
        String resolution = "resolution="
                + urlEncoder(screenHeight + "x" + screenWidth) + "&";
        String root = "root=" + urlEncoder(DeviceInfoUtils.isRootNumber()) + "&";
        String network = "network=" + urlEncoder(NetworkState()) + "&";
        String model = "model=" + urlEncoder(Build.BRAND) + "&";
        String appVer = "app_ver=" + urlEncoder(getCurrentVersion()) + "&";
        String osVer = "os_ver=" + urlEncoder(Build.VERSION.RELEASE) + "&";
        String os = "os=" +"android" + "&";
        //期望夹带渠道信息
        sBasicDeviceInfo = statsVersion + deviceId + channel + os + osVer
                + appVer + model + root + operator + network + resolution;
    }

    /**
     * Returns the input unchanged if UTF-8 encoding is unsupported.
     */
    private String urlEncoder(String wait) {
        try {
            return URLEncoder.encode(wait, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return wait;
    }

    public static String getCurrentVersion() {
        String version;
        PackageManager packageManager = mMyApplication.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mMyApplication.getPackageName(), 0);
            // 返回的版本号
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = DEFAULTVERSION;
        }

        return version;
    }

    /**
     * "metao" is kept only when the package lookup throws; if the manifest lacks UMENG_CHANNEL,
     * Bundle.getString returns null instead.
     */
    public String getChannelInfo() {
        String value = "metao";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Returns "wifi" only when the active network is Wi-Fi; any other type, or no connection at
     * all, gives "cellnetwork".
     */
    public String NetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "cellnetwork";
        }
    }

    /**
     * 系统启动时候 预读取登录信息
     **/
    public void ReadLoginCookies() {
        // Both values come from the "LoginCookies" file and default to "" when absent.
        mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
        cookies_value = mUserCookies.getString("Cookies", "");
        uid = getSharedPreferences("LoginCookies", MODE_PRIVATE).getString(
                "id", "");
    }

    private static MyApplication mMyApplication;

    /**
     * Reuses the saved id when one exists. Otherwise it builds "<telephony device id>-<8 uppercase
     * chars>" from the start of a random UUID, with a fixed digit prefix when the device id is
     * empty, and saves the result. For example, a UUID starting "3f2a9c1b-" gives the suffix
     * "3F2A9C1B".
     */
    private String getDeviceId_2() {
        //如果已经生成了uniid,则直接取出来使用
        String deviceId = "";
        if (!TextUtils.isEmpty(getUniId(this))) {
            deviceId = getUniId(this);
        } else {

            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);

            UUID uuid = UUID.randomUUID();
            String uniqueId = uuid.toString();
            // 剪裁再转大写
            if (!TextUtils.isEmpty(uniqueId)) {
                // The first 8 characters of a UUID string are the hex digits before its first
                // dash.
                uniqueId = exChange(uniqueId.substring(0, 8).toUpperCase());
            }

            String devId = tm.getDeviceId();
            if (!TextUtils.isEmpty(devId)) {
                deviceId = devId + "-" + uniqueId;
            } else {
                deviceId = "999999999999999" + "-" + uniqueId;
            }

            //生成的uniid存储到SharedPreferences里面
            putUniId(this, deviceId);

        }
        return deviceId;
    }

    /**
     * 小写字母转大写
     */
    public static String exChange(String content) {
        // Each lowercase character is replaced everywhere it occurs in the string, so "a1ba"
        // becomes "A1BA"; null is returned as is.
        if (content != null) {
            for (int i = 0; i < content.length(); i++) {
                char cTemp = content.charAt(i);// 小写字母转大写。
                if (Character.isLowerCase(cTemp)) {
                    content = content.replace(cTemp, Character.toUpperCase(cTemp));
                }
            }
            return content;
        } else {
            return content;
        }
    }

    private static MyApplication instance;

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private void putUniId(Context context, String uniId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is on disk before the next launch reads it.
        sharedPreferences.edit().putString(DEVICE_KEY, uniId).commit();
    }

    private String getUniId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE);
        // "" means no id was saved, which getDeviceId_2 treats as the signal to generate one.
        return sharedPreferences.getString(DEVICE_KEY, "");
    }

}
