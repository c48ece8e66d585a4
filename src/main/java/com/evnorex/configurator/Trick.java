/*
 * Bean for a trick made of five numbered parts, kept as parallel field groups: the suffix n, blank
 * for the first part, holds part n's ad flag, title, content, colour and image. The ad flags are
 * Boolean objects, so a part with no stored flag reads as null rather than false. Readers such as
 * TipsAdapter take part 1 for the card and walk all five parts for the full text.
 */
package com.evnorex.configurator;

/**
 * A trick of the "tricks" table: up to five parts, each with a title, content, image URL and
 * background colour (hex, as AddTrickActivity stores it); a part whose ad flag is true is an ad slot.
 */
public class Trick {
    /**
     * A null flag counts as not an ad, because TipsAdapter.parts skips a part only when its flag
     * equals Boolean.TRUE.
     */
    private Boolean ad, ad2, ad3, ad4, ad5;
    /**
     * title is part 1; TricksAdapter lists each trick by it, and TipsAdapter puts it on the card
     * and at the head of the dialog text.
     */
    private String title, title2, title3, title4, title5;
    private String content, content2, content3, content4, content5;
    /**
     * Colours are hex strings without '#', with alpha included. For example 0xFFF44336 is stored
     * as "fff44336", and TipsAdapter adds the '#' before calling Color.parseColor.
     */
    private String color, color2, color3, color4, color5;
    /**
     * Image values are URLs; TipsAdapter loads the first one into the card with Glide.
     */
    private String image, image2, image3, image4, image5;
    /**
     * id is the trick's child key under tricks, and TricksAdapter deletes the trick through it, so
     * it has to be set on any trick offered for deletion.
     */
    private String id;

    public Boolean getAd() {
        return ad;
    }

    public void setAd(Boolean ad) {
        this.ad = ad;
    }

    public Boolean getAd2() {
        return ad2;
    }

    public void setAd2(Boolean ad2) {
        this.ad2 = ad2;
    }

    public Boolean getAd3() {
        return ad3;
    }

    public void setAd3(Boolean ad3) {
        this.ad3 = ad3;
    }

    public Boolean getAd4() {
        return ad4;
    }

    public void setAd4(Boolean ad4) {
        this.ad4 = ad4;
    }

    public Boolean getAd5() {
        return ad5;
    }

    public void setAd5(Boolean ad5) {
        this.ad5 = ad5;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getTitle5() {
        return title5;
    }

    public void setTitle5(String title5) {
        this.title5 = title5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getContent4() {
        return content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public String getContent5() {
        return content5;
    }

    public void setContent5(String content5) {
        this.content5 = content5;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public void setColor3(String color3) {
        this.color3 = color3;
    }

    public void setColor4(String color4) {
        this.color4 = color4;
    }

    public void setColor5(String color5) {
        this.color5 = color5;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
