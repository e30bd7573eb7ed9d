/*
 * Bridges Retrofit observables and a multipart upload to main-thread callbacks. requestWithDialog
 * subscribes on the io scheduler, can show a loading dialog, and unwraps the WrapDataBean: code 0
 * goes to onResponse, while any other code, or a stream error as code -1, goes through onError.
 * Its subscriptions sit in one CompositeDisposable that onDestroy clears. uploadMultiPic is static
 * and sits outside that set: it posts through its own OkHttpClient and reports to an
 * OnGetDataListener.
 */
package com.lorvora.lib.api_net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorvora.lib.R;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.application.MSApplication;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs API calls off the main thread and hands the unwrapped answer back on it: code 0 goes to
 * onResponse with the data, any other code or a failure to onError (or a toast for listeners
 * without onError).
 */
public class NetRequest {

    private final Context mContext;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public NetRequest(Context context) {
        mContext = context;
    }

    /**
     * @param showDialog show a loading dialog until the answer arrives
     */
    public <T> void requestWithDialog(Observable<WrapDataBean<T>> observable, OnResponseListener<T> listener, boolean showDialog) {
        // The dialog is built and shown on the calling thread, so call this from the main thread.
        LoadingDialog dialog = showDialog ? new LoadingDialog(mContext) : null;
        if (dialog != null) {
            dialog.show();
        }
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .subscribe(bean -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Code 0 is success; data is passed on as it is, so it can be null.
                    if (bean.getCode() == 0) {
                        listener.onResponse(bean.getData());
                    } else {
                        onError(listener, bean.getCode(), bean.getMessage());
                    }
                }, throwable -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Network, HTTP and parse failures lose their details and arrive as code -1
                    // with the generic server-error text.
                    onError(listener, -1, mContext.getString(R.string.get_server_error));
                }));
    }

    private static <T> void onError(OnResponseListener<T> listener, int code, String message) {
        // Only listeners that also implement OnResponseErrorListener get the error; all others
        // just see a toast.
        if (listener instanceof OnResponseErrorListener) {
            ((OnResponseErrorListener<T>) listener).onError(code, message);
        } else {
            ToastUtils.showShort(message);
        }
    }

    /** Drops the answers of the calls still running. */
    public void onDestroy() {
        // clear disposes the running calls but keeps the container usable, so this NetRequest can
        // still start requests afterwards.
        mDisposables.clear();
    }

    /**
     * Uploads a picture and hands its address on the server to the listener, or tells it that the
     * upload failed.
     */
    public static void uploadMultiPic(String path, OnGetDataListener<String> listener) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The request goes through a new default OkHttpClient, not the timeouts set up in Api.
        Request request = new Request.Builder().url(ConstantUrl.getUrl() + "material/uploadImg").post(body).build();
        // OkHttp runs its callbacks on its own threads; this handler moves every toast and
        // listener call to the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    ToastUtils.showShort(MSApplication.getInstance().getString(R.string.get_server_error));
                    listener.onGetDataFailed();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs for any HTTP status, so an error page is parsed too. Output that Gson
                // cannot read, and an empty body, both leave the bean null.
                String json = response.body().string();
                WrapDataBean<String> parsed;
                try {
                    parsed = new Gson().fromJson(json, new TypeToken<WrapDataBean<String>>() { }.getType());
                } catch (JsonParseException e) {
                    parsed = null;
                }
                WrapDataBean<String> bean = parsed;
                main.post(() -> {
                    if (bean != null && bean.getCode() == 0) {
                        listener.onGetDataSuccess(bean.getData());
                    } else {
                        // A null bean shows the generic server-error text; otherwise the server's
                        // own message is shown.
                        ToastUtils.showShort(bean == null ? MSApplication.getInstance().getString(R.string.get_server_error) : bean.getMessage());
                        listener.onGetDataFailed();
                    }
                });
            }
        });
    }

    public interface OnGetDataListener<T> {
        void onGetDataSuccess(T data);

        /** The upload failed; its message has been shown as a toast. */
        default void onGetDataFailed() {
        }
    }
}
