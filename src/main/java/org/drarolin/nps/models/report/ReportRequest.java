/*
 * A Gson request body that sends a batch of ReportPoint entries together with the driver code,
 * device id and user type.
 */
package org.drarolin.nps.models.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Report Request
 */

public class ReportRequest {

    /**
     * Only this key is camel-case, and the others use underscores, so each name has to match the
     * server's keys exactly.
     */
    @SerializedName("driverCode")
    @Expose
    private String driverCode;

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("points")
    @Expose
    private List<ReportPoint> points = null;

    @SerializedName("user_type")
    @Expose
    private String userType;


    /**
     * Set userType
     * @param userType
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Set points
     * @param points
     */
    public void setPoints(List<ReportPoint> points) {
        this.points = points;
    }

    /**
     * Set driverCode 
     * @param driverCode
     */
    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    /**
     * Set device ID
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
