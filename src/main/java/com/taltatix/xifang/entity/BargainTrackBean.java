/*
 * Request body for a deal track entry, set through setters rather than public fields: bargain,
 * source and client ids, a call id, a description, a trace type and attached images. Getters and
 * setters return and store values unchanged, with no checks.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BargainTrackBean extends BaseParam {
    private String bargain_id;
    private String source_id;
    private String callSid;
    private String description;
    private String client_id;
    private String trace_type;
    private List<UploadBargainImageResult.Image> image_url;

    public List<UploadBargainImageResult.Image> getImage_url() {
        return image_url;
    }

    /**
     * Keeps the list reference as passed, so later changes the caller makes to that list show up
     * here too.
     */
    public void setImage_url(List<UploadBargainImageResult.Image> image_url) {
        this.image_url = image_url;
    }

    public String getBargain_id() {
        return bargain_id;
    }

    public void setBargain_id(String bargain_id) {
        this.bargain_id = bargain_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCallSid() {
        return callSid;
    }

    public void setCallSid(String callSid) {
        this.callSid = callSid;
    }

    public String getTrace_type() {
        return trace_type;
    }

    public void setTrace_type(String trace_type) {
        this.trace_type = trace_type;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

}
