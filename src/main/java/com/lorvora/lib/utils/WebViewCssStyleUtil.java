/*
 * Wraps an HTML fragment in a page for a WebView. Its style block makes images full width with
 * auto height, caps section width at the viewport width and lets long words break. The content is
 * placed in a div that scrolls vertically and hides horizontal overflow.
 */
package com.lorvora.lib.utils;

/**
 * WebView-Css样式加载帮助类
 */
public class WebViewCssStyleUtil {

    public static String toStyleCss(String content) {
        return "<html>" +//开始
                "<header>" +//头部
                "<style type=\"text/css\">" +//设置样式
                " img {width:100%;height:auto;}" +
                "section{max-width:100vw !important;" +
                "}" +
                "body {word-wrap:break-word;}" +
                "</style>" +
                "</header>" +
                "<div class=\"sidebar-nav\" style=\"overflow:auto;overflow-x: hidden\">" +//滚动条相关
                content +//内容
                "</div>" +
                "</html>";
    }
}
