/*
 * Builds every server endpoint URL as a static string when the class is first loaded. Four host
 * fields come from one system property, each with its own default. Each service base appends a
 * fixed port to one of these hosts, each interface URL appends a service path to a base, and each
 * endpoint appends its own path. All fields are computed once, in declaration order, so later
 * assignments to the public host fields do not reach URLs already built from them.
 */
package com.talnonia.dealer.api;

/**
 *
 * 服务器
 */
public class ApiConfig {

    /**
     * primaryHost and secondaryHost read the same property. When dealer.apiHost is set, both hold
     * that one value and only their defaults tell them apart. The value should carry no port,
     * because ports are appended below.
     */
    public static String primaryHost = System.getProperty("dealer.apiHost", "http://203.0.113.1");
    public static String secondaryHost = System.getProperty("dealer.apiHost", "http://203.0.113.2");
    private static String platformPath = "/web/platformInterface";
    private static String workerPath = "/web/workerInterface";
    private static String distributorPath = "/web/distributorInterface";
    private static String noticePath = "/web/notice";
    private static String balancePath = "/web/balanceCenter";


    /**
     * thirdHost and fallbackHost also read dealer.apiHost. Setting that property therefore points
     * all four hosts, and every service, at one machine, with services still told apart by port.
     */
    public static String thirdHost = System.getProperty("dealer.apiHost", "http://203.0.113.3");
    public static String fallbackHost = System.getProperty("dealer.apiHost", "http://203.0.113.1");

    /**
     * 平台定制服务
     */
    private static String platformBase = secondaryHost + ":8086";

    /**
     * 消息公告
     */
    private static String noticeBase = primaryHost + ":8058";

    /**
     * 余额
     */
    private static String balanceBase = thirdHost + ":8055";

    /**
     * 工人业务
     */
    private static String workerBase = fallbackHost + ":8087";

    /**
     * 经销商
     */
    private static String distributorBase = fallbackHost + ":8089";


    /**
     * Static fields initialise in textual order, so these lines must stay below the host, path and
     * base fields. If moved above them, the concatenation would read still-null fields. For
     * example, it would produce "null/web/workerInterface".
     */
    private static final String workerInterfaceUrl = workerBase + workerPath;
    private static final String platformInterfaceUrl = platformBase + platformPath;
    private static final String distributorInterfaceUrl = distributorBase + distributorPath;
    private static final String noticeInterfaceUrl = noticeBase + noticePath;
    private static final String balanceInterfaceUrl = balanceBase + balancePath;

    /**
     * Both URLs end in a slash so a file name can be appended directly: downloadUrl + "a.jpg"
     * gives the fallback host, port 8089, then /web/distributorInterface/files/download/a.jpg.
     * Unlike most endpoints here, these fields are not final and can be reassigned at run time.
     */
    public static String downloadUrl = distributorInterfaceUrl + "/files/download/";
    public static String voiceUrl = distributorInterfaceUrl + "/files/voice/";



    /**
     * 版本更新下载页
     */
    public static final String appDownloadPageUrl = secondaryHost + ":8083/web/admin/static/views/version/downloadApp.html?type=1";
    /**
     * These three lines spell out the /web/distributorInterface path by hand instead of using
     * distributorInterfaceUrl. The resulting prefix is the same: fallbackHost, port 8089, then
     * /web/distributorInterface/notify and so on.
     */
    public static final String distributorNotifyUrl = distributorBase + "/web/distributorInterface/notify";
    public static final String closeAccountCallbackUrl = distributorBase + "/web/distributorInterface/closeAccount/callback";
    public static final String rechargeCallbackUrl = distributorBase + "/web/distributorInterface/reCharge/rechargeCallback";
    /**
     * Not final, like the host fields. Reassigning it changes only this one URL.
     */
    public static String serviceProductsUrl = platformInterfaceUrl + "/serviceManage/serviceProducts";

    /**
     * The /zxy paths share the distributor base on fallbackHost port 8089. Moving that service
     * means changing distributorBase alone.
     */
    public static final String loginUrl = distributorInterfaceUrl + "/zxy/login";
    public static final String missPasswordUrl = distributorInterfaceUrl + "/zxy/missPassword";
    public static final String modifyPasswordUrl = distributorInterfaceUrl + "/zxy/modifyPassword";
    public static final String smsValidateUrl = distributorInterfaceUrl + "/zxy/smsValidate";

    /**
     * Worker detail and goods lookups below also go to the distributor service, even though a
     * separate worker base exists.
     */
    public static final String modifyWorkerInfoUrl = distributorInterfaceUrl + "/zxy/modifyWorkerInfo";
    public static final String workerDetailUrl = distributorInterfaceUrl + "/zxy/getDetail";
    public static final String goodsListUrl = distributorInterfaceUrl + "/goods/getGoodsList";
    public static final String facilitatorListByProductUrl = distributorInterfaceUrl + "/dFacilitator/getFacilitatorListByProductId";
    public static final String productMachineListUrl = distributorInterfaceUrl+"/productMachine/productMachineList";
    public static final String chargeServiceListUrl = distributorInterfaceUrl + "/productMachine/chargeServiceList";
    public static final String addOrderBySellerUrl = distributorInterfaceUrl + "/order/addOrderByseller";
    public static final String sendOrderBySellerUrl = distributorInterfaceUrl + "/order/sendOrderBySeller";
    public static final String orderDetailUrl = distributorInterfaceUrl + "/order/getOrderDetail";
    public static final String orderListUrl = distributorInterfaceUrl + "/order/getOrderList";
    public static final String cancelOrderUrl = distributorInterfaceUrl + "/order/cancelOrder";
    public static final String addVoiceUrl = distributorInterfaceUrl + "/order/addVoice";
    /**
     * The comPlainsMove paths go to the platform service on secondaryHost port 8086, not to the
     * distributor service. The ordercomplaint paths further down are on the distributor service.
     */
    public static final String deleteComplainsUrl = platformInterfaceUrl + "/comPlainsMove/deleteComPlains";
    public static final String queryAllComplainsUrl = platformInterfaceUrl + "/comPlainsMove/queryAll";
    public static final String queryComplainByIdUrl = platformInterfaceUrl + "/comPlainsMove/queryById";
    public static final String insertIdeaUrl = platformInterfaceUrl + "/comPlainsMove/insertIdeaInfo";
    public static final String insertComplainUrl = platformInterfaceUrl + "/comPlainsMove/insertComPlains";

    public static final String orderEvaluateListUrl = distributorInterfaceUrl + "/orderEvaluate/getDetailList";

    /**
     * Same distributor base and /zxy prefix as the login paths above.
     */
    public static final String quickLoginUrl = distributorInterfaceUrl + "/zxy/quickLogin";
    public static final String picValidateUrl = distributorInterfaceUrl + "/zxy/picValidate";
    public static final String smsValidateLoginUrl = distributorInterfaceUrl + "/zxy/smsValidateLogin";
    public static final String dchannelListUrl = distributorInterfaceUrl + "/order/getdchannelList";
    /**
     * The only endpoint in this group that uses the platform service.
     */
    public static final String versionSearchUrl = platformInterfaceUrl + "/versioninfo/searchVersion";

    /**
     * Notice endpoints are the only ones on primaryHost, port 8058. They repeat "notice" after the
     * /web/notice base, so the detail URL ends in /web/notice/notice/web/detail.
     */
    public static final String loginNoticeUrl = noticeInterfaceUrl + "/notice/web/getLoginNotice";
    public static final String noticeListUrl = noticeInterfaceUrl + "/notice/web/getNoticeList";
    public static final String noticeDetailUrl = noticeInterfaceUrl + "/notice/web/detail";


    /**
     * Uses the order path of the distributor service, not its files path like imgSaveUrl further
     * down.
     */
    public static final String workerImgSaveUrl = distributorInterfaceUrl + "/order/workerImgSave";
    /**
     * balance service
     * */
    /**查询总余额*/
    public static final String queryAmountUrl = balanceInterfaceUrl + "/accounting/queryAmount";
    /**查询交易流水列表*/
    public static final String transUrl = balanceInterfaceUrl + "/accounting/getTrans";
    /**查询交易流水详情*/
    public static final String transDetailUrl = balanceInterfaceUrl + "/accounting/getTransDetail";
    /**修改账户密码或手机号*/
    public static final String modifyAccountUrl = balanceInterfaceUrl + "/account/modifyAccountForMobile";
    /**查询账户是否处于冻结状态*/
    public static final String queryAccountUrl = balanceInterfaceUrl + "/account/queryAccount";
    /**申请提现*/
    public static final String applyWithdrawalsUrl = balanceInterfaceUrl + "/withdrawals/applyWithdrawals";
    /**查询圈款金额和可提现金额*/
    public static final String queryWithdrawUrl = distributorInterfaceUrl + "/closeAccount/queryWithdraw";

    /**查询提现申请列表*/
    public static final String withdrawalsListUrl = balanceInterfaceUrl + "/withdrawals/getWithdrawalsList";
    /**取消提现申请*/
    public static final String cancelApplyUrl = balanceInterfaceUrl + "/withdrawals/cancelApply";
    /**查询提现申请详情*/
    public static final String withdrawalsDetailUrl = balanceInterfaceUrl + "/withdrawals/getWithdrawalsDetail";
    /**获取省份列表*/
    public static final String proviceListUrl = distributorInterfaceUrl + "/zxy/getProviceList";

    /**添加支付密码*/
    public static final String addPayPasswordUrl = balanceInterfaceUrl + "/payPassword/addPassword";
    /**修改支付密码*/
    public static final String modifyPayPasswordUrl = balanceInterfaceUrl + "/payPassword/modifyPassword";
    /**忘记支付密码*/
    public static final String missPayPasswordUrl = balanceInterfaceUrl + "/payPassword/missPassword";
    /**验证支付密码*/
    public static final String validatePayPasswordUrl = balanceInterfaceUrl + "/payPassword/validatePassword";
    /**获取短信验证码*/
    public static final String payPasswordSmsCodeUrl = balanceInterfaceUrl + "/payPassword/getSmsValidateCode";




    /**
     * From here on, services are mixed line by line. The first term of each expression decides
     * host and port, not the group a line sits in.
     */
    public static final String sellerChannelUrl = distributorInterfaceUrl + "/order/getSellerchannel";

    /**
     * The ordercomplaint endpoints from here to complaintByOrderUrl all share the distributor
     * base.
     */
    public static final String complaintOrderListUrl = distributorInterfaceUrl + "/ordercomplaint/getOrderList";

    /**
     * A second image upload path, files/ImgSave, separate from order/workerImgSave above.
     */
    public static final String imgSaveUrl = distributorInterfaceUrl + "/files/ImgSave";
    public static final String dealComplaintUrl = distributorInterfaceUrl + "/ordercomplaint/deal";

    public static final String cancelComplaintUrl = distributorInterfaceUrl + "/ordercomplaint/cancelOrderComplaint";

    /**
     * Lookup lists for the ordercomplaint group, again on the distributor service.
     */
    public static final String otherObjectListUrl = distributorInterfaceUrl + "/ordercomplaint/getOtherObjectList";
    public static final String problemObjectListUrl = distributorInterfaceUrl + "/ordercomplaint/getProblemObjectList";
    public static final String addComplaintUrl = distributorInterfaceUrl + "/ordercomplaint/addByseller";
    public static final String complaintDetailUrl = distributorInterfaceUrl + "/ordercomplaint/getDetail";
    public static final String complaintByOrderUrl = distributorInterfaceUrl + "/ordercomplaint/getByOrderidUserid";

    /**
     * Leave-message endpoints, all under /orderLeaveMessage on the distributor service.
     */
    public static final String leaveMessageListUrl = distributorInterfaceUrl + "/orderLeaveMessage/getOrderMessageList";
    public static final String addLeaveMessageUrl = distributorInterfaceUrl + "/orderLeaveMessage/addByMobile";

    public static final String deleteLeaveMessageUrl = distributorInterfaceUrl + "/orderLeaveMessage/delById";

    /**
     * Registration uses its own /regist prefix, separate from the /zxy smsValidate path above.
     */
    public static final String registSmsValidateUrl = distributorInterfaceUrl + "/regist/smsValidate";
    public static final String registUrl = distributorInterfaceUrl + "/regist/regist";



    /**
     * Every userOrderItem path keeps its exact spelling and capitalisation, such as makeorder and
     * getBrandStrandModelList, and the server path must match it.
     */
    public static final String categoryListUrl = distributorInterfaceUrl + "/userOrderItem/getCategoryList";
    public static final String productBrandsUrl = distributorInterfaceUrl + "/userOrderItem/productBrands";
    public static final String productStandardsUrl = distributorInterfaceUrl + "/userOrderItem/productStandards";
    public static final String standardUrl = distributorInterfaceUrl + "/userOrderItem/standard";
    public static final String modelsUrl = distributorInterfaceUrl + "/userOrderItem/models";
    public static final String brandStandardModelListUrl = distributorInterfaceUrl + "/userOrderItem/getBrandStrandModelList";
    public static final String queryByProductUrl = distributorInterfaceUrl + "/userOrderItem/queryByProduct";
    public static final String priceDetailUrl = distributorInterfaceUrl + "/userOrderItem/priceDetail";
    public static final String makeOrderUrl = distributorInterfaceUrl + "/userOrderItem/makeorder";
    public static final String queryOrderUrl = distributorInterfaceUrl + "/userOrderItem/query";

    /**
     * Sits among the userOrderItem lines but uses the closeAccount path.
     */
    public static final String orderDetailsByIdUrl = distributorInterfaceUrl + "/closeAccount/getOrderDetailsById";

    public static final String cancelUserOrderUrl = distributorInterfaceUrl + "/userOrderItem/cancelOrder";

    /**查询圈款后可提现金额*/
    public static final String queryAfterUrl = distributorInterfaceUrl + "/closeAccount/fqueryAfter";


    /**
     * 余额
     */
    public static final String balanceUrl = distributorInterfaceUrl + "/closeAccount/balance";
    /**
     * 平台定制服务余额
     */
    public static final String ptdBalanceUrl = distributorInterfaceUrl + "/closeAccount/pTDbalance";

    /**
     * Same /zxy prefix as login.
     */
    public static final String logoutUrl = distributorInterfaceUrl + "/zxy/goout";

    /**
     * Two more platform serviceManage paths, alongside serviceProductsUrl above.
     */
    public static final String materialsByChargeIdsUrl = platformInterfaceUrl + "/serviceManage/chargeServicesMaterial/materialsByChargeIds";
    public static final String additionalsUrl = platformInterfaceUrl + "/serviceManage/platformServices/additionals";

    /**
     * Variants of the login paths, still on the distributor service.
     */
    public static final String loginFacUrl = distributorInterfaceUrl + "/zxy/loginFac";
    public static final String quickLoginFacUrl = distributorInterfaceUrl + "/zxy/quickLoginFac";
    public static final String accreditFacUrl = distributorInterfaceUrl + "/zxy/accreditFac";

    /**
     * Mobile change stays on the distributor service. The next two lines switch to the platform
     * service.
     */
    public static final String changeMobileSmsValidateUrl = distributorInterfaceUrl + "/zxy/changeMobilesmsValidate";
    public static final String changeMobileUrl = distributorInterfaceUrl + "/zxy/changeMobile";
    public static final String evaluateByWorkerIdUrl = platformInterfaceUrl + "/platformAccount/getEvaluateByWorkerId";
    public static final String locationByWorkerIdUrl = platformInterfaceUrl + "/userOrderInterface/getRTLocationByWorkerid";

    /**
     * The first two lines here use the platform service, changeworker uses the distributor
     * service, and the last line uses the balance service.
     */
    public static final String facilitatorInfoUrl = platformInterfaceUrl + "/userOrderInterface/getFacilitatorInfo";
    public static final String engListUrl = platformInterfaceUrl + "/userOrderEngbid/getengList";
    public static final String changeWorkerUrl = distributorInterfaceUrl + "/userOrderItem/changeworker";
    /**
     * The only endpoint in this block on thirdHost port 8055.
     */
    public static final String unbindAliPayUrl = balanceInterfaceUrl + "/account/unbindAliPayInterface";
    /**微信支付*/
    public static final String wxPrepayUrl = distributorInterfaceUrl + "/wxPay/appprepay";
    /**
     * A second prepay path, pTDappprepay, next to appprepay under /wxPay.
     */
    public static final String ptdWxPrepayUrl = distributorInterfaceUrl + "/wxPay/pTDappprepay";
    /**
     * Finished-order and sowing-map lookups are on the platform service. The userVoucher paths
     * after them are on the distributor service.
     */
    public static final String finishedOrderUrl = platformInterfaceUrl + "/userOrderInterface/getFinshedOrder";
    public static final String sowingMapVersionUrl = platformInterfaceUrl + "/sowingMapVersionInfo/searchVersion";
    public static final String insertVoucherMiddleUrl = distributorInterfaceUrl + "/userVoucher/inserVoucherMiddle";
    public static final String voucherListUrl = distributorInterfaceUrl + "/userVoucher/voucherList";
    public static final String userVoucherListUrl = distributorInterfaceUrl + "/userVoucher/userVoucherList";

    /**
     * Voucher retrieval and machine selection, both on the distributor base.
     */
    public static final String getVoucherUrl = distributorInterfaceUrl + "/userVoucher/getVoucher";
    public static final String selectMachineListUrl = distributorInterfaceUrl + "/userOrderItem/selectMachineList";

    /**
     * Location lists come from the platform service, separate from proviceListUrl on the
     * distributor service. The city and area paths take their parent ids, going by their names.
     */
    public static final String locationProviceListUrl = platformInterfaceUrl + "/locationInfo/getProviceList";
    public static final String cityListUrl = platformInterfaceUrl + "/locationInfo/getCityListByProviceId";
    public static final String areaListUrl = platformInterfaceUrl + "/locationInfo/getAreaListByIds";

    /**
     * The skillAndbrand paths from here to deleteSkillsUrl all use the distributor base.
     */
    public static final String skillCategoryListUrl = distributorInterfaceUrl + "/skillAndbrand/getCategoryList";
    public static final String loadSkillsUrl = distributorInterfaceUrl + "/skillAndbrand/loadSkills";
    public static final String addSkillsUrl = distributorInterfaceUrl + "/skillAndbrand/addSkills";

    /**
     * Brand loading and submission share the skillAndbrand prefix with the skill paths.
     */
    public static final String loadBrandsUrl = distributorInterfaceUrl + "/skillAndbrand/loadBrands";
    public static final String addBrandSubmitUrl = distributorInterfaceUrl + "/skillAndbrand/addBrandSubmit";

    /**
     * The delete path is spelled skillsdel, in lower case.
     */
    public static final String querySkillsListUrl = distributorInterfaceUrl + "/skillAndbrand/querySkillsList";
    public static final String deleteSkillsUrl = distributorInterfaceUrl + "/skillAndbrand/skillsdel";


    /**
     * Recharge creation and prepay both use the /reCharge prefix.
     */
    public static final String addRechargeUrl = distributorInterfaceUrl + "/reCharge/addReCharge";
    public static final String rechargePrepayUrl = distributorInterfaceUrl + "/reCharge/appprepay";

    /**
     * The order paths from here through saleOrderRemarkListUrl all hang off
     * distributorInterfaceUrl.
     */
    public static final String updateNoteUrl = distributorInterfaceUrl + "/order/updateNote";

    /**
     * The path keeps the all-lowercase spelling invertednumbering.
     */
    public static final String invertedNumberingUrl = distributorInterfaceUrl + "/order/invertednumbering";

    /**
     * queryByDisIdUrl's path is spelled queryByDIsId, with that capitalisation.
     */
    public static final String queryListUrl = distributorInterfaceUrl + "/order/queryList";
    public static final String queryByDisIdUrl = distributorInterfaceUrl + "/order/queryByDIsId";
    public static final String querySettingUrl = distributorInterfaceUrl + "/order/querySettingObj";
    public static final String querySaleOrderDownsetUrl = distributorInterfaceUrl + "/order/querysaleorderDownset";

    /**
     * The path segment CheckInfo starts with a capital letter, unlike most /zxy paths.
     */
    public static final String checkInfoUrl = distributorInterfaceUrl + "/zxy/CheckInfo";



    /**
     * Voucher money uses the /reCharge prefix, not /userVoucher.
     */
    public static final String queryVoucherMoneyUrl = distributorInterfaceUrl + "/reCharge/queryVoucherMoneyNow";

    /**
     * Another /order query on the distributor service.
     */
    public static final String orderCancelQueryListUrl = distributorInterfaceUrl + "/order/orderCancelQueryList";

    /**
     * Payment-way list, also under /reCharge.
     */
    public static final String payWayListUrl = distributorInterfaceUrl + "/reCharge/getpaywayList";

    /**
     * The orderSupervise endpoints from here to insertSuperviseInfoUrl share the distributor base.
     */
    public static final String superviseQueryUrl = distributorInterfaceUrl + "/orderSupervise/query";
    /**插入需要监控的订单领域数据*/
    public static final String insertSuperviseUrl = distributorInterfaceUrl + "/orderSupervise/insertorderSupervise";
    /**删除需要监控或调度的信息，包括粘补的数据，图片、视频、语音等文件资料*/
    public static final String deleteSuperviseUrl = distributorInterfaceUrl + "/orderSupervise/deleteSuperviseInfo";

    /**查询数据列表*/
    public static final String superviseInfoListUrl = distributorInterfaceUrl + "/orderSupervise/queryInfoList";
    /**
     * Pairs with superviseInfoListUrl, under the same orderSupervise prefix.
     */
    public static final String insertSuperviseInfoUrl = distributorInterfaceUrl + "/orderSupervise/insertInfo";

    /**获取产品类型列表*/
    public static final String pstypeGroupListUrl = distributorInterfaceUrl + "/order/getPstypeGroupList";
    /**添加信息（添加订单）*/
    public static final String addOrderUrl = distributorInterfaceUrl + "/order/add";

    /**
     * The delete path is delinfo, in lower case, under /order.
     */
    public static final String deleteOrderInfoUrl = distributorInterfaceUrl + "/order/delinfo";

    /**
     * Last endpoint. Like the other order paths, it hangs off distributorInterfaceUrl on
     * fallbackHost port 8089.
     */
    public static final String saleOrderRemarkListUrl = distributorInterfaceUrl + "/order/querysaleorderRemarkList";
}
