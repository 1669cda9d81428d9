/*
 * A Gson wrapper for the list of category groups found under the nps_type_group key inside a
 * reply's data object.
 */
package org.drarolin.nps.models.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NpsTypeGroupData {

    @SerializedName("nps_type_group")
    @Expose
    private List<NpsTypeGroup> groups;

    /**
     *
     * @return  group types
     */
    public List<NpsTypeGroup> getGroups() {
        // Null when the data object has no nps_type_group key.
        return groups;
    }
}
