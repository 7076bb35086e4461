/*
 * Holds one price entry as nine string fields named in snake_case, each with a plain getter and
 * setter; values are stored and returned unchanged and read as null until set.
 */
package com.talnonia.dealer.model;

public class PriceDetail {
    private String brand_name;
    /**
     * fee is text, so summing fees such as "10" and "15" to 25 needs numeric parsing first.
     */
    private String fee;
    private String id;
    private String model_name;
    private String platform_service_name;
    private String product_name;
    /**
     * region_id and region_name are set separately; nothing keeps them consistent.
     */
    private String region_id;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    /**
     * Declared after the region_id accessors; where a field sits in the class does not change its
     * start value here, as both start null.
     */
    private String region_name;
    private String standard_name;

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getPlatform_service_name() {
        return platform_service_name;
    }

    public void setPlatform_service_name(String platform_service_name) {
        this.platform_service_name = platform_service_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
    }
}
