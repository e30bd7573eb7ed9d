/*
 * Builds one proxy per service interface from the Retrofit held by Api.getInstance() and exposes
 * each proxy as a static field.
 */
package com.lorvora.data_lib.net;

import com.lorvora.lib.api.Api;

public class ServiceInject {

    /**
     * These fields are set in order when ServiceInject first loads, so the first access creates
     * all seven proxies, and Api.getInstance() must be usable by then.
     */
    public static AppService appService = Api.getInstance().mRetrofit.create(AppService.class);
    public static HomeService homeService = Api.getInstance().mRetrofit.create(HomeService.class);
    public static LoginService loginService = Api.getInstance().mRetrofit.create(LoginService.class);
    public static PersonalService personalService = Api.getInstance().mRetrofit.create(PersonalService.class);
    public static StudyService studyService = Api.getInstance().mRetrofit.create(StudyService.class);
    public static VipService vipService = Api.getInstance().mRetrofit.create(VipService.class);
    public static TicketService ticketService = Api.getInstance().mRetrofit.create(TicketService.class);
}
