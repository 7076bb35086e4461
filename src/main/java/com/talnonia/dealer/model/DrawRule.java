/*
 * Holds one rule's settings as six String fields, each with its own getter and setter. There are
 * no checks between fields and no defaults.
 */
package com.talnonia.dealer.model;

public class DrawRule {
        /**
         * Every field, including multiple and moneySum, is text. Any arithmetic needs the caller
         * to parse it and to handle null, since a field never set stays null.
         */
        private String  withDrawCashId;//提现规则ID
        private String  accountkind;//营业款
        private String  days;//提现时间
        private String  multiple;//提现倍数
        private String  ways;//提现方式
        private String  moneySum;//已收款

    public String getWithDrawCashId() {
        return withDrawCashId;
    }

    public void setWithDrawCashId(String withDrawCashId) {
        this.withDrawCashId = withDrawCashId;
    }

    public String getAccountkind() {
        return accountkind;
    }

    public void setAccountkind(String accountkind) {
        this.accountkind = accountkind;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    /**
     * ways is free text; no set of allowed values is enforced here.
     */
    public String getWays() {
        return ways;
    }

    public void setWays(String ways) {
        this.ways = ways;
    }

    public String getMoneySum() {
        return moneySum;
    }

    public void setMoneySum(String moneySum) {
        this.moneySum = moneySum;
    }
}
