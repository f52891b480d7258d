/*
 * Declares the pay plugin: its name, version and offered API names, the store adapters it
 * registers, and the option and result holder classes passed between callers and adapters. An
 * adapter receives an Opt_ object for a call and answers through a Callback with the matching
 * Result_ object. The Huawei and RuStore adapters each read only a few Opt_pay fields, such as
 * productId together with orderNo or orderInfo. Most option fields are channel-specific, so a call
 * needs only the fields its adapter reads; the rest keep Java defaults or the initial values set
 * here.
 */
package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.plugin.adpter.vivo.PluginAdapter_vivo;

import java.util.ArrayList;

public class Plugin_pay extends Plugin<Plugin_pay.Config> {


    /**
     * apiList is the union of the calls any adapter may implement. Each adapter lists its own
     * subset; for example, the RuStore adapter declares init, delete, pay, consume and
     * queryPurchases.
     */
    public Plugin_pay() {
        name = "pay";
        version = "1.0.2";
        apiList.add("login");
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
        apiList.add("queryPurchasesAsync");
        apiList.add("destroy");
        apiList.add("riskInfo");
        apiList.add("init");
        apiList.add("delete");
        apiList.add("checkPurchase");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList adapters2Register) {
        super.onPrepareAdapters2Register(adapters2Register);
        adapters2Register.add(new PluginAdapter_pay_google());
        adapters2Register.add(new PluginAdapter_pay_huawei());
        // The vivo adapter is the only one here imported from another package.
        adapters2Register.add(new PluginAdapter_vivo());
        adapters2Register.add(new PluginAdapter_pay_oppo());
        adapters2Register.add(new PluginAdapter_pay_yyb());
        adapters2Register.add(new PluginAdapter_pay_xiaomi());
        adapters2Register.add(new PluginAdapter_pay_meizu());
        adapters2Register.add(new PluginAdapter_pay_zfb());
        adapters2Register.add(new PluginAdapter_pay_wx());
        adapters2Register.add(new PluginAdapter_pay_honor());
        adapters2Register.add(new PluginAdapter_pay_ersansan());
        adapters2Register.add(new PluginAdapter_pay_m4399());
        adapters2Register.add(new PluginAdapter_pay_x7sy());
        adapters2Register.add(new PluginAdapter_pay_aptoide());
        adapters2Register.add(new PluginAdapter_pay_aptoide_osp());
        adapters2Register.add(new PluginAdapter_pay_douyin());
        adapters2Register.add(new PluginAdapter_pay_rustore());
        adapters2Register.add(new PluginAdapter_pay_xiaomi_global());
        adapters2Register.add(new PluginAdapter_pay_qihoo());
        adapters2Register.add(new PluginAdapter_pay_uc());
        adapters2Register.add(new PluginAdapter_pay_bilibili());
        adapters2Register.add(new PluginAdapter_pay_chuxin());
    }

    public static class Opt_destroy {
        //渠道自定义字段
        public Integer id;//渠道id
        public String oppoAppSecret;
    }

    /**
     * Like the other Result_ classes with an Integer status, status is package-private and set
     * only by the constructor. The adapters shown pass 1.
     */
    public static class Result_destroy {

        Integer status;

        public Result_destroy(Integer status) {
            this.status = status;
        }
    }

    /**
     * purchaseToken is the only field the Huawei and RuStore consume calls read.
     */
    public static class Opt_consume {
        //渠道自定义字段
        public Integer id;//渠道id
        public String purchaseToken;
        public Object data;//小米参数数据

        public String productType = "inapp";//传inapp
    }

    public static class Result_consume {
        Integer status;

        public Result_consume(Integer status) {
            this.status = status;
        }
    }

    /**
     * Has no fields, so a checkPurchase call takes no input through this class.
     */
    public static class Opt_checkPurchase {
        //渠道自定义字段
    }

    public static class Result_checkPurchase {
        public Object status;

        public Result_checkPurchase(Object status) {
            this.status = status;
        }
    }


    /**
     * Read only by the RuStore init, which passes these three values to the billing client
     * factory. debugLogs defaults to false.
     */
    public static class Opt_init {

        public String consoleApplicationId;
        public String deeplinkScheme;
        public boolean debugLogs;
    }

    public static class Result_init {
        Integer status;
        public Result_init(Integer status) {
            this.status = status;
        }
    }


    /**
     * Its token is passed to the RuStore deletePurchase call.
     */
    public static class Opt_delete {
        //渠道自定义字段
        public String purchaseToken;
    }

    public static class Result_delete {

        Integer status;

        public Result_delete(Integer status) {
            this.status = status;
        }
    }

    //渠道自定义字段
    public static class Opt_queryPurchases {
        public Integer id;
        /**
         * The Huawei query compares this value with "subs"; the default "inapp" takes the per-item
         * conversion path.
         */
        public String productType = "inapp";//传inapp:针对常规商品查询 、 subs:针对订阅商品查询
        public String iapPublicKey;//查询接口时提供的秘钥
        public String vivoOpenId;//vivo渠道openid
        public String continueToken;
    }


    /**
     * data is typed Object so each adapter can return its own list type: PurchaseHuaweiBean items
     * from Huawei, RuStore Purchase items from RuStore.
     */
    public static class Result_queryPurchases {
        public Object data;
        public String continueToken;

        public Result_queryPurchases(Object data, String continueToken) {
            this.data = data;
            this.continueToken = continueToken;
        }

        /**
         * Leaves continueToken null; both adapters shown use this form.
         */
        public Result_queryPurchases(Object data) {
            this.data = data;
        }
    }

    //渠道自定义字段
    public static class Opt_queryPurchasesAsync {
        public String productType;
    }

    public static class Result_queryPurchasesAsync {
        public Object data;

        public Result_queryPurchasesAsync(Object data) {
            this.data = data;
        }
    }

    //渠道自定义字段
    public static class Opt_reportUserGameInfo {
        public Integer id;
        public String oppoAppSecret;
        public String roleId;
        public String roleName;
        public int roleLevel;
        public String realmName;
        public String realmId;
        public String chapter;
    }

    public static class Result_reportUserGameInfo {
        public String data;

        public Result_reportUserGameInfo(String data) {
            this.data = data;
        }
    }


    /**
     * Plugin configuration, holding only a host string.
     */
    public static class Config {
        public String host;
    }

    public static class Opt_login {

        public Integer id;// 渠道标示

        public String type;//登录类型
    }

    public static class Result_login {
        Object data;

        public Result_login(Object data) {
            this.data = data;
        }
    }

    public static class Opt_riskInfo {

        public String data;
    }

    public static class Result_riskInfo{
        public Object data;
        public Result_riskInfo(Object data){
            this.data=data;
        }
    }

    /**
     * One flat holder for every channel's pay options. An adapter reads its own fields and ignores
     * the rest; for example, Huawei reads productId, productType and orderNo, while RuStore reads
     * productId and orderInfo.
     */
    public static class Opt_pay {

        public String callbackUrl;//服务端回调方法
        public String orderInfo;//支付信息
        public String productName;//产品名
        public String productId;
        public String serverName;//服务器名
        public int balance;//角色余额
        public int gameId;//游戏id
        public String roleId;//角色id
        public String roleName;//角色名
        public int vip;//角色vip
        public int lv;//角色等级
        public int payType;//支付方式
        public String productDesc;//产品描述
        public int productPrice;//价格
        public String cpOrderId;//cp订单号
        public String zoneId ;
        public String productUnit;//游戏币单位，例如：钻石

        public String notify_id;

        public Integer consume;//消耗型商品

        public String totalPrice;//总的金额(比如用户优惠券减免后)

        public String moneyAmount;//消耗人民币

        public String exchangeRate;//游戏币比率

        public String packageValue;

        public String signType;//签名方式

        public String sign;//签名

        public String notifyUrl;//服务器异步通知地址

        public String appCoinsSkuId;

        public String appCoinsOrigin;

        public String appCoinsDeveloperPayload;

        public String appCoinsKey;

        public boolean isCanChange;//是否可以修改购买数量

        public int amountInCent;//实际支付金额

        public int amount;//实际支付金额

        public String attach;//透传字段，服务器通知会原样返回

        public String subject;//商品的标题/交易标题/订单标题/订单关键字等

        public String appid;//APPID 即创建应用后生成

        public String partnerId;//商户号

        public String prepayId;//预支付交易会话ID

        public String productPerPrice;//商品单价

        public String nonceStr;//随机字符串

        public String timestamp;//时间戳

        public String orderNo;//订单号

        public String orderId;

        public String ysdkExt;//腾讯的登录信息

        public String appName;//游戏名称

        public String appId;//游戏的 APPID

        public String game_access_version;//4399账户信息里的access_version

        public String game_area;//4399账户信息里的area

        public String game_guid;//4399账户信息里的guid

        public String game_level;//4399账户信息里的level

        public String game_orderid;//4399账户信息里的orderid

        public String game_price;//4399账户信息里的price

        public String game_role_id;//4399账户信息里的role_id

        public String game_role_name;//4399账户信息里的role_name

        public String game_sign;//4399账户信息里的sign

        public String sdkParam;//账户信息参数

        public String saveValue;//vivo：用户当前累积金额

        public long uid;//vivo自定义参数

        public Integer id;//渠道id

        public long createTime;//vivo：订单创建时间

        public String callbackInfo;//vivo：透传信息

        public String vivoSignature;

        public String oppoAppSecret;//OPPO渠道appSecret

        public int buyCount;//OPPO渠道buyCount自定义购买数量

        public String honorProductId;//荣耀 - 所购的商品ID

        public String honorDeveloperPayload;//荣耀 - 透传参数

        public String honorBizOrderNo;//荣耀 - 订单号

        /**
         * Starts at 0 rather than null, unlike the other Integer fields such as id and consume.
         */
        public Integer honorIsSandbox = 0;// 荣耀 - 沙箱环境

        public String userName;//百度MTT 用户名

        public String userInfo;//百度MTT 用户信息

        /**
         * Starts as an empty string, not null.
         */
        public String selectOfIndex = "";//默认的支付渠道

        /**
         * Huawei pay turns "subs" into 2 and this default into 0.
         */
        public String productType = "inapp";//传inapp

        public String proItemId;

        public String extuid;

        public String extends_info_data;

        public String productBody;

        public String accountId;

        public String appExt1;

        public String dyProductId;

        public String dyProductName;

        public String extInfo;

        public String extendData;

        public String extraInfo;

        public String ospUrl;

        public String productSubject;

        public String userId;
    }

    /**
     * data holds whatever the adapter produced: a PurchaseHuaweiBean (possibly null) from Huawei,
     * or the PaymentResult from RuStore.
     */
    public static class Result_pay {
        public Object data;
        public Result_pay(Object data){
            this.data=data;
        }
    }


}
