// Stand-in for the media player library lib.media.base (not served): what the player knows of a video.
package lib.media.base.core.player.source.video;

public interface VideoInfo {
}
