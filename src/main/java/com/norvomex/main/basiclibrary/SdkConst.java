/*
 * Shared table of names and codes used by the SDK bridges. It holds fully qualified class names
 * passed to Class.forName, method-name strings looked up with getMethod, and integer request and
 * result codes. Every field is a compile-time constant and nothing is computed. A renamed or moved
 * target class or method therefore fails only at run time, when the reflective lookup throws;
 * BasicService catches and prints that failure.
 */
package com.norvomex.main.basiclibrary;

public final class SdkConst {

    /**
     * Each class-name string must match the target's package and simple name exactly, because
     * nothing checks it at compile time. The Honor and Oppo ad classes sit in subpackages of
     * sdklibrary, while the Huawei and Xiaomi classes do not.
     */
    public final static String CLASS_HUAWEI_SERVICE = "com.norvomex.main.sdklibrary.HuaweiService";
    public final static String CLASS_HONOR_SERVICE = "com.norvomex.main.sdklibrary.hihonor.HonorService";

    /**
     * BasicService.writeToCocosFile calls static methods on this class.
     */
    public final static String CLASS_NORVOMEX_SERVICE = "com.norvomex.main.Norvomex";
    public final static String CLASS_XIAOMI_SERVICE = "com.norvomex.main.sdklibrary.XiaomiService";
    public final static String CLASS_OPPO_AD_SERVICE = "com.norvomex.main.sdklibrary.oppoad.OppoAdService";
    /**
     * BasicService reads the LOG_DEBUG, DEBUG and SANDBOX_DEBUG static booleans of this class and
     * calls its log methods by name.
     */
    public final static String CLASS_LOGUTIL_SERVICE = "com.norvomex.main.util.LogUtil";

    public final static int IS_LOG = 1;


    /**
     * The method-name strings below are passed to getMethod, so each must equal its target
     * method's name character for character.
     */
    public final static String setApplicationMethod = "setApplication";


    //华为
    /**
     * 初始化sdk
     */

    public final static String initHmsSdkMethod = "initHmsSdk";
    public final static String initHuaweiSdkMethod = "initHuaweiSdk";
    public final static String startLoginMethod = "startLogin";
    public final static String getProductInfoMethod = "getProductInfo";
    /**
     * 解析授权信息
     */
    public final static String parseAuthResultMethod = "parseAuthResult";
    /**
     * 获取支付结果
     */
    public final static String getPayResultMethod = "getPayResult";

    public final static String checkUpdateMethod = "checkUpdate";
    public final static String checkEnviromentAlreadyMethod = "checkEnviromentAlready";
    /**
     * 检查代扣是否已经执行支付
     */
    public final static String checkHuaweiPayResultMethod = "checkHuaweiPayResult";


    public final static String checkHuaweiLoginResultMethod = "checkHuaweiLoginResult";
    /**
     * 检查自动扣费查询购买信息，是否有未完成的支付返回码，未处理则进行发货
     */
    public final static String queryPurchasesMethod = "queryPurchases";
    /**
     * 开始发货
     */
    public final static String startDeliverProductMethod = "startDeliverProduct";
    public final static String deliverProductMethod = "deliverProduct";
    /**
     * 检查丢单checkOrderLostAndMakeGood
     */
    public final static String checkOrderLostAndMakeGoodMethod = "checkOrderLostAndMakeGood";
    public final static String signInNewWayMethod = "signInNewWay";
    public final static String startHuaweiLoginMethod = "startHuaweiLogin";
    public final static String startHuaweiPayMethod = "startHuaweiPay";
    public final static String obtainOwnedPurchasesMethod = "obtainOwnedPurchases";
    public final static String obtainOwnedPurchaseRecordMethod = "obtainOwnedPurchaseRecord";
    /**
     * 处理华为支付结果
     */
    public final static String dealWithPaymentResultMethod = "dealWithPaymentResult";
    /**
     * 创建交易单
     */
    public final static String createProductOrderIntentMethod = "createProductOrderIntent";

    /**
     * 荣耀初始化与登录
     */
    public final static String initHonorSdkMethod = "initHonorSdk";
    public final static String startHonorLoginMethod = "startHonorLogin";


    //小米
    /**
     * 初始化小米sdk
     */
    public final static String  initXiaomiSdkMethod = "initXiaomiSdk";
    /**
     * 开始自动授权扣款支付
     */
    public final static String  startXiaomiAutoPayMethod = "startXiaomiAutoPay";
    /**
     * 开始手动支付，非自动
     */
    public final static String  startXiaomiManualPayMethod = "startXiaomiManualPay";

    //广告
    /**
     * 初始化Oppo广告sdk
     */
    public final static String initOppoAdSdkMethod = "initOppoAdSdk";
    /**
     * 竞价成功
     */
    public final static String  notifyBidWinMethod = "notifyBidWin";
    /**
     * 竞价失败
     */
    public final static String  notifyBidLossMethod = "notifyBidLoss";
    /**
     * 加载插屏广告
     */
    public final static String  loadInterstitialAdMethod = "loadInterstitialAd";
    /**
     * 获取当条广告ecpm
     */
    public final static String  getInterstitialAdECPMMethod = "getInterstitialAdECPM";
    /**
     * 显示插屏广告
     */
    public final static String  showInterstitialAdMethod = "showInterstitialAd";
    /**
     * 关闭静态插屏广告
     */
    public final static String  destroyInterstitialAdMethod = "destroyInterstitialAd";
    public final static String setOnAlertListenerMethod = "setOnAlertListener";

    //接口
    public final static String onWriteToCocosFileOnGlThreadMethod = "onWriteToCocosFileOnGlThread";
    /**
     * BasicService spells both Cocos method names as literals instead of using these two
     * constants, so editing a constant here does not change that call.
     */
    public final static String onWriteToCocosFileMethod = "onWriteToCocosFile";
    /**
     * BasicService.log looks these four names up with two String parameters and calls them
     * statically, one per LogType constant.
     */
    public final static String ilogMethod = "i";
    public final static String dlogMethod = "d";
    public final static String wlogMethod = "w";
    public final static String elogMethod = "e";


    /**
     * The REQ_ and REQUEST_ codes in this class are all distinct, so a handler that switches on
     * them can tell every case apart.
     */
    public final static int REQUEST_CODE_SIGN_IN = 1000;

    /**
     * 请求码
     */
    public static final int REQ_CODE_LOGIN = 2001;

    /**
     * buy商品
     */
    public static final int REQ_CODE_BUY = 4002;

    /**
     * buyWithPrice商品
     */
    public static final int REQ_CODE_BUYWITHPRICE = 4001;

    public static final int REQ_CODE_WITHHOLDING = 30001;

    public static final int WITHHOLDING_HAS_SIGNED = 30033;

    public static final int WITHHOLDING_HAS_SIGNED_BUT_PAY_FAILED = 30034;

    // 用户已经持有该商品
    public static final int ORDER_PRODUCT_OWNED = 60051;

    // 支付结果状态码
    // 支付成功
    public static final int ORDER_STATE_SUCCESS = 0;
    // 支付失败
    public static final int ORDER_STATE_FAILED = -1;
    // 取消支付
    public static final int ORDER_STATE_CANCEL = 60000;
    /**
     * The default code 1 differs from the success 0, failure -1 and cancel 60000 states above, so
     * it cannot be taken for any of them.
     */
    public static final int ORDER_STATE_DEFAULT_CODE = 1;

    public static final int REQ_CODE_BUYWITHPRICE_CONTINUE = 4005;



    public static final int REQUEST_SIGN_IN_LOGIN = 1002;

    public static final int REQUEST_SIGN_IN_LOGIN_CODE = 1003;
    /**
     * 荣耀用户支付结果
     */
    public static final int REQUEST_CODE_HONOR_PAY = 100001;

}
