package com.taltatix.xifang.activity;

/**
 * 报备详情（站内信、推送进入）
 * 与新房报备详情相同：extras "id" 为报备 id，"relation_id" 为站内信 id（查看时标记已读）。
 */
public class BaobeiDetailActivity extends NewHouseBbDetailActivity {
}
