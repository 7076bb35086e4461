/*
 * Builds request parameter maps for dealer-side order, pricing, messaging, supervision and
 * location calls, and hands each map to a static HttpClient method together with an endpoint. Most
 * endpoints come from ApiConfig, but accountPay and getWeChatInfo take theirs from the caller. The
 * one shared instance, reached through getInstance, keeps no state of its own, so the methods can
 * be called in any order and in any combination. Every method returns void, so results reach the
 * caller only through the HttpCallback it passes in. postJson gets String-to-Object maps,
 * getSigned and get get String-to-String maps, and file uploads send no parameter map at all.
 */
package com.talnonia.dealer.api.payment;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.model.OrderServer;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
    /**
     * Set on the first getInstance call and returned by every later one; because the field is
     * public, code outside this class can also read or assign it directly.
     */
    public static OrderApi instance;

    /**
     * Creates the instance lazily on first use rather than when the class loads, and returns that
     * same object on every call after it.
     */
    public static OrderApi getInstance() {
        // The unlocked null check lets calls after the first return without taking the lock.
        if (instance == null) {
            synchronized (OrderApi.class) {
                // Checking again inside the lock means that when two threads both saw null above,
                // only the first to acquire the lock constructs an instance and the second finds
                // it already set.
                if (instance == null) instance = new OrderApi();
            }
        }
        return instance;
    }

    /** 查询产品机型列表 */
    public void getProductMachineList(Context context, String distributorId, String machineCode,
                                      String page, String productId, String rows, HttpCallback callback) {
        // Keys are sent exactly as written and are case-sensitive. This method uses "productId"
        // while getMachineList uses "productid", so a key copied from a neighbouring method can
        // name a different field. Page and rows arrive here as strings, unlike
        // getSettlementRecord, getFinishedOrder and getSuperviseList, which put boxed ints.
        Map<String, Object> params = new HashMap<>();
        params.put("distributor_id", distributorId);
        params.put("machine_code", machineCode);
        params.put("page", page);
        params.put("productId", productId);
        params.put("rows", rows);
        // HashMap accepts null values, so a null argument such as an absent machineCode stays in
        // the map as a key mapped to null instead of being dropped before postJson receives it.
        HttpClient.postJson(context, ApiConfig.productMachineListUrl, "PRODUCT_MACHINE_LIST", params, callback);
    }

    /** 查询服务费用列表 */
    public void getChargeServiceList(Context context, String machineId, String regionId, HttpCallback callback) {
        // Both lookup keys are snake case, machine_id and region_id, unlike the machineid and
        // regionid spellings used by addOrder and getService.
        Map<String, Object> params = new HashMap<>();
        params.put("machine_id", machineId);
        params.put("region_id", regionId);
        HttpClient.postJson(context, ApiConfig.chargeServiceListUrl, "CHARGE_SERVICE_LIST", params, callback);
    }

    /** 添加订单 */
    public void addOrder(Context context, String amount, String brandid, String brandname,
                         String collect, String deposit, String distributorchannelid, String distributorchannelname,
                         String distributorid, String distributorname, String endaddress, String exectype,
                         String fee, String groupid, String imageIds, String isaftersale,
                         String lowestprice, String machineid, String machinemodel, String modelid,
                         String modelname, String number, String orderregionid, String orderregionname,
                         String ordertype, String paymentmodel, String productid, String productname,
                         String remark, String selleruserid, String sellerusername, String serverTime,
                         String servicecostid, String serviceid, String servicename, String settlement,
                         String speechremarks, String standardid, String standardname, String usermobile,
                         String username, String workordernumber, String provice, String city,
                         String region, HttpCallback callback) {
        // Copies all forty-four order fields one to one into the map. No argument is checked,
        // converted or defaulted, so values such as fee, deposit and lowestprice travel as
        // whatever strings the caller built.
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("brandid", brandid);
        params.put("brandname", brandname);
        params.put("collect", collect);
        params.put("deposit", deposit);
        params.put("distributorchannelid", distributorchannelid);
        params.put("distributorchannelname", distributorchannelname);
        params.put("distributorid", distributorid);
        params.put("distributorname", distributorname);
        params.put("endaddress", endaddress);
        params.put("exectype", exectype);
        params.put("fee", fee);
        params.put("groupid", groupid);
        // imageIds and serverTime are the only camel-case keys in this request; every other key is
        // lowercase, so keep each spelling as it stands when editing.
        params.put("imageIds", imageIds);
        params.put("isaftersale", isaftersale);
        params.put("lowestprice", lowestprice);
        params.put("machineid", machineid);
        params.put("machinemodel", machinemodel);
        params.put("modelid", modelid);
        params.put("modelname", modelname);
        params.put("number", number);
        params.put("orderregionid", orderregionid);
        params.put("orderregionname", orderregionname);
        params.put("ordertype", ordertype);
        params.put("paymentmodel", paymentmodel);
        params.put("productid", productid);
        params.put("productname", productname);
        params.put("remark", remark);
        params.put("selleruserid", selleruserid);
        params.put("sellerusername", sellerusername);
        params.put("serverTime", serverTime);
        params.put("servicecostid", servicecostid);
        params.put("serviceid", serviceid);
        params.put("servicename", servicename);
        params.put("settlement", settlement);
        params.put("speechremarks", speechremarks);
        params.put("standardid", standardid);
        params.put("standardname", standardname);
        params.put("usermobile", usermobile);
        params.put("username", username);
        params.put("workordernumber", workordernumber);
        // The key is "provice" as written. Renaming it to match placeOrder, which uses "province",
        // would change the field name this request sends.
        params.put("provice", provice);
        params.put("city", city);
        params.put("region", region);
        // Posts to addOrderBySellerUrl. placeOrder posts a differently shaped order, with
        // coordinates and a service list, to makeOrderUrl, so the two methods cannot stand in for
        // each other.
        HttpClient.postJson(context, ApiConfig.addOrderBySellerUrl, "ADD_ORDER", params, callback);
    }

    /** 工单指派 */
    public void sendOrder(Context context, String facilitatorid, String facilitatorname, String orderid,
                          String selleruserid, String distributoridname, HttpCallback callback) {
        // The facilitator id and name are both supplied by the caller and sent side by side;
        // nothing here derives one from the other. The key distributoridname is kept as written.
        Map<String, Object> params = new HashMap<>();
        params.put("facilitatorid", facilitatorid);
        params.put("facilitatorname", facilitatorname);
        params.put("orderid", orderid);
        params.put("selleruserid", selleruserid);
        params.put("distributoridname", distributoridname);
        HttpClient.postJson(context, ApiConfig.sendOrderBySellerUrl, "SEND_ORDER", params, callback);
    }

    /** 工单详情 */
    public void getOrderDetail(Context context, String orderId, String userId, HttpCallback callback) {
        // The map is String-valued because this call goes through getSigned rather than postJson.
        // The trailing false is passed on unchanged, and its effect is decided inside HttpClient.
        // getOrderInfo also fetches order details, but it posts JSON with id and orderid to a
        // different endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("userid", userId);
        HttpClient.getSigned(context, ApiConfig.orderDetailUrl, "GET_ORDER_DETAIL", params, false, callback);
    }

    /** 工单列表 */
    public void getOrderList(Context context, String distributorid, String endDate, String goodstatus,
                             String page, String rows, String selleruserid, String startDate,
                             String usertel, HttpCallback callback) {
        // startDate and endDate are forwarded as given, with no format or ordering check, so a
        // start later than the end reaches the request unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("endDate", endDate);
        params.put("goodstatus", goodstatus);
        params.put("page", page);
        params.put("rows", rows);
        params.put("selleruserid", selleruserid);
        params.put("startDate", startDate);
        params.put("usertel", usertel);
        HttpClient.postJson(context, ApiConfig.orderListUrl, "GET_ORDER_LIST", params, callback);
    }

    /** 取消订单 */
    public void cancelOrder(Context context, String cancelreson, String orderid, String selleruserid,
                            HttpCallback callback) {
        // The key is spelled cancelreson as written. This variant identifies the seller by
        // selleruserid and posts to cancelOrderUrl, while orderCancel sends a numeric reason id
        // and a reason name to cancelUserOrderUrl.
        Map<String, Object> params = new HashMap<>();
        params.put("cancelreson", cancelreson);
        params.put("orderid", orderid);
        params.put("selleruserid", selleruserid);
        HttpClient.postJson(context, ApiConfig.cancelOrderUrl, "CANCEL_ORDER", params, callback);
    }

    /** 上传语音，文件字段名 file */
    public void addVoice(Context context, File file, HttpCallback callback) {
        // postFile receives null for the parameter map and "file" as the form field name, so the
        // file is the only payload this method adds. The true flag is forwarded, and its meaning
        // lies in HttpClient.
        HttpClient.postFile(context, ApiConfig.addVoiceUrl, "ADD_VOICE", null, "file", file, true, callback);
    }

    /** 获取评论 */
    public void getComment(Context context, String orderid, HttpCallback callback) {
        // Only the order id is sent, and the result comes back through the callback under the
        // GET_COMMENT label.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        HttpClient.postJson(context, ApiConfig.orderEvaluateListUrl, "GET_COMMENT", params, callback);
    }

    /** 查询渠道列表 */
    public void getChannelList(Context context, String channelname, String distributorid,
                               HttpCallback callback) {
        // Both keys go into a String-valued map for getSigned; an empty channelname is put as an
        // empty string, not left out of the map.
        Map<String, String> params = new HashMap<>();
        params.put("channelname", channelname);
        params.put("distributorid", distributorid);
        HttpClient.getSigned(context, ApiConfig.dchannelListUrl, "GET_CHANNEL_LIST", params, false, callback);
    }

    /** 上传图片，文件字段名 file */
    public void uploadImg(Context context, File file, HttpCallback callback) {
        // Same upload call as addVoice apart from the endpoint and label, so a change to one
        // upload path does not touch the other.
        HttpClient.postFile(context, ApiConfig.workerImgSaveUrl, "UPLOAD_IMG", null, "file", file, true, callback);
    }

    /** 地区列表 */
    public void getAreaList(Context context, HttpCallback callback) {
        // Passes null instead of an empty map, so getSigned receives no parameter map for this
        // request. getProvince also passes null, but through plain get.
        HttpClient.getSigned(context, ApiConfig.proviceListUrl, "GET_AREA_LIST", null, false, callback);
    }

    /** 渠道信息 */
    public void getSellerChannel(Context context, String channelid, HttpCallback callback) {
        // A single key selects the channel, and the value is passed through without a check for
        // null or empty.
        Map<String, String> params = new HashMap<>();
        params.put("channelid", channelid);
        HttpClient.getSigned(context, ApiConfig.sellerChannelUrl, "GET_SELLER_CHANNEL", params, false, callback);
    }

    /** 工单配置 */
    public void getOrderSetting(Context context, String distributorid, HttpCallback callback) {
        // Posts one distributor id and reads that distributor's order settings from the callback.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        HttpClient.postJson(context, ApiConfig.querySaleOrderDownsetUrl, "GET_ORDER_SETTING", params, callback);
    }

    /** 留言列表 */
    public void getMessageList(Context context, String orderid, String page, String rows,
                               HttpCallback callback) {
        // page and rows are strings, so any paging arithmetic, such as working out the next page,
        // has to be done by the caller before converting to text.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("page", page);
        params.put("rows", rows);
        HttpClient.postJson(context, ApiConfig.leaveMessageListUrl, "GET_MESSAGE_LIST", params, callback);
    }

    /** 发送留言 */
    public void sendMessage(Context context, String messageimg, String messageperson,
                            String messagepersonid, String messagepersonimg, String messagepersontype,
                            String messagephone, String messagetype, String messageword,
                            String orderid, String ordernumber, HttpCallback callback) {
        // Ten message fields are sent as given. orderid and ordernumber are both included, and
        // neither is looked up from the other.
        Map<String, Object> params = new HashMap<>();
        params.put("messageimg", messageimg);
        params.put("messageperson", messageperson);
        params.put("messagepersonid", messagepersonid);
        params.put("messagepersonimg", messagepersonimg);
        params.put("messagepersontype", messagepersontype);
        params.put("messagephone", messagephone);
        params.put("messagetype", messagetype);
        params.put("messageword", messageword);
        params.put("orderid", orderid);
        params.put("ordernumber", ordernumber);
        HttpClient.postJson(context, ApiConfig.addLeaveMessageUrl, "SEND_MESSAGE", params, callback);
    }

    /** 删除留言 */
    public void deleteMessage(Context context, String id, String messagetype,
                              String orderid, String userid, HttpCallback callback) {
        // The message to delete is identified by id together with messagetype, orderid and userid,
        // and all four are sent unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("messagetype", messagetype);
        params.put("orderid", orderid);
        params.put("userid", userid);
        HttpClient.postJson(context, ApiConfig.deleteLeaveMessageUrl, "DELETE_MESSAGE", params, callback);
    }

    /** 获取品类 */
    public void getCategory(Context context, String distributorid, HttpCallback callback) {
        // Another getSigned request with a String-valued map and the flag false, keyed only by
        // distributor.
        Map<String, String> params = new HashMap<>();
        params.put("distributorid", distributorid);
        HttpClient.getSigned(context, ApiConfig.categoryListUrl, "GET_CATEGORY", params, false, callback);
    }

    /** 获取产品列表 */
    public void getProduct(Context context, String categoryId, String distributorid, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Mixes the snake-case key category_id with the lowercase distributorid in one request, so
        // neither spelling can be applied to both.
        params.put("category_id", categoryId);
        params.put("distributorid", distributorid);
        HttpClient.postJson(context, ApiConfig.productBrandsUrl, "GET_PRODUCT", params, callback);
    }

    /** 品牌标准型号列表 */
    public void getBsmList(Context context, String distributorid, String productid, HttpCallback callback) {
        // Sends the distributor and the product the caller selected, and returns the brand,
        // standard and model list through the callback.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("productid", productid);
        HttpClient.postJson(context, ApiConfig.brandStandardModelListUrl, "GET_BSM_LIST", params, callback);
    }

    /** 获取服务 */
    public void getService(Context context, String brandid, String distributorid, String modelid,
                           String productId, String regionid, String standardid, String roleType,
                           String machinecode, HttpCallback callback) {
        // Eight filter values go into one request. productId and roleType are camel case while
        // brandid, modelid and the rest are lowercase, and machinecode here differs from
        // machine_code in getProductMachineList.
        Map<String, Object> params = new HashMap<>();
        params.put("brandid", brandid);
        params.put("distributorid", distributorid);
        params.put("modelid", modelid);
        params.put("productId", productId);
        params.put("regionid", regionid);
        params.put("standardid", standardid);
        params.put("roleType", roleType);
        params.put("machinecode", machinecode);
        HttpClient.postJson(context, ApiConfig.queryByProductUrl, "GET_SERVICE", params, callback);
    }

    /** 查询价格详情 */
    public void getPriceDetail(Context context, String brandid, String modelid,
                               String platformServiceId, String productId, String standardid,
                               HttpCallback callback) {
        // Mixes three key styles: platform_service_id in snake case, productId in camel case, and
        // lowercase brandid, modelid and standardid.
        Map<String, Object> params = new HashMap<>();
        params.put("brandid", brandid);
        params.put("modelid", modelid);
        params.put("platform_service_id", platformServiceId);
        params.put("productId", productId);
        params.put("standardid", standardid);
        HttpClient.postJson(context, ApiConfig.priceDetailUrl, "GET_PRICE_DETAIL", params, callback);
    }

    /** 下单 */
    public void placeOrder(Context context, String beginaddress, String beginlat, String beginlng, String demanddate,
                           String endaddress, String endlat, String endlng, String faultremark, String ordernote,
                           List<OrderServer> orderserverList, String pricetype, String speechremarks, String userid, String username,
                           String usertel, String province, String city, String region, String dealerid,
                           String dealername, String salesmenid, String salesmenname, String settlement,
                           String chargeid, String provinceid, String cityid, String regionid,
                           String materialsett, String specialsett, String orderflag,
                           String orderInfoFlag, String workordernumber, HttpCallback callback) {
        // The map stores the caller's orderserverList object by reference, not a copy, so turning
        // the OrderServer entries into request content is left to postJson. The coordinate values
        // beginlat, beginlng, endlat and endlng stay strings and are not parsed here.
        Map<String, Object> params = new HashMap<>();
        params.put("beginaddress", beginaddress);
        params.put("beginlat", beginlat);
        params.put("beginlng", beginlng);
        params.put("demanddate", demanddate);
        params.put("endaddress", endaddress);
        params.put("endlat", endlat);
        params.put("endlng", endlng);
        // ordernote is put before faultremark, but HashMap keeps no insertion order, so the order
        // of these put calls does not affect how the map iterates.
        params.put("ordernote", ordernote);
        params.put("faultremark", faultremark);
        params.put("orderserverList", orderserverList);
        params.put("pricetype", pricetype);
        params.put("speechremarks", speechremarks);
        params.put("userid", userid);
        params.put("username", username);
        params.put("usertel", usertel);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("dealerid", dealerid);
        params.put("dealername", dealername);
        params.put("salesmenid", salesmenid);
        params.put("salesmenname", salesmenname);
        // settlement, materialsett and specialsett are forwarded as strings, with no check that
        // they agree with each other or with chargeid.
        params.put("settlement", settlement);
        params.put("chargeid", chargeid);
        params.put("provinceid", provinceid);
        params.put("cityid", cityid);
        params.put("regionid", regionid);
        params.put("materialsett", materialsett);
        params.put("specialsett", specialsett);
        params.put("orderflag", orderflag);
        params.put("orderInfoFlag", orderInfoFlag);
        params.put("workordernumber", workordernumber);
        HttpClient.postJson(context, ApiConfig.makeOrderUrl, "PLACE_ORDER", params, callback);
    }

    /** 服务工单列表 */
    public void getServiceOrderList(Context context, String distributorid, String orderstatus,
                                    String page, String rows, String salesmenid, String usernameormobile,
                                    String rolsecode, HttpCallback callback) {
        // The key rolsecode is kept as written, and usernameormobile carries one search string
        // that can hold either a name or a phone number.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("orderstatus", orderstatus);
        params.put("page", page);
        params.put("rows", rows);
        params.put("salesmenid", salesmenid);
        params.put("usernameormobile", usernameormobile);
        params.put("rolsecode", rolsecode);
        HttpClient.postJson(context, ApiConfig.queryOrderUrl, "GET_SERVICE_ORDER_LIST", params, callback);
    }

    /** 工单详情 */
    public void getOrderInfo(Context context, String id, String orderid, HttpCallback callback) {
        // Sends both id and orderid, and neither is derived from the other here.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("orderid", orderid);
        HttpClient.postJson(context, ApiConfig.orderDetailsByIdUrl, "GET_ORDER_INFO", params, callback);
    }

    /** 取消订单 */
    public void orderCancel(Context context, String cancelRemark, String orderid, int cancelnameid,
                            String reasonname, HttpCallback callback) {
        // cancelnameid is an int, autoboxed to Integer when put into the Object-valued map, so it
        // stays a number rather than text; for example, 3 is stored as Integer 3, not "3".
        Map<String, Object> params = new HashMap<>();
        params.put("cancelRemark", cancelRemark);
        params.put("orderid", orderid);
        params.put("cancelnameid", cancelnameid);
        params.put("reasonname", reasonname);
        HttpClient.postJson(context, ApiConfig.cancelUserOrderUrl, "ORDER_CANCEL", params, callback);
    }

    /** 结算记录 */
    public void getSettlementRecord(Context context, int page, int rows, String applystatus,
                                    String sproviderid, HttpCallback callback) {
        // page and rows are boxed as Integer, so page 1 with rows 10 is stored as the numbers 1
        // and 10 rather than the strings "1" and "10" that getOrderList puts.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        params.put("applystatus", applystatus);
        params.put("sproviderid", sproviderid);
        HttpClient.postJson(context, ApiConfig.queryAfterUrl, "GET_SETTLEMENT_RECORD", params, callback);
    }

    /** 账户支付，地址由调用方传入 */
    public void accountPay(Context context, String accountPassword, String orderid, String voucherid, String url,
                           HttpCallback callback) {
        // The endpoint comes from the url argument, not from ApiConfig, so whatever url the caller
        // passes, including null, goes straight to postJson.
        Map<String, Object> params = new HashMap<>();
        params.put("accountPassword", accountPassword);
        params.put("orderid", orderid);
        params.put("voucherid", voucherid);
        HttpClient.postJson(context, url, "ACCOUNT_PAY", params, callback);
    }

    /** 按服务查询材料 */
    public void selectMaterialById(Context context, String charge_service_ids, HttpCallback callback) {
        // charge_service_ids is one string value, so any list of service ids it carries must
        // already be formatted by the caller.
        HashMap<String, Object> params = new HashMap<>();
        params.put("charge_service_ids", charge_service_ids);
        HttpClient.postJson(context, ApiConfig.materialsByChargeIdsUrl, "SELECT_MATERIAL_BY_ID", params, callback);
    }

    /** 特殊费用信息 */
    public void specialCostInfo(Context context, String serviceIds, HttpCallback callback) {
        // serviceIds is likewise a single caller-formatted string, sent under a camel-case key
        // unlike the snake-case key in selectMaterialById.
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceIds", serviceIds);
        HttpClient.postJson(context, ApiConfig.additionalsUrl, "SPECIAL_COST_INFO", params, callback);
    }

    /** 工程师评价 */
    public void getEvaluateByWorkerId(Context context, String workerid, HttpCallback callback) {
        // Sends only the worker id and posts it to evaluateByWorkerIdUrl.
        Map<String, Object> params = new HashMap<>();
        params.put("workerid", workerid);
        HttpClient.postJson(context, ApiConfig.evaluateByWorkerIdUrl, "GET_EVALUATE_BY_WORKER_ID", params, callback);
    }

    /** 获取工程师位置 */
    public void getLocation(Context context, String workerid, HttpCallback callback) {
        // Location is requested through getSigned with a String-valued map and the flag false, the
        // same pattern as getOrderDetail.
        Map<String, String> params = new HashMap<>();
        params.put("workerid", workerid);
        HttpClient.getSigned(context, ApiConfig.locationByWorkerIdUrl, "GET_LOCATION", params, false, callback);
    }

    /** 服务商信息 */
    public void getFacilitatorInfo(Context context, String id, HttpCallback callback) {
        // The facilitator is selected by a bare id key, the same key name used by getOrderInfo and
        // deleteMessage.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpClient.postJson(context, ApiConfig.facilitatorInfoUrl, "GET_FACILITATOR_INFO", params, callback);
    }

    /** 工程师列表 */
    public void getEngineerList(Context context, String orderid, String userid, HttpCallback callback) {
        // Sends the order id and the user id together, and returns the engineer list through the
        // callback.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("userid", userid);
        HttpClient.postJson(context, ApiConfig.engListUrl, "GET_ENGINEER_LIST", params, callback);
    }

    /** 修改工程师 */
    public void changeWorker(Context context, String bidcharge, String engineername, String engineertel,
                             String orderid, String type, String workerid, HttpCallback callback) {
        // Six fields are sent as given; bidcharge stays a string, and type is forwarded without
        // any check on its value.
        Map<String, Object> params = new HashMap<>();
        params.put("bidcharge", bidcharge);
        params.put("engineername", engineername);
        params.put("engineertel", engineertel);
        params.put("orderid", orderid);
        params.put("type", type);
        params.put("workerid", workerid);
        HttpClient.postJson(context, ApiConfig.changeWorkerUrl, "CHANGE_WORKER", params, callback);
    }

    /** 获取微信信息，地址由调用方传入 */
    public void getWeChatInfo(Context context, String orderid, String bodyDetail, String url, HttpCallback callback) {
        // As in accountPay, the endpoint is the caller's url argument, so it must be complete
        // before this method is called.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("bodyDetail", bodyDetail);
        HttpClient.postJson(context, url, "GET_WE_CHAT_INFO", params, callback);
    }

    /** 已完成工单 */
    public void getFinishedOrder(Context context, int page, int rows, HttpCallback callback) {
        // Only paging values are sent, as boxed Integer values; no user or distributor id is added
        // here.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        HttpClient.postJson(context, ApiConfig.finishedOrderUrl, "GET_FINISHED_ORDER", params, callback);
    }

    /** 获取机型列表 */
    public void getMachineList(Context context, String brandid, String distributorid, String modelid, String productid, String standardid, String machinecode, HttpCallback callback) {
        // Uses lowercase productid, unlike the productId key in getService and getPriceDetail.
        Map<String, Object> params = new HashMap<>();
        params.put("brandid", brandid);
        params.put("distributorid", distributorid);
        params.put("modelid", modelid);
        params.put("productid", productid);
        params.put("standardid", standardid);
        params.put("machinecode", machinecode);
        HttpClient.postJson(context, ApiConfig.selectMachineListUrl, "GET_MACHINE_LIST", params, callback);
    }

    /** 获取省份 */
    public void getProvince(Context context, HttpCallback callback) {
        // Uses plain get with a null parameter map, unlike getAreaList, which uses getSigned with
        // null and false.
        HttpClient.get(context, ApiConfig.locationProviceListUrl, "GET_PROVINCE", null, callback);
    }

    /** 获取城市 */
    public void getCity(Context context, String proviceId, HttpCallback callback) {
        // The key proviceId is camel case and spelled as written.
        Map<String, String> params = new HashMap<>();
        params.put("proviceId", proviceId);
        HttpClient.get(context, ApiConfig.cityListUrl, "GET_CITY", params, callback);
    }

    /** 获取区域列表 */
    public void getArea(Context context, String proviceId, String cityId, HttpCallback callback) {
        // Both ids are sent as given, and nothing here checks that cityId belongs to proviceId.
        Map<String, String> params = new HashMap<>();
        params.put("proviceId", proviceId);
        params.put("cityId", cityId);
        HttpClient.get(context, ApiConfig.areaListUrl, "GET_AREA", params, callback);
    }

    /** 修改订单备注 */
    public void updateRemark(Context context, String orderid, String ordernote, HttpCallback callback) {
        // Replaces the note for one order; the key ordernote matches the one placeOrder uses.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("ordernote", ordernote);
        HttpClient.postJson(context, ApiConfig.updateNoteUrl, "UPDATE_REMARK", params, callback);
    }

    /** 地址解析 */
    public void analysisAddress(Context context, String address, HttpCallback callback) {
        // The raw address text is the only field, and the parsed result comes back through the
        // callback.
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        HttpClient.postJson(context, ApiConfig.invertedNumberingUrl, "ANALYSIS_ADDRESS", params, callback);
    }

    /** 客户查询 */
    public void getCustomList(Context context, String distributorid, String searchregionid,
                              String searchname, HttpCallback callback) {
        // searchregionid and searchname are passed as given, with no check for null or empty
        // values.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("searchregionid", searchregionid);
        params.put("searchname", searchname);
        HttpClient.postJson(context, ApiConfig.queryListUrl, "GET_CUSTOM_LIST", params, callback);
    }

    /** 按名称查询具体列表 */
    public void getConcreteList(Context context, String distributorid, String modalname,
                                HttpCallback callback) {
        // The key modalname is kept as written.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("modalname", modalname);
        HttpClient.postJson(context, ApiConfig.queryByDisIdUrl, "GET_CONCRETE_LIST", params, callback);
    }

    /** 账号设置 */
    public void getAccountSetting(Context context, String distributorid, HttpCallback callback) {
        // Posts only the distributor id and returns that distributor's account settings through
        // the callback.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorid);
        HttpClient.postJson(context, ApiConfig.querySettingUrl, "GET_ACCOUNT_SETTING", params, callback);
    }

    /** 获取取消原因，无参数 */
    public void getCancelReason(Context context, HttpCallback callback) {
        // postJson receives null instead of a map here; this is the only postJson call in this
        // class made without a parameter map.
        HttpClient.postJson(context, ApiConfig.orderCancelQueryListUrl, "GET_CANCEL_REASON", null, callback);
    }

    /** 监督列表 */
    public void getSuperviseList(Context context, int page, int rows, String sponsid,
                                 String superviseorderid, HttpCallback callback) {
        // page and rows are boxed as Integer, while sponsid and superviseorderid are passed as
        // given strings.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        params.put("sponsid", sponsid);
        params.put("superviseorderid", superviseorderid);
        HttpClient.postJson(context, ApiConfig.superviseQueryUrl, "GET_SUPERVISE_LIST", params, callback);
    }

    /** 发起监督 */
    public void sponsorSupervise(Context context, String orderid, String remark, String sponsid,
                                 String sponsor, String type, String supervisetype, String img,
                                 HttpCallback callback) {
        // img is a single string, so several images have to be combined into it by the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("remark", remark);
        params.put("sponsid", sponsid);
        params.put("sponsor", sponsor);
        params.put("type", type);
        params.put("supervisetype", supervisetype);
        params.put("img", img);
        HttpClient.postJson(context, ApiConfig.insertSuperviseUrl, "SPONSOR_SUPERVISE", params, callback);
    }

    /** 删除监督 */
    public void deleteSupervise(Context context, String id, String orderid, String username,
                                HttpCallback callback) {
        // The supervision to delete is identified by id, orderid and username, all sent unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("orderid", orderid);
        params.put("username", username);
        HttpClient.postJson(context, ApiConfig.deleteSuperviseUrl, "DELETE_SUPERVISE", params, callback);
    }

    /** 监督记录列表 */
    public void queryRecordList(Context context, String superviseid, HttpCallback callback) {
        // Records are listed for one supervision, selected by superviseid alone.
        Map<String, Object> params = new HashMap<>();
        params.put("superviseid", superviseid);
        HttpClient.postJson(context, ApiConfig.superviseInfoListUrl, "QUERY_RECORD_LIST", params, callback);
    }

    /** 添加监督记录 */
    public void insertRecord(Context context, String superviseid, String orderid, String superviseinfo,
                             String superviseimgs, String verifierid, String verifier, HttpCallback callback) {
        // verifierid and verifier are sent separately, and superviseimgs is one caller-formatted
        // string.
        Map<String, Object> params = new HashMap<>();
        params.put("superviseid", superviseid);
        params.put("orderid", orderid);
        params.put("superviseinfo", superviseinfo);
        params.put("superviseimgs", superviseimgs);
        params.put("verifierid", verifierid);
        params.put("verifier", verifier);
        HttpClient.postJson(context, ApiConfig.insertSuperviseInfoUrl, "INSERT_RECORD", params, callback);
    }
}
