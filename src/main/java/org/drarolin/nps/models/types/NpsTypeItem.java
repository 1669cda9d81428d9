/*
 * A Gson model for one subtype: id, namespace and display name. Its setters let code build an
 * entry by hand, as SelectorDialogFragment does for its "other" row with id -1.
 */
package org.drarolin.nps.models.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NpsTypeItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("namespace")
    @Expose
    private String namespace;

    /**
     * @return Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return namespace
     */
    public String getNamespace() {
        // Null for a hand-built entry that sets only the id and name.
        return namespace;
    }

    /**
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * the id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * the name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Declared after the methods, which does not matter because Gson maps fields by their
     * annotations, not by position.
     */
    @SerializedName("name")
    @Expose
    private String name;

}
