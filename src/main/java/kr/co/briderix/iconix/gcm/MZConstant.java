/*
 * Shared string and int constants for the push package: payload keys, intent extra keys,
 * preference keys, analytics event names and registration broadcast actions. Often one key serves
 * both ends of a hand-off. For example, "pushid", "lnktype" and "lnkinfo" are read from the
 * incoming push bundle and written again as extras for SchemeActivity. Likewise, "token" is both
 * the preference key and the extra in the registration broadcast.
 */
package kr.co.briderix.iconix.gcm;

public interface MZConstant {

    public final static String STORE    = "G";
    public final static String AD_ID                    = "ad_id";
    public final static String INTRO_ID                 = "intro_id";
    public final static String LANDING_TYPE             = "landing_type";
    public final static String LANDING_VALUE            = "landing_value";

    public final static String TOKEN                    = "token";
    public final static String TITLE                    = "title";
    /**
     * Same value as TITLE; renaming only one of them would split the readers and writers of the
     * same "title" key.
     */
    public final static String kTITLE                   = "title";
    public final static String URL                      = "url";
    public final static String IMAGE                    = "image";

    public final static String kIMAGEURL                = "imageurl";
    public final static String kPUSHID                  = "pushid";
    public final static String kLINK_TYPE               = "lnktype";
    public final static String kLNKINFO                 = "lnkinfo";
    public final static String kMESSAGE                 = "message";
    public final static String kSCHEME                  = "scheme";

    public final static String kDATA                    = "data";
    public final static String kINTROS                  = "intros";
    public final static String kCODE                    = "code";
    public final static String kMSG                     = "msg";

    /**
     * Passed as the sender id to InstanceID.getToken in MZRegistrationIntentService.
     */
    public final static String GCM_PROJECT_ID           = "YOUR_GCM_SENDER_ID";

    public final static String SIMPLE_PACKAGE_NAME      = "iconix_tayofree";

    public final static int NEXT_ANIM_NULL              = 0;
    public final static int NEXT_ANIM_SHOW              = 1;
    public final static int NEXT_ANIM_HIDE              = -1;

    public static final String EVENT_CATEGORY_Common    = "Common";
    public static final String EVENT_ACTION_Com_click   = "Com_click";
    public static final String EVENT_LABEL_Com_WebView  = "Com_WebView";

    public static final String EVENT_LABEL_Com_IntroPopup   = "Com_IntroPopup";
    public static final String EVENT_ACTION_Com_page    = "Com_page";
    public static final String EVENT_LABEL_Com_IntroPopup_Yes_Click = "Com_IntroPopup_Yes_Click";

    /**
     * Broadcast action names; REGISTRATION_COMPLETE is sent through LocalBroadcastManager, so only
     * receivers registered with that local manager inside this process see it.
     */
    public static final String REGISTRATION_READY       = "registrationReady";
    public static final String REGISTRATION_GENERATING  = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE    = "registrationComplete";

    // default
    final static String OK                              = "OK";

    // Button datas
    final static String BUTTON                          = "button";

}
