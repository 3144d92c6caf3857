package com.app.social.enums;

/**
 * Share targets. nameId is a fragment of the target app's package name; OTHER's is empty, so it
 * matches any app that takes a shared image.
 */
public enum SocialNetwork {
    VK("com.vkontakte.android", "ВКонтакте"),
    OK("ru.ok.android", "Одноклассники"),
    FB("com.facebook.katana", "Facebook"),
    WA("com.whatsapp", "WhatsApp"),
    TG("org.telegram", "Telegram"),
    VIBER("com.viber.voip", "Viber"),
    OTHER("", "Другие");

    private final String nameId;
    private final String title;

    SocialNetwork(String nameId, String title) {
        this.nameId = nameId;
        this.title = title;
    }

    public String getNameId() {
        return nameId;
    }

    public String getTitle() {
        return title;
    }
}
