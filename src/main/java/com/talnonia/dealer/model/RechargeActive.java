/*
 * Holds one recharge offer entry: five int fields for ids, the delete flag and the two money
 * amounts, and four string fields for times and the operator, each with a plain getter and setter.
 */
package com.talnonia.dealer.model;

public class RechargeActive {
    private int id;//编号
    private int voucherspecialofferid;//充值特价id
    /**
     * setIsdel accepts any int and stores it as given, with no check that it is 0 or 1.
     */
    private int isdel;//是否删除，0：未删除，1：已经删除
    /**
     * As ints, these amounts hold whole numbers only and default to 0 when unset. For example,
     * topmoney 100 with returnmoney 20 gives a caller 120 in total only if it adds them itself.
     */
    private int topmoney;//充值金额
    private int returnmoney;//返还金额
    private String createtime;
    private String modifytime;
    private String verifierid;//操作人id
    private String verifier;//操作人

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoucherspecialofferid() {
        return voucherspecialofferid;
    }

    public void setVoucherspecialofferid(int voucherspecialofferid) {
        this.voucherspecialofferid = voucherspecialofferid;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public int getTopmoney() {
        return topmoney;
    }

    public void setTopmoney(int topmoney) {
        this.topmoney = topmoney;
    }

    public int getReturnmoney() {
        return returnmoney;
    }

    public void setReturnmoney(int returnmoney) {
        this.returnmoney = returnmoney;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getVerifierid() {
        return verifierid;
    }

    public void setVerifierid(String verifierid) {
        this.verifierid = verifierid;
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }
}
