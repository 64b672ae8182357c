// Stand-in for the RTC SDK's AliStatusInfo: the engine of the stand-in reports no participants.
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
}
