/*
 * Carries a list of agents from whichever of the keys agents or data the response uses, along with
 * its Meta; if both keys appear, the one read last wins.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAgentsResult extends BaseEntity {

    @SerializedName(value = "agents", alternate = "data")
    public List<Agent> agents;

    public Meta meta;

}
