/*
 * Groups one category's names with the list of MaterialUsed entries that belong to it. Each field
 * has a plain getter and setter, and all fields are null until set. The names are strings, with no
 * check that they match one another.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class MaterialCategory {
    private String product_name;//品类名称
    private String standard_name;//标准名称
    private String model_name;//型号名称
    private String platform_service_name;//	服务名称
    /**
     * Stored and returned as the same reference. A null list and an empty list are both possible,
     * so readers must check for null before iterating.
     */
    private List<MaterialUsed> materialDtoList;//配件信息

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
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

    public List<MaterialUsed> getMaterialDtoList() {
        return materialDtoList;
    }

    public void setMaterialDtoList(List<MaterialUsed> materialDtoList) {
        this.materialDtoList = materialDtoList;
    }
}
