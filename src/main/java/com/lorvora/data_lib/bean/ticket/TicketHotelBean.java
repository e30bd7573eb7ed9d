/*
 * Holds one hotel's cover image, name, address, stars, contact info and remark, all as Strings
 * with getters only.
 */
package com.lorvora.data_lib.bean.ticket;

/**
 * Reply data of TicketService.getTicketHotel (onby/api/v1/cms/hotel/get).
 */
public class TicketHotelBean {

    private String coverImg;
    private String name;
    private String address;
    /**
     * Stars is text, so it needs parsing before it can drive a numeric rating.
     */
    private String stars;
    private String contactInfo;
    private String remark;

    public String getCoverImg() {
        return coverImg;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStars() {
        return stars;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getRemark() {
        return remark;
    }
}
