// Stand-in for the RTC SDK's ALI_RTC_INTERFACE: the channel profiles and client roles.
package org.webrtc.alirtcInterface;

public class ALI_RTC_INTERFACE {
    public enum AliRTCSDK_Channel_Profile {
        AliRTCSDK_Communication, AliRTCSDK_Interactive_Live;

        /** The profile at the native enum's index; an unknown index gives the first. */
        public static AliRTCSDK_Channel_Profile fromNativeIndex(int index) {
            return index >= 0 && index < values().length ? values()[index] : values()[0];
        }
    }

    public enum AliRTCSDK_Client_Role {
        AliRTCSDK_Interactive, AliRTCSDK_Live;

        /** The role at the native enum's index; an unknown index gives the first. */
        public static AliRTCSDK_Client_Role fromNativeIndex(int index) {
            return index >= 0 && index < values().length ? values()[index] : values()[0];
        }

        public int getValue() {
            return ordinal();
        }
    }
}
