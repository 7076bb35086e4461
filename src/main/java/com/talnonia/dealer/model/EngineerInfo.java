/*
 * Holds one worker's profile as fourteen String fields, each read and written through its own
 * getter and setter. No method combines or checks fields, and all of them start as null. Scores,
 * dates and years are kept as text, so any numeric use needs parsing by the caller.
 */
package com.talnonia.dealer.model;

public class EngineerInfo {
    /**
     * The four score fields ascore, evaluatescore, qscore and tscore are independent strings. This
     * class computes no total or average from them.
     */
    private String ascore; //答案分
    /**
     * id and workerid are separate values with separate setters; neither is derived from the
     * other.
     */
    private String id;//;服务师傅id
    private String createdate;//;创建时间
    private String workerid;//;服务师傅编号
    private String workertype;//;服务师傅类型
    private String evaluatescore;//;评价分
    private String qscore;//;质量分
    private String tscore;//;效率分
    /**
     * Only the image id string is kept here, not image data.
     */
    private String workerimgid;//;服务师傅头像id
    /**
     * mobile is stored exactly as given, with no masking or format check. Any masking for display
     * must happen where it is shown.
     */
    private String mobile;//;手机号
    private String skillidsname;//;服务师傅技能名称
    private String yearsofworking;//;工龄
    private String enumber;//;工号
    private String name;//;姓名

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getWorkertype() {
        return workertype;
    }

    public void setWorkertype(String workertype) {
        this.workertype = workertype;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public void setEvaluatescore(String evaluatescore) {
        this.evaluatescore = evaluatescore;
    }

    public String getQscore() {
        return qscore;
    }

    public void setQscore(String qscore) {
        this.qscore = qscore;
    }

    public String getTscore() {
        return tscore;
    }

    public void setTscore(String tscore) {
        this.tscore = tscore;
    }

    public String getAscore() {
        return ascore;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public String getEnumber() {
        return enumber;
    }

    public void setEnumber(String enumber) {
        this.enumber = enumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorkerimgid() {
        return workerimgid;
    }

    public void setWorkerimgid(String workerimgid) {
        this.workerimgid = workerimgid;
    }

    public String getSkillidsname() {
        return skillidsname;
    }

    public void setSkillidsname(String skillidsname) {
        this.skillidsname = skillidsname;
    }

    public String getYearsofworking() {
        return yearsofworking;
    }

    public void setYearsofworking(String yearsofworking) {
        this.yearsofworking = yearsofworking;
    }
}
