/*
 * A Gson model for a reply whose only mapped field is the boolean under the status key.
 */
package org.drarolin.nps.models.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    /**
     * status response
     */

    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * Get status
     * @return
     */
    public Boolean getStatus() {
        // Boxed, so it is null when the reply has no status key.
        return status;
    }

}
