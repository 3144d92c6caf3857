/*
 * Turns errors into toasts: network failures get the offline message, and everything else is
 * printed and gets a generic message. onError wraps handle as an RxJava Action1 so it can be
 * passed as an error callback.
 */
package com.app.social.utils;

import android.app.Activity;
import android.content.Context;

import com.app.social.R;

import rx.functions.Action1;

import java.net.UnknownHostException;

import retrofit.RetrofitError;

public class Errors {

    public static Action1<Throwable> onError(Activity activity) {
        return (error -> handle(error, activity));
    }

    public static void handle(Throwable t, Activity activity){
        if (isNetworkError(t)) {
            Toasts.show(activity, R.string.you_are_offline_try_again);
        } else {
            t.printStackTrace();
            toastFrom(activity, t);
        }
    }

    public static boolean isNetworkError(Throwable t) {
        // Matches a RetrofitError of kind NETWORK or a direct UnknownHostException; an
        // UnknownHostException held only as another exception's cause does not match.
        return (t instanceof RetrofitError && ((RetrofitError) t).getKind() == RetrofitError.Kind.NETWORK)
                || t instanceof UnknownHostException;
    }

    /**
     * Every error that is not a network one, an HTTP or conversion RetrofitError too, gets the
     * generic message.
     */
    public static void toastFrom(Activity activity, Throwable throwable) {
        errorToast(activity);
    }

    public static void errorToast(Context context) {
        // Literal text rather than a string resource, so this message is not localized.
        Toasts.show(context, "Sorry, something went wrong");
    }
}
