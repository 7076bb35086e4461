/*
 * Wraps the complaint and suggestion endpoints. Each method copies its arguments into a new
 * HashMap under the server's field names and passes it, with an ApiConfig URL and a fixed tag, to
 * HttpClient, which reports back through the given HttpCallback. Writes and list queries use
 * postJson. The detail, complaint-object and problem lookups use getSigned with string-only maps
 * and false as the extra flag. saveComplaintImage uploads a file through postFile.
 * getComplaintProblems takes objectid, the same key addComplaint sends.
 */
package com.talnonia.dealer.api.coupon;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ComplaintService - 投诉管理接口
 */
public class ComplaintService {

    /**
     * Shared instance, created lazily by getInstance; it is public and can be assigned from
     * outside.
     */
    public static ComplaintService instance = null;

    /**
     * Double-checked creation locked on this class: the unlocked check avoids the lock after the
     * first call, and the locked check stops a second instance from being built.
     */
    public static ComplaintService getInstance() {
        if (instance == null) {
            synchronized (ComplaintService.class) {
                if (instance == null) {
                    instance = new ComplaintService();
                }
            }
        }
        return instance;
    }

    /**
     * content is sent under the key conent and complaintType under typ; complaintId goes to
     * orderid and operId to tName.
     */
    public void insertComplaint(Context context, String content, String complaintId, String phone,
                                String operId, String title, String complaintType, String userId,
                                HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("conent", content);
        params.put("orderid", complaintId);
        params.put("phone", phone);
        params.put("tName", operId);
        params.put("title", title);
        params.put("typ", complaintType);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.insertComplainUrl,
                "INSERT_COMPLAINT", params, callback);
    }

    /**
     * suggestion is sent as ideaConent, complaintId as ideaName and operId as userid.
     */
    public void insertSuggestion(Context context, String suggestion, String complaintId, String phone,
                                 String operId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ideaConent", suggestion);
        params.put("ideaName", complaintId);
        params.put("phone", phone);
        params.put("userid", operId);
        HttpClient.postJson(context, ApiConfig.insertIdeaUrl,
                "INSERT_SUGGESTION", params, callback);
    }

    /**
     * Posts id and orderid to queryComplainByIdUrl.
     */
    public void addVoice(Context context, String id, String orderId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("orderid", orderId);
        HttpClient.postJson(context, ApiConfig.queryComplainByIdUrl,
                "ADD_VOICE", params, callback);
    }

    /**
     * Pages through a user's complaints, with page and rows passed as strings.
     */
    public void queryAllComplaints(Context context, String page, String rows,
                                   String userId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.queryAllComplainsUrl,
                "QUERY_ALL", params, callback);
    }

    public void deleteComplaints(Context context, String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpClient.postJson(context, ApiConfig.deleteComplainsUrl,
                "DELETE_COMPLAINS", params, callback);
    }

    /**
     * dealerId is sent as selleruserid and complaintType as type, alongside distributor, order id,
     * paging and the date range.
     */
    public void getOrderComplaints(Context context, String distributorId, String endDate,
                                   String orderId, String page, String rows,
                                   String dealerId, String startDate,
                                   String complaintType, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorId);
        params.put("endDate", endDate);
        params.put("orderid", orderId);
        params.put("page", page);
        params.put("rows", rows);
        params.put("selleruserid", dealerId);
        params.put("startDate", startDate);
        params.put("type", complaintType);
        HttpClient.postJson(context, ApiConfig.complaintOrderListUrl,
                "GET_ORDER_COMPLAINTS", params, callback);
    }

    /**
     * Signed GET for one complaint, keyed by id and userid.
     */
    public void getComplaintDetail(Context context, String id, String userId,
                                   HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userid", userId);
        HttpClient.getSigned(context, ApiConfig.complaintDetailUrl,
                "COMPLAINT_GET_DETAIL", params, false, callback);
    }

    /**
     * dealerId is sent under the key userid.
     */
    public void getComplaintDetailByOrder(Context context, String orderId,
                                          String dealerId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("userid", dealerId);
        HttpClient.getSigned(context, ApiConfig.complaintByOrderUrl,
                "COMPLAINT_DETAIL_BY_ORDER", params, false, callback);
    }

    /**
     * reason is sent under the key cancelreson.
     */
    public void cancelComplaint(Context context, String reason, String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cancelreson", reason);
        params.put("id", id);
        HttpClient.postJson(context, ApiConfig.cancelComplaintUrl,
                "CANCEL_COMPLAINT", params, callback);
    }

    /**
     * distributorId is sent as objectcode to otherObjectListUrl.
     */
    public void getComplaintObject(Context context, String distributorId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("objectcode", distributorId);
        HttpClient.getSigned(context, ApiConfig.otherObjectListUrl,
                "GET_COMPLAINT_OBJECT", params, false, callback);
    }

    /**
     * objectId is sent as objectid, the same key addComplaint uses for the chosen object.
     */
    public void getComplaintProblems(Context context, String objectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("objectid", objectId);
        HttpClient.getSigned(context, ApiConfig.problemObjectListUrl,
                "GET_COMPLAINT_PROBLEM", params, false, callback);
    }

    /**
     * Sends 22 fields under lowercase server keys. content goes under conent, complaintImages
     * under plaintsimg, complainedType under beicomplaintstype, and technicianName and
     * technicianPhone under tname and tphone. complaintImages is a single string.
     */
    public void addComplaint(Context context, String complainedType, String content, String dealerId,
                             String dealerName, String demandDate, String machineModel,
                             String objectId, String orderCreateTime, String orderId,
                             String orderNum, String orderNumber, String complaintImages,
                             String problemId, String productInfo, String serverName,
                             String serviceCharge, String technicianName, String technicianPhone,
                             String userId, String userName, String userTel, String userType,
                             HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("beicomplaintstype", complainedType);
        params.put("conent", content);
        params.put("dealerid", dealerId);
        params.put("dealername", dealerName);
        params.put("demanddate", demandDate);
        params.put("machinemodel", machineModel);
        params.put("objectid", objectId);
        params.put("ordercreatetime", orderCreateTime);
        params.put("orderid", orderId);
        params.put("ordernum", orderNum);
        params.put("ordernumber", orderNumber);
        params.put("plaintsimg", complaintImages);
        params.put("problemid", problemId);
        params.put("productinfo", productInfo);
        params.put("servername", serverName);
        params.put("servicecharge", serviceCharge);
        params.put("tname", technicianName);
        params.put("tphone", technicianPhone);
        params.put("userid", userId);
        params.put("username", userName);
        params.put("usertel", userTel);
        params.put("usertype", userType);
        HttpClient.postJson(context, ApiConfig.addComplaintUrl,
                "ADD_COMPLAINT", params, callback);
    }

    /**
     * dealReason goes under dealreson and complaintType under type, with the operator's id and
     * name.
     */
    public void dealComplaint(Context context, String dealReason, String id, String operId,
                              String operName, String complaintType, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("dealreson", dealReason);
        params.put("id", id);
        params.put("operid", operId);
        params.put("opername", operName);
        params.put("type", complaintType);
        HttpClient.postJson(context, ApiConfig.dealComplaintUrl,
                "DEAL_COMPLAINT", params, callback);
    }

    /**
     * Uploads one file under the field name file, passing null for extra parameters and true for
     * postFile's flag.
     */
    public void saveComplaintImage(Context context, File imageFile, HttpCallback callback) {
        HttpClient.postFile(context, ApiConfig.imgSaveUrl,
                "COMPLAINT_SAVE_IMG", null, "file", imageFile, true, callback);
    }
}
