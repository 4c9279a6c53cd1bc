// Stand-in for the native render engine's ExporterAudioClip (not served): an audio track of an export.
package com.melsatra.arvbmg.exporter;

public class ExporterAudioClip {

    public final String path;
    public final float volume;
    public final boolean loop;
    public final long position;
    public final long duration;
    public final long start;

    public ExporterAudioClip(String path, float volume, boolean loop, long position, long duration, long start) {
        this.path = path;
        this.volume = volume;
        this.loop = loop;
        this.position = position;
        this.duration = duration;
        this.start = start;
    }
}
