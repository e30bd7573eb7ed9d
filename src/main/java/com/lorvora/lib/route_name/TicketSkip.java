/*
 * Holds the route path string for the ticket home page.
 */
package com.lorvora.lib.route_name;

public class TicketSkip {


    public static final String TICKET_HOME_ACTIVITY = "/ticket/home";


}
