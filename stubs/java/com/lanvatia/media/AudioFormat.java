// Stand-in for the speech evaluation SDK's audio formats: recordings are WAV files.
package com.lanvatia.media;

public enum AudioFormat {
    wav
}
