/*
 * A Gson model for the version check reply: a status flag plus a data object with the version
 * details.
 */
package org.drarolin.nps.models.version;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private VersionResponse data;

    public Boolean getStatus() {
        return status;
    }

    public VersionResponse getData() {
        // Null when the reply has no data key.
        return data;
    }
}
