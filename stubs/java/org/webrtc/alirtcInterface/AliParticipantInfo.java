// Stand-in for the RTC SDK's AliParticipantInfo: the engine of the stand-in reports no participants.
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
}
