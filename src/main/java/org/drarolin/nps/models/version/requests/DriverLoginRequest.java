/*
 * A Gson request body for driver login that carries the driver code, device id and user type under
 * the same keys as DriverInfoRequest.
 */
package org.drarolin.nps.models.version.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver Login request
 */
public class DriverLoginRequest {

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
     * User Type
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
     * Device id
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
