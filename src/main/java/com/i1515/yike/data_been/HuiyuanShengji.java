package com.i1515.yike.data_been;

/**
 * 名下用户会员升级返佣接口（order/common/list）的返回：与交易订单列表同一形状（返佣行没有 orderNo）。
 */
public class HuiyuanShengji extends DingdanTrade {
}
