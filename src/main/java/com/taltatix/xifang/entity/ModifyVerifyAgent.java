/*
 * Pairs one verifier agent id with a list of organization ids.
 */
package com.taltatix.xifang.entity;

import java.util.ArrayList;

/**
 * 修改核验人
 */
public class ModifyVerifyAgent {
    public String agent_id;
    public ArrayList<String> org_id;
}
