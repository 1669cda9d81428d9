/*
 * A Gson model for one category group: its display name, the namespace that gets sent, and its
 * nested subtypes from the nps_type key.
 */
package org.drarolin.nps.models.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NpsTypeGroup {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("namespace")
    @Expose
    private String namespace;


    @SerializedName("nps_type")
    @Expose
    private List<NpsTypeItem> types = null;


    /**
     * the name
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * the namespace
     *
     * @return
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * @return the types
     */
    public List<NpsTypeItem> getTypes() {
        return types;
    }

}
