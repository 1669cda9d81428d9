/*
 * A Gson model for the version details: the version string, whether an update is required, and an
 * error text.
 */
package org.drarolin.nps.models.version;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("version")
    @Expose
    private String version;


    @SerializedName("update_required")
    @Expose
    private Boolean updateRequired;

    public String getVersion() {
        return version;
    }

    public Boolean getUpdateRequired() {
        return updateRequired;
    }

    public String getError() {
        return error;
    }
}
