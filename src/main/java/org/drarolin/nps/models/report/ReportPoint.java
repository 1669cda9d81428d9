/*
 * A Gson model for one reported location: coordinates, accuracy, type and group namespaces, free
 * text, an online flag and the report time. Each field is written under the JSON key given in its
 * SerializedName. It has only setters, so it is filled on the device and then serialized.
 */
package org.drarolin.nps.models.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Report point
 */
public class ReportPoint {

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("nps_type_namespace")
    @Expose
    private String npsTypeNamespace;

    @SerializedName("nps_type_group_namespace")
    @Expose
    private String npsTypeGroupNamespace;

    @SerializedName("other_type_name")
    @Expose
    private String otherTypeName;

    @SerializedName("accuracy")
    @Expose
    private String accuracy;

    /**
     * A boxed Boolean: if never set it stays null, and Gson's default settings leave null fields
     * out of the output.
     */
    @SerializedName("is_online")
    @Expose
    private Boolean online;

    @SerializedName("reported_at")
    @Expose
    private String reportedAt;

    public void setOnline(Boolean online) {
        this.online = online;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNpsTypeNamespace(String npsTypeNamespace) {
        this.npsTypeNamespace = npsTypeNamespace;
    }

    public void setNpsTypeGroupNamespace(String npsTypeGroupNamespace) {
        this.npsTypeGroupNamespace = npsTypeGroupNamespace;
    }

    public void setOtherTypeName(String otherTypeName) {
        this.otherTypeName = otherTypeName;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setReportedAt(String reportedAt) {
        this.reportedAt = reportedAt;
    }
}
