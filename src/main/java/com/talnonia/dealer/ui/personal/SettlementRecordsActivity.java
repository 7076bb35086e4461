/*
 * Shows the dealer's settlement records in two tabs, pending ("待结算") and settled ("已结算"), as a
 * paged list with pull-to-refresh, and lets the user pay pending records. A tab click or onResume
 * goes through loadRecordsByStatus, which resets pageNo to 1, chooses payFlag and the adapter
 * mode, then calls requestRecords. Load-more and refresh reuse the stored payFlag. pageNo is
 * shared with the response callbacks, which read it to decide whether to replace or append rows
 * and roll it back when a page fails or comes back empty. A successful balance payment schedules a
 * refresh through the Handler.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.SettlementRecordAdapter;
import com.talnonia.dealer.adapter.TextListAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.SettlementRecord;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.PayActivity;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.CustomListView;
import com.talnonia.dealer.view.popupwindow.SettlementPop;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own Handler callback, row-click listener and list load/refresh listener, so
 * all user and network events come back to this instance.
 */
public class SettlementRecordsActivity extends BaseActivity implements Handler.Callback,SettlementRecordAdapter.OnSettlementClickListener,CustomListView.OnLoadMoreListener,CustomListView.OnRefreshListener {

    private GridView titleGrid;
    private CustomListView recordList;
    private TextView noOrderMessage;

    private List<String> statusTitles;
    private TextListAdapter titleAdapter;
    private SettlementRecordAdapter recordAdapter;
    /**
     * Holds the selected tab title, which also serves as the status key. It must equal one of the
     * cases in loadRecordsByStatus, or no request is sent.
     */
    private String currentStatus;
    /**
     * 1-based number of the page most recently requested. The callbacks compare it with 1 to
     * choose between replacing and appending.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * "0" for pending and "1" for settled. It is set only by loadRecordsByStatus and reused by
     * onLoadMore and onRefresh.
     */
    private String payFlag;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_records);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches page 1 of the current tab every time the screen comes back to the front,
        // including after returning from OrderInfoActivity or PayActivity.
        loadRecordsByStatus(currentStatus);
    }

    private void initView(){
        initTitleBarSimple("结算记录",null,true,false);
        titleGrid=(GridView)findViewById(R.id.settlement_record_title_gv);
        recordList=(CustomListView)findViewById(R.id.settlement_record_list);
        noOrderMessage=(TextView)findViewById(R.id.settlement_no_order_message);
        // Bound to this callback, so message 100 sent after a balance payment lands in
        // handleMessage.
        handler=new Handler(this);
        //结算记录title
        statusTitles=new ArrayList<>();
        statusTitles.add("待结算");
        statusTitles.add("已结算");
        titleAdapter=new TextListAdapter(this,statusTitles, R.layout.item_my_order_grid);
        titleGrid.setAdapter(titleAdapter);
        // Must be set here, before onResume runs, because loadRecordsByStatus switches on it.
        currentStatus="待结算";
        titleAdapter.setSelectedIndex(0);
        titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleAdapter.setSelectedIndex(position);
                currentStatus=statusTitles.get(position);
                loadRecordsByStatus(currentStatus);
            }
        });
        //结算记录list
        recordAdapter=new SettlementRecordAdapter(this,null, R.layout.item_account_record);
        recordAdapter.setListener(this);
        recordList.setAdapter(recordAdapter);
        recordList.setOnLoadListener(this);
        recordList.setOnRefreshListener(this);
    }

    /**
     * Both cases differ only in payFlag and adapter mode. A status matching neither case leaves
     * pageNo, payFlag and the list unchanged.
     */
    private void loadRecordsByStatus(String status){
        switch (status){
            case "待结算":
                pageNo=1;
                payFlag="0";
                recordAdapter.setMode(0);
                requestRecords(pageNo, pageSize, payFlag, getUser().getDistributorid());
                break;
            case "已结算":
                pageNo=1;
                payFlag="1";
                recordAdapter.setMode(1);
                requestRecords(pageNo, pageSize, payFlag, getUser().getDistributorid());
                break;
        }
    }

    @Override
    public void onInfoClick(int position) {
        Intent i=new Intent(this, OrderInfoActivity.class);
        i.putExtra("id",recordAdapter.getItem(position).getBid());
        i.putExtra("settlementRecordFlag",true);
        startActivity(i);
    }

    @Override
    public void onActionClick(final int position) {
        // The popup is given the record's applymoneySett as the amount. Each callback captures
        // position and reads the record at that position when it is clicked.
        new SettlementPop(this, recordAdapter.getItem(position).getApplymoneySett(), new SettlementPop.PopSettlementClickListener() {
            @Override
            public void payByAliClick() {
                Intent i=new Intent(SettlementRecordsActivity.this,PayActivity.class);
                i.putExtra("id",recordAdapter.getItem(position).getOrderid());
                i.putExtra("info","销售商手机端结算");
                i.putExtra("body",buildPayBody(position));
                i.putExtra("type","ali");
                i.putExtra("flag",recordAdapter.getItem(position).getFlag());
                i.putExtra("totalPrice",recordAdapter.getItem(position).getApplymoneySett());
                startActivity(i);
            }

            @Override
            public void payByWXClick() {
                Intent i=new Intent(SettlementRecordsActivity.this,PayActivity.class);
                i.putExtra("id",recordAdapter.getItem(position).getOrderid());
                i.putExtra("info","销售商手机端结算");
                i.putExtra("body",buildPayBody(position));
                i.putExtra("type","wx");
                i.putExtra("flag",recordAdapter.getItem(position).getFlag());
                i.putExtra("totalPrice",recordAdapter.getItem(position).getApplymoneySett());
                startActivity(i);            }

            @Override
            public void payByBalance(String password) {
                // Flag "1" posts to balanceUrl and flag "2" to ptdBalanceUrl. Any other flag sends
                // nothing. The password is MD5-hashed with StringUtils.md5 before sending, and the
                // remark is empty.
                String url="";
                if("1".equals(recordAdapter.getItem(position).getFlag())){
                    //服务方
                    url= ApiConfig.balanceUrl;
                    payRecord(StringUtils.md5(password),recordAdapter.getItem(position).getOrderid(),
                            "", url);
                }else if("2".equals(recordAdapter.getItem(position).getFlag())){
                    //平台
                    url= ApiConfig.ptdBalanceUrl;
                    payRecord(StringUtils.md5(password),recordAdapter.getItem(position).getOrderid(),
                            "", url);
                }
            }
        }).showAtLocation(recordList, Gravity.NO_GRAVITY,0,0);
    }

    @Override
    public void OnClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the callbacks see the page being loaded. Failure paths
        // decrement it again.
        pageNo++;
        requestRecords(pageNo, pageSize, payFlag, getUser().getDistributorid());
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the success callback replaces the rows instead of appending.
        pageNo=1;
        requestRecords(pageNo, pageSize, payFlag, getUser().getDistributorid());
    }

    /**
     * 获取结算记录请求
     * @param pageNumber
     * @param pageCount
     * @param payFlag
     * @param distributorid
     */
    private void requestRecords(int pageNumber,int pageCount,String payFlag,String distributorid){
        showLoading("");
        OrderApi.getInstance().getSettlementRecord(this, pageNumber, pageCount, payFlag, distributorid, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Parses an envelope holding a code, a message and a list of SettlementRecord.
                CurrencyDataArray<SettlementRecord> data=new Gson().fromJson(result,new TypeToken<CurrencyDataArray<SettlementRecord>>(){}.getType());
                // Code "1" means success. The loading dialog is dismissed only on this branch.
                if("1".equals(data.getCode())){
                    dismissProgress();
                    // Page 1 replaces all rows and ends the refresh indicator. Later pages append
                    // rows and end the load-more indicator.
                    if(pageNo==1){
                        recordAdapter.updateData(data.getData());
                        recordList.onRefreshComplete();
                    }else{
                        recordAdapter.addData(data.getData());
                        recordList.onLoadMoreComplete();
                    }
                    // Checked after the merge, so the empty message depends on the total row
                    // count, not on this page alone.
                    if(recordAdapter.getCount()<=0){
                        noOrderMessage.setVisibility(View.VISIBLE);
                    }else{
                        noOrderMessage.setVisibility(View.GONE);
                    }
                    // An empty page ends load-more and steps pageNo back. For example, if page 3
                    // is empty, pageNo returns to 2, so a later load-more asks for page 3 again.
                    if(data.getData().size()<=0){
                        recordList.onNoLoadMore();
                        pageNo--;
                    }
                }else{
                    showError(data.getMessage());
                    // Rollback applies only above page 1, since a failed refresh keeps pageNo at
                    // 1.
                    if(pageNo==1){
                        recordList.onRefreshComplete();
                    }else{
                        recordList.onLoadMoreComplete();
                        pageNo--;
                    }
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                if(pageNo==1){
                    recordList.onRefreshComplete();
                }else{
                    recordList.onLoadMoreComplete();
                    pageNo--;
                }
            }
        });
    }

    /**
     * 结算订单请求
     * @param paypassword
     * @param orderid
     * @param remark
     * @param url
     */
    public void payRecord(String paypassword,String orderid,String remark,String url){
        showLoading("");
        OrderApi.getInstance().accountPay(this, paypassword, orderid, remark, url, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse data=new Gson().fromJson(result,CurrencyResponse.class);
                if("1".equals(data.getCode())){
                    showSuccess("支付成功");
                    // Refreshes about one second after the success message by sending message 100
                    // to handleMessage.
                    handler.sendEmptyMessageDelayed(100,1000);
                }else{
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 100 is acted on. Returning false leaves the message to the Handler's own
        // handling as well.
        if(msg.what==100){
            onRefresh();
        }
        return false;
    }

    /**
     * 拼接支付时的订单说明
     * @param position
     * @return
     */
    private String buildPayBody(int position){
        // Joins the order number, the distributor name and the user's name and phone. The payee
        // part names the worker when the flag is "1" and the platform for any other flag.
        StringBuilder body=new StringBuilder();
        body.append("订单编号为");
        body.append(recordAdapter.getItem(position).getOrdernumber());
        body.append(" 销售商 ");
        body.append(getUser().getDistributorname());
        body.append(" 用户为");
        body.append(recordAdapter.getItem(position).getUsername());
        body.append(recordAdapter.getItem(position).getUsertel());
        body.append("的订单服务费,支付给【");

        if("1".equals(recordAdapter.getItem(position).getFlag())){
            //服务方
            body.append("服务方：");
            body.append(recordAdapter.getItem(position).getWorkername());
            body.append("】");
        }else{
            //平台
            body.append("平台】");
        }
        // Caps the text: a 130-character body is cut to 127 characters, while a body of exactly
        // 128 stays as it is.
        if(body.length()>128){
            body.setLength(127);
        }
        return body.toString();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed refresh so that it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
