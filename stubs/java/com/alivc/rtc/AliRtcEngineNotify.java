// Stand-in for the RTC SDK's engine notifications.
package com.alivc.rtc;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;

public interface AliRtcEngineNotify {
    void onRemoteUserUnPublish(AliRtcEngine engine, String uid);

    void onRemoteUserOnLineNotify(String uid);

    void onRemoteUserOffLineNotify(String uid);

    void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onParticipantSubscribeNotify(AliSubscriberInfo[] subscribers, int count);

    void onFirstFramereceived(String uid, String streamLabel, String trackLabel, int timeCost);

    void onFirstPacketSent(String uid, String streamLabel, String trackLabel, int timeCost);

    void onFirstPacketReceived(String uid, String streamLabel, String trackLabel, int timeCost);

    void onParticipantUnsubscribeNotify(AliParticipantInfo[] participants, int count);

    void onBye(int code);

    void onParticipantStatusNotify(AliStatusInfo[] statuses, int count);
}
