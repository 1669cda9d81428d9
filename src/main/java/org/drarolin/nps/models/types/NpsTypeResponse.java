/*
 * A Gson model for the category list reply: a status flag, and a data object whose nps_type_group
 * array holds the groups, each with its nps_type subtypes.
 */
package org.drarolin.nps.models.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NpsTypeResponse {


    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private NpsTypeGroupData data;

    /**
     * @return Status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * @return Categories data
     */
    public NpsTypeGroupData getData() {
        // Null when the reply has no data key.
        return data;
    }
}
