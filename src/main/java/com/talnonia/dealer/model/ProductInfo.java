/*
 * Describes one product priced for a platform service: paired id and name fields for brand, model,
 * product, standard and platform service, plus its own id and a fee. Gson maps field names as
 * written by default, so these snake_case names match keys of the same spelling without
 * annotations. The fee is a String, so any sum or comparison must parse it first, and a field
 * missing from the source data stays null.
 */
package com.talnonia.dealer.model;

public class ProductInfo {
    private String brand_id;
    private String brand_name;
    private String fee;
    private String id;
    private String model_id;
    private String model_name;
    private String platform_service_id;
    private String platform_service_name;
    private String product_id;
    private String product_name;
    private String standard_id;
    private String standard_name;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getPlatform_service_id() {
        return platform_service_id;
    }

    public String getPlatform_service_name() {
        return platform_service_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public String getStandard_name() {
        return standard_name;
    }
}
