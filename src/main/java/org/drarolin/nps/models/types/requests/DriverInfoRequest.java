/*
 * A Gson request body that carries the driver code, device id and user type under the same JSON
 * keys that DriverLoginRequest and ReportRequest use.
 */
package org.drarolin.nps.models.types.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver code request
 */
public class DriverInfoRequest {

    /**
     * Only this key is camel-case, and the other two use underscores.
     */
    @SerializedName("driverCode")
    @Expose
    private String driverCode;

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("user_type")
    @Expose
    private String userType;


    /**
     * user Type
     * @param userType
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Driver code
     * @param driverCode
     */
    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    /**
     * Device ID
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
