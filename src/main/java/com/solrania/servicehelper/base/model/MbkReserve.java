/*
 * Holds one booking draft as plain fields, each with a getter and setter and no checks, so one
 * step can fill in its part and leave the rest for later steps. A setter stores exactly what it is
 * given, and a getter returns it unchanged.
 */
package com.solrania.servicehelper.base.model;

/**
 * The service booking draft that the booking steps keep in MBkCache (as Gson JSON) under
 * MbkUri.SERVICE_RESERVATION: the centre, option, services (a comma list of codes such as "3,7"),
 * car, and the date ("yyyy-MM-dd") and time ("HH:mm") chosen.
 */
public class MbkReserve {

    /**
     * The four centre strings stay null until set, and no setter links them, so a caller changing
     * the centre must set each one.
     */
    private String centerCd;
    private String centerName;
    private String centerAddr;
    private String centerTel;
    /**
     * Reads 0 until set, because an int cannot be null, so an unset option looks the same as index
     * 0.
     */
    private int so_idx;
    /**
     * Kept as the raw comma list, for example "3,7" for two services; splitting and joining are
     * left to callers.
     */
    private String serviceTypeCd;
    /**
     * Like so_idx, this reads 0 when no car has been chosen.
     */
    private int carIdx;
    private String carNo;
    private String model;
    private String s_img;
    private String l_img;
    /**
     * Kept as text, so comparing drafts by date needs parsing first; nothing here checks the
     * format.
     */
    private String bookingDate;
    private String bookingTime;

    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getCenterAddr() {
        return centerAddr;
    }

    public void setCenterAddr(String centerAddr) {
        this.centerAddr = centerAddr;
    }

    public String getCenterTel() {
        return centerTel;
    }

    public void setCenterTel(String centerTel) {
        this.centerTel = centerTel;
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

    public int getCarIdx() {
        return carIdx;
    }

    public void setCarIdx(int carIdx) {
        this.carIdx = carIdx;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }
}
