package com.taltatix.xifang.activity;

/**
 * VR 相机照片预览（TakeVrPictureActivity1 使用），与 GLPhotoActivity 相同
 */
public class GLPhotoActivity1 extends GLPhotoActivity {
}
