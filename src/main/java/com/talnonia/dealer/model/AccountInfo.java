/*
 * Holds an account's Alipay name and mobile, amount text, card id and number, pay-password state,
 * last withdraw date, truewithdraw and user name. All ten fields are Strings with getters only and
 * no setters or constructor, so each stays null until reflection fills it.
 */
package com.talnonia.dealer.model;

public class AccountInfo {
    private String alipaymobile;
    private String alipayname;
    private String amountStr;
    private String cardId;
    private String cardNo;
    /**
     * Kept as text, not a boolean, so callers compare strings.
     */
    private String hasPayPassword;
    private String id;
    private String lastwithdrawdate;
    private String truewithdraw;
    private String username;

    public String getAlipaymobile() {
        return alipaymobile;
    }

    public String getAlipayname() {
        return alipayname;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getHasPayPassword() {
        return hasPayPassword;
    }

    public String getId() {
        return id;
    }

    public String getLastwithdrawdate() {
        return lastwithdrawdate;
    }

    public String getTruewithdraw() {
        return truewithdraw;
    }

    public String getUsername() {
        return username;
    }
}
