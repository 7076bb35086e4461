/*
 * One tradable machine offer: brand, goods, model and standard names, a machine code, and three
 * price strings (machine price, trade price and lowest price). The prices stay as text, so
 * comparing them, for example checking a trade price against the lowest price, needs the caller to
 * parse them as numbers.
 */
package com.talnonia.dealer.model;

public class TradeBrand {
    private String brand_name;
    private String goods_name;
    private String id;
    private String lowestprice;
    private String machine_code;
    private String machine_price;
    private String model_name;
    private String standard_name;
    private String tradeprice;

    public String getBrand_name() {
        return brand_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getId() {
        return id;
    }

    public String getLowestprice() {
        return lowestprice;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getMachine_price() {
        return machine_price;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public String getTradeprice() {
        return tradeprice;
    }
}
