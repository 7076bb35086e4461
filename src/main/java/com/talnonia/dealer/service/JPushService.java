package com.talnonia.dealer.service;

import cn.jpush.android.service.JCommonService;

/**
 * 描述：极光后台service
 */

public class JPushService extends JCommonService{
}
