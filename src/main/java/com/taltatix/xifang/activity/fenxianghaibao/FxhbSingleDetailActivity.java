package com.taltatix.xifang.activity.fenxianghaibao;

/**
 * 单房源分享海报
 * extras 与多房源海报相同："index"、"pics"（海报模板）、"vip"、"bz"、"urls"（房源图片）、"data"（房源），
 * 制作、保存与分享沿用 FxhbMutiDetailActivity。
 */
public class FxhbSingleDetailActivity extends FxhbMutiDetailActivity {
}
