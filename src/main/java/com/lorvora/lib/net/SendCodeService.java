/*
 * Retrofit declaration of a POST to auth/sign/checkcode that sends a GetCodeBean body and yields
 * an RxJava Observable of the wrapped string reply.
 */
package com.lorvora.lib.net;

import com.lorvora.lib.api_net.WrapDataBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SendCodeService {

    @POST("auth/sign/checkcode")
    Observable<WrapDataBean<String>> getcheckcode(@Body GetCodeBean getCodeBean);

}
