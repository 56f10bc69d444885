/*
 * Holds one promotion entry; the display code reads the name, image and click target, while the
 * package name is only set.
 */
package com.synotix.ui.bean;

/**
 * One in-house cross-promotion ad: the promoted app's name and package, its image and the URL a
 * click opens.
 */
public class RmdAd {
    private String adName;
    /**
     * Has no getter, so outside this class it can be read only through toString.
     */
    private String pkgName;
    private String imgUrl;
    private String actionUrl;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public String toString() {
        // Includes pkgName, the one place that field is read back.
        return "RmdAd{" +
                "adName='" + adName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                '}';
    }
}
