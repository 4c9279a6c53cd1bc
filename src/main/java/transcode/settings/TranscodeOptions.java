package transcode.settings;

/**
 * 转码选项
 */
public class TranscodeOptions implements TranscodeParams.Sink {
}
