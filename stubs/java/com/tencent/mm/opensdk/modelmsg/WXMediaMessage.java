/*
 * Stand-in for the WeChat open SDK's modelmsg.WXMediaMessage (com.tencent.mm.opensdk), written
 * from the app's callers: the message a SendMessageToWX.Req shares.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message (e.g. WXWebpageObject). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public String messageExt;
    public IMediaObject mediaObject;

    /**
     * Unlike the SDK, this stub has no no-argument constructor.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
