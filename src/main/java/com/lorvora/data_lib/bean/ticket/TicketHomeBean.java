/*
 * Holds one activity's id, name, cover and extension images and enrollment count as Strings, plus
 * a nested detail object.
 */
package com.lorvora.data_lib.bean.ticket;

/**
 * Reply data of TicketService.getTicketHome (onby/api/v1/cms/activity/get).
 */
public class TicketHomeBean {

    private String id;
    private String name;
    private String coverImg;
    private String extensionImg;
    /**
     * Text, not a number, so it must be parsed before any counting.
     */
    private String enrollCounts;
    private ObjectDetailBean objectDetail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getExtensionImg() {
        return extensionImg;
    }

    public String getEnrollCounts() {
        return enrollCounts;
    }

    /**
     * May be null when not filled; check it before calling getObjectValue, or a
     * NullPointerException follows.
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
