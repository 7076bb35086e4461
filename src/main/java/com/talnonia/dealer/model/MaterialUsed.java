/*
 * Holds one used material as an int id plus five String fields, each with a plain getter and
 * setter.
 */
package com.talnonia.dealer.model;

public class MaterialUsed {
    /**
     * Unlike the other fields, id is an int. It defaults to 0 rather than null when never set, so
     * an unset id reads as 0.
     */
    private int id;
    private String material_name;
    /**
     * public_price and count are strings. A line total needs both parsed: a price of 12.5 and a
     * count of 2 give 25. The caller must also handle null or non-numeric text.
     */
    private String public_price;
    /**
     * s_image_id and l_image_id are two separate ids with their own setters; filling one leaves
     * the other null.
     */
    private String s_image_id;
    private String l_image_id;
    private String count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getPublic_price() {
        return public_price;
    }

    public void setPublic_price(String public_price) {
        this.public_price = public_price;
    }

    public String getS_image_id() {
        return s_image_id;
    }

    public void setS_image_id(String s_image_id) {
        this.s_image_id = s_image_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getL_image_id() {
        return l_image_id;
    }

    public void setL_image_id(String l_image_id) {
        this.l_image_id = l_image_id;
    }
}
