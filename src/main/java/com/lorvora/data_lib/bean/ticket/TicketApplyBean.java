/*
 * Holds one event site's details as Strings, including times, ticket price, enrollment count and a
 * hotel id, plus one nested detail object.
 */
package com.lorvora.data_lib.bean.ticket;

/**
 * Reply data of TicketService.getTicketApplyList (onby/api/v1/cms/activitySite/get).
 */
public class TicketApplyBean {

    private String cityName;
    private String coverImg;
    private String name;
    private String startTime;
    private String endTime;
    /**
     * Price and siteEnrollCounts stay text, as do startTime and endTime; nothing here parses or
     * compares them.
     */
    private String ticketPrice;
    private String siteEnrollCounts;
    private String address;
    private String landmark;
    /**
     * An id kept as a String; this class does not load the hotel it names.
     */
    private String hotelId;
    private String sponsor;
    private ObjectDetailBean objectDetail;

    public String getCityName() {
        return cityName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public String getSiteEnrollCounts() {
        return siteEnrollCounts;
    }

    public String getAddress() {
        return address;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getSponsor() {
        return sponsor;
    }

    /**
     * Returns null when the reply had no detail object, since the field is never set here, so
     * callers must check before reading objectValue.
     */
    public ObjectDetailBean getObjectDetail() {
        return objectDetail;
    }

    public static class ObjectDetailBean {

        private String objectValue;

        public String getObjectValue() {
            return objectValue;
        }
    }
}
