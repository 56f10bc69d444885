/*
 * A mutable holder pairing a BSRateManager.RateType with four strings named cta, title, again and
 * star. Fields start null, and setters store values without checks; toString prints all five
 * fields.
 */
package com.synotix.ui.bean;

import com.synotix.ui.BSRateManager;

public class RateDialogDetail {
    private BSRateManager.RateType type;
    private String cta;
    private String title;
    private String again;
    private String star;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getAgain() {
        return again;
    }

    public void setAgain(String again) {
        this.again = again;
    }

    public BSRateManager.RateType getType() {
        return type;
    }

    public void setType(BSRateManager.RateType type) {
        this.type = type;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The type is quoted like the strings, using its own toString, and any null field prints
        // as null.
        return "RateDialogDetail{" +
                "type='" + type + '\'' +
                ", cta='" + cta + '\'' +
                ", title='" + title + '\'' +
                ", again='" + again + '\'' +
                ", star='" + star + '\'' +
                '}';
    }
}
