/*
 * Describes one entry of the Frameworks list in ApplicationStatus, read from the FrameworkId,
 * FrameworkName and Status keys. Boxed types mean an absent key makes its getter return null, so
 * unboxing getFrameworkId or getStatus without a check can throw.
 */
package com.telnenor.analytics.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Framework {

    @SerializedName("FrameworkId")
    @Expose
    private Integer frameworkId;

    @SerializedName("FrameworkName")
    @Expose
    private String frameworkName;

    @SerializedName("Status")
    @Expose
    private Boolean status;

    public Integer getFrameworkId() {
        return frameworkId;
    }

    public String getFrameworkName() {
        return frameworkName;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setFrameworkId(Integer frameworkId) {
        this.frameworkId = frameworkId;
    }

    public void setFrameworkName(String frameworkName) {
        this.frameworkName = frameworkName;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
