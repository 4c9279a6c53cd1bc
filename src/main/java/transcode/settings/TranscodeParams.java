/*
 * Mutable parameter holder for a transcode job: output path, sources, volume, time range, loop,
 * mode, speed, bitrate, quality, scale, time scales and a Sink.
 */
package transcode.settings;

import app.flash.controller.api.Params;

import net.mivivex.androidtranscoder.engine.TranscodeInfo;

public class TranscodeParams implements Params {

    public interface Sink {
    }

    public String outputPath;
    public String[] sources;
    public double volume;
    public double startSec;
    public double endSec;
    public boolean loop;
    public int mode;
    public double speed;
    public int bitrate;
    public int quality;
    public double scale;
    public TranscodeInfo.TimeScale[] timeScales;
    public Sink sink;
}
