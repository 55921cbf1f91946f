package com.belnevia.qrtools.bean;

/**
 * One entry of the small-program grid: icon is a drawable resource id, tagClass the screen the
 * entry opens (null when it opens none).
 */
public class SmallProgramInfo {
    String title;
    String description;
    int icon;
    Class<?> tagClass;

    public SmallProgramInfo(String title, String description, int icon, Class<?> tagClass) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.tagClass = tagClass;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getTagClass() {
        return tagClass;
    }
}
