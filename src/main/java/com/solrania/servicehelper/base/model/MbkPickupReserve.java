/*
 * Mutable holder for a pickup reservation: car, service center, pickup date and time, images,
 * model, runKm, pickup address and service codes, all read and written through plain getters and
 * setters. Unlike the other models here it has no XML or Parcel handling, so its values come only
 * from its setters.
 */
package com.solrania.servicehelper.base.model;

public class MbkPickupReserve {

    /**
     * All fields start as null or 0, and the setters store values without any checks, so a caller
     * that reads before setting sees those defaults.
     */
    private int carIdx;
    private String 	carInsertDate;
    private String 	centerCd;
    private String 	pickupDate;
    private String 	pickupTime;
    private String 	s_img;
    private String 	l_img;
    private String model;
    /**
     * runKm holds an int, and setRunKm accepts any int, negatives included.
     */
    private int runKm;
    private String 	pickupPost;
    private String 	pickupAdd;
    private int so_idx;
    private String 	serviceTypeCd;

    public int getCarIdx() {
        return carIdx;
    }

    public void setCarIdx(int carIdx) {
        this.carIdx = carIdx;
    }

    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    public String getCarInsertDate() {
        return carInsertDate;
    }

    public void setCarInsertDate(String carInsertDate) {
        this.carInsertDate = carInsertDate;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getS_img() {
        return s_img;
    }

    public void setS_img(String s_img) {
        this.s_img = s_img;
    }

    public String getL_img() {
        return l_img;
    }

    public void setL_img(String l_img) {
        this.l_img = l_img;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getRunKm() {
        return runKm;
    }

    public void setRunKm(int runKm) {
        this.runKm = runKm;
    }

    public String getPickupPost() {
        return pickupPost;
    }

    public void setPickupPost(String pickupPost) {
        this.pickupPost = pickupPost;
    }

    public String getPickupAdd() {
        return pickupAdd;
    }

    public void setPickupAdd(String pickupAdd) {
        this.pickupAdd = pickupAdd;
    }

    public int getSo_idx() {
        return so_idx;
    }

    public void setSo_idx(int so_idx) {
        this.so_idx = so_idx;
    }

    public String getServiceTypeCd() {
        return serviceTypeCd;
    }

    public void setServiceTypeCd(String serviceTypeCd) {
        this.serviceTypeCd = serviceTypeCd;
    }
}
