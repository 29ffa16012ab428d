/*
 * Stand-in for the WeChat open SDK's modelmsg.WXWebpageObject (com.tencent.mm.opensdk), written
 * from the app's callers: a web page link to share.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
