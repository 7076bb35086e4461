/*
 * Pairs product, brand, model and standard each as an id and a name, plus machine_code and
 * allitem. All ten are Strings with only getters, so the values are read-only once filled.
 */
package com.talnonia.dealer.model;

public class ConcreteOrder {
    private String allitem;
    /**
     * Each id sits beside its name, but the class never checks that a name matches its id.
     */
    private String brand_id;
    private String brand_name;
    private String machine_code;
    private String model_id;
    private String model_name;
    private String product_id;
    private String product_name;
    private String standard_id;
    private String standard_name;

    public String getAllitem() {
        return allitem;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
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
