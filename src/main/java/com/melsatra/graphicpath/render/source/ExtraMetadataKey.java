/*
 * Defines string constants that serve as keys for extra metadata entries, grouped in one class
 * with no state or methods. Callers must use the exact string, not a form derived from the
 * constant name. Most keys are lower snake_case, but some, such as expectOutputType and
 * focusSensor, are camelCase. Several constants also differ from their stored text.
 */
package com.melsatra.graphicpath.render.source;

public class ExtraMetadataKey {
    public static final String kBatteryType = "battery_type";
    public static final String kDimension = "dimension";
    public static final String kFrameRate = "frame_rate";
    /**
     * Mode ID
     */
    public static final String kEvoStatusId = "evo_status_id";
    /**
     * Mode name
     */
    public static final String kEvoStatusMode = "evo_status_mode";
    public static final String kTotalTime = "total_time";
    public static final String kTotalFrames = "total_frames";
    public static final String kThumbnailGyroInfo = "thumbnail_gyro_info";
    public static final String kOrientation = "orientation";
    public static final String kFileSize = "file_size";
    public static final String kFileType = "file_type";
    /**
     * The stored text is sub_media_type, without the file_ prefix that the constant name carries.
     */
    public static final String kFileSubMediaType = "sub_media_type";
    public static final String kResolutionSize = "resolution_size";
    /**
     * The stored text is shortened to cam_posture.
     */
    public static final String kCameraPosture = "cam_posture";
    public static final String kTimelapseInterval = "timelapse_interval";
    public static final String kSweepTime = "sweep_time";
    public static final String kLogoType = "logo_type";
    public static final String kFilter = "filter";
    public static final String kLutFilter = "lut_filter";
    /**
     * The stored text is befilter, not a spelled-out form of the constant name.
     */
    public static final String kBeautifyFilter = "befilter";
    /**
     * The stored text is gamma_mode, the same as the constant name in snake_case.
     */
    public static final String kGammaMode = "gamma_mode";
    public static final String kIsDewarp = "is_dewarp";
    /**
     * The stored text is rm_purple.
     */
    public static final String kRemovePurple = "rm_purple";
    public static final String kGyro = "gyro";
    /**
     * The plain, _v2 and _v3 offset keys are three distinct entries; a value stored under one is
     * not found under another.
     */
    public static final String kOffset = "offset";
    public static final String kOffsetV2 = "offset_v2";
    public static final String kOffsetV3 = "offset_v3";
    /**
     * The stored text is media_data_rotate_angel, with that exact spelling. A lookup spelled any
     * other way will not match.
     */
    public static final String kMediaDataRotateAngel = "media_data_rotate_angel";
    public static final String kGps = "gps";
    public static final String kFirstGpsTimestamp = "first_gps_timestamp";
    public static final String kFirstFrameTimestamp = "first_frame_timestamp";
    public static final String kCreationTime = "creation_time";
    /**
     * The stored text is is_flowstate_online.
     */
    public static final String kIsFlowstateOnline = "is_flowstate_online";
    public static final String kHdrState = "hdr_state";
    public static final String kHdrIdentifier = "hdr_identifier";
    public static final String kExportTime = "export_time";
    /**
     * The stored text is image_translate.
     */
    public static final String kImageTranslate = "image_translate";
    public static final String kWindowCropInfo = "window_crop_info";
    public static final String kFovType = "fov_type";
    /**
     * These original_ keys parallel the offset keys above, adding a 3d variant, and are separate
     * entries from them.
     */
    public static final String kOriginalOffsetV2 = "original_offset_v2";
    public static final String kOriginalOffsetV3 = "original_offset_v3";
    public static final String kOriginalOffset = "original_offset";
    public static final String kOriginalOffset3d = "original_offset_3d";
    public static final String kIsSelfie = "is_selfie";
    /**
     * The stored text is offset_convert_states.
     */
    public static final String kOffsetConvertStates = "offset_convert_states";
    /**
     * 文件组信息标识
     */
    public static final String kFileGroupInfoIdentify = "file_group_info_identify";
    /**
     * 文件组信息下标
     */
    public static final String kFileGroupInfoIndex = "file_group_info_index";
    /**
     * 陀螺仪滤波类型
     */
    public static final String kGyroFilterType = "gyro_filter_type";
    /**
     * 陀螺仪校准模式
     */
    public static final String kGyroCalibrateMode = "gyro_calibrate_mode";
    /**
     * 相机序列号
     */
    public static final String kSerialNumber = "serial_number";
    /**
     * 陀螺仪延时时间
     */
    public static final String kGyroDelayTime = "gyro_delay_time";
    /**
     * 相机固件版本
     */
    public static final String kFwVersion = "fw_version";
    /**
     * 调整参数
     */
    public static final String kAdjustFilters = "adjust_filters";
    /**
     * 相机类型
     */
    public static final String kCameraType = "camera_type";
    /**
     * 期望输出类型
     */
    public static final String kExpectOutputType = "expectOutputType";
    /**
     * 陀螺仪类型
     */
    public static final String kGyroDeviceType = "gyro_type";
    /**
     * 触发源信息
     */
    public static final String kTriggerSource = "trigger_source";
    /**
     * gps数据来源
     */
    public static final String kGpsSources = "gps_sources";
    /**
     * The key's text is the two-letter string ip, with nothing in this class describing its value.
     */
    public static final String kIp = "ip";
    /**
     * 对焦传感器数据
     */
    public static final String kFocusSensor = "focusSensor";
    /**
     * 是否启用欧拉角
     */
    public static final String kEnableEuler = "euler_enable";
    /**
     * 欧拉角
     */
    public static final String kEuler = "euler";
}
