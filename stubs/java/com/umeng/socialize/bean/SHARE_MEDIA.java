// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean; Umeng's share SDK is not served
// by any registry): the platforms the app names, each with its platform name.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    QQ("qq");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
