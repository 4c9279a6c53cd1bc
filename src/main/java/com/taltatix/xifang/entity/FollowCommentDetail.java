package com.taltatix.xifang.entity;

import java.util.List;

public class FollowCommentDetail extends BaseEntity {
    public List<FollowComment> comments;
}
