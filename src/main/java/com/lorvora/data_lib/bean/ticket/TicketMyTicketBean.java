/*
 * Holds one ticket's id, name, cover image, start time, status and address, all as Strings with
 * getters only.
 */
package com.lorvora.data_lib.bean.ticket;

/**
 * Reply data (or one element of the reply list) of TicketService.getTicketMyTicketList
 * (onby/api/v1/cms/activityTicket/getList), TicketService.getTicketMyTicketDetail
 * (onby/api/v1/cms/activityTicket/get).
 */
public class TicketMyTicketBean {

    private String id;
    private String name;
    private String coverImg;
    private String startTime;
    /**
     * A String status, so comparisons need equals rather than ==; the class gives its values no
     * meaning.
     */
    private String status;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }
}
