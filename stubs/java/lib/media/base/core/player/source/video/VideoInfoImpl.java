// Stand-in for the media player library lib.media.base (not served): a video's streams, as a list of
// their parameters.
package lib.media.base.core.player.source.video;

import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoImpl implements VideoInfo {

    public List<IVideoParams> videoParamsList = new ArrayList<>();
}
