/*
 * Shows one shipment's details in a read-only screen with a title bar and eight text views; the
 * details come from the Serializable extra "deliverInfo". onCreate must call initViews before
 * showDeliverInfo, because the second writes into the views the first looks up. The intent has to
 * carry that extra, or the null info makes showDeliverInfo throw.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.DeliverInfo;
import com.talnonia.dealer.utils.StringUtils;

public class DeliverInfoActivity extends BaseActivity {

    private TextView wayTv;
    private TextView numberTv;
    private TextView typeTv;
    private TextView timeTv;
    private TextView nameTv;
    private TextView receiverTv;
    private TextView operationTv;
    private TextView statusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_info);
        initViews();
        showDeliverInfo();
    }

    private void initViews() {

        initTitleBarSimple("发货详情", null, true, false);
        wayTv = (TextView)findViewById(R.id.deliver_way);
        numberTv = (TextView)findViewById(R.id.deliver_number);
        typeTv = (TextView)findViewById(R.id.deliver_type);
        timeTv = (TextView)findViewById(R.id.deliver_time);
        nameTv = (TextView)findViewById(R.id.deliver_name);
        receiverTv = (TextView)findViewById(R.id.receiver_name);
        operationTv = (TextView)findViewById(R.id.operation_name);
        statusTv = (TextView)findViewById(R.id.deliver_status);
    }

    @Override
    public void OnClick(View v) {

    }

    private void showDeliverInfo(){
        DeliverInfo info = (DeliverInfo)getIntent().getSerializableExtra("deliverInfo");
        wayTv.setText(info.getChannelname());
        numberTv.setText(info.getDeliverno());
        // Only the codes "0" and "1" set a label. Any other type leaves the text view as the
        // layout defined it.
        switch (info.getType()){
            case "0":
                typeTv.setText("发给用户");
                break;
            case "1" :
                typeTv.setText("发给合作服务商");
                break;
        }
        timeTv.setText(info.getDelivertime());
        // The deliver_man string resource is a format that takes the deliverer's name and phone,
        // in that order.
        nameTv.setText(String.format(getResources().getString(R.string.deliver_man),info.getDeliverman(),info.getDelivermantel()));
        // Without a consignee name, the receiver line reads "无" instead of a formatted name and
        // phone.
        if (!StringUtils.isEmpty(info.getConsignee())) {
            receiverTv.setText(String.format(getResources().getString(R.string.receiver_man),info.getConsignee(),info.getConsigneetel()));
        } else {
            receiverTv.setText("无");
        }
        operationTv.setText(info.getOperatorname());
        // As with the type, only the states "0" and "1" update the status text.
        switch (info.getState()) {
            case "0":
                statusTv.setText("等待发货");
                break;
            case "1":
                statusTv.setText("确认发货");
                break;
        }
    }
}
