/*
 * Static constants shared across the app: eight hex color strings, three web link strings, and a
 * regex that matches a file name's last dot and everything after it, so replacing it with "" turns
 * "a.b.png" into "a.b".
 */
package com.belnevia.qrtools.data;

public class ConstantValues {

    //默认颜色
    public static final String[] BASE_COLOR_VALUE = {
            "#FFCDD2",//原色
            "#FFE0B2",//橘
            "#FFF9C4",//黄
            "#C8E6C9",//绿
            "#B2EBF2",//青
            "#BBDEFB",//蓝
            "#E1BEE7",//紫
            "#CFD8DC",//灰
    };


    public static final String link_bilibili = "https://www.bilibili.com";
    public static final String link_google = "https://www.google.com";
    public static final String link_baidu = "https://www.baidu.com";

    /**
     * 移除后缀字符串正则
     */
    public static final String Regex_remove_file_suffix = "[.][^.]+$";
}
