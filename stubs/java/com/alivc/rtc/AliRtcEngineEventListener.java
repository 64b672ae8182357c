// Stand-in for the RTC SDK's engine event listener.
package com.alivc.rtc;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

public interface AliRtcEngineEventListener {
    void onJoinChannelResult(int errCode);

    void onLeaveChannelResult(int errCode);

    void onPublishResult(int errCode, String msg);

    void onUnpublishResult(int errCode);

    void onSubscribeResult(String uid, int errCode, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcAudioTrack audioTrack);

    void onUnsubscribeResult(int errCode, String uid);

    void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality quality);

    void onUpdateRoleNotify(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role oldRole, ALI_RTC_INTERFACE.AliRTCSDK_Client_Role newRole);

    void onOccurWarning(int warn);

    void onOccurError(int error);

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();
}
