/*
 * Analytics facade: every event name the app sends is a constant here, and calls pass straight to
 * the Analytics library. init hands over the context and key; sendEvent logs a bare event name;
 * selectSocNet logs one event with a single parameter. The class holds no state of its own, so any
 * setup lives inside Analytics.
 */
package com.app.social.utils;

import android.content.Context;

import com.app.social.enums.SocialNetwork;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * Analytics facade: every event of the app goes through here.
 */
public class FH {

    /**
     * These strings are sent verbatim as event names, so renaming one starts a new event series in
     * the reports.
     */
    public static final String EVENT_AD_SHOW_FAILED = "ad_show_failed";
    public static final String EVENT_ESTIMATE_SHOW = "estimate_show";
    public static final String EVENT_ESTIMATE_YES = "estimate_yes";
    public static final String EVENT_ESTIMATE_NO = "estimate_no";
    public static final String EVENT_ESTIMATE_TO_GP = "estimate_to_gp";
    public static final String EVENT_ESTIMATE_NO_GP = "estimate_no_gp";
    public static final String EVENT_HAVE_NOT_GOOGLE_PLAY_SERVICES = "have_not_google_play_services";
    public static final String EVENT_NEW_APP_AD_SHOW = "new_app_ad_show";
    public static final String EVENT_HAVE_NOT_NEW_APP_AD = "have_not_new_app_ad";
    public static final String EVENT_NEW_APP_AD_SHOW_FROM_PUSH = "new_app_ad_show_from_push";
    public static final String EVENT_HAVE_NOT_NEW_APP_AD_FROM_PUSH = "have_not_new_app_ad_from_push";
    /**
     * One name per place a new feature (comments, likes, reposts) is opened from: post details or
     * the list.
     */
    public static final String EVENT_NEW_FUNC_COMMENT_DETAIL = "new_func_comment_detail";
    public static final String EVENT_NEW_FUNC_LIKES_DETAIL = "new_func_likes_detail";
    public static final String EVENT_NEW_FUNC_REPOST_DETAIL = "new_func_repost_detail";
    public static final String EVENT_NEW_FUNC_COMMENT_LIST = "new_func_comment_list";
    public static final String EVENT_NEW_FUNC_LIKES_LIST = "new_func_likes_list";
    public static final String EVENT_NEW_FUNC_REPOST_LIST = "new_func_repost_list";
    public static final String EVENT_OPEN_FAVORITE_SCREEN = "open_favorite_screen";
    public static final String EVENT_POST_DETAILS_SHOW = "post_details_show";
    public static final String EVENT_SHARE_BEGIN = "share_begin";
    public static final String EVENT_PERM_GRANTED = "perm_granted";
    public static final String EVENT_PERM_DENIED = "perm_denied";
    /**
     * Sent only by selectSocNet, together with its soc_net parameter.
     */
    public static final String EVENT_SELECT_SOC_NET = "select_soc_net";

    /**
     * Passes the key straight to the library; nothing here checks it.
     */
    public static void init(Context context, String key) {
        Analytics.init(context, key);
    }

    /**
     * Logs the name with no parameters.
     */
    public static void sendEvent(String event) {
        Analytics.logEvent(event);
    }

    /**
     * Reports the chosen network under the "soc_net" parameter, e.g. {soc_net=TG}.
     */
    public static void selectSocNet(SocialNetwork socialNetwork) {
        Map<String, String> params = new HashMap<>();
        // The enum constant's name() is sent, so renaming a SocialNetwork constant changes the
        // reported value.
        params.put("soc_net", socialNetwork.name());
        Analytics.logEvent(EVENT_SELECT_SOC_NET, params);
    }
}
