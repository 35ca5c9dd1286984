/*
 * Maps the api_version object of a JSON answer onto private fields through Gson's SerializedName
 * annotations. Gson fills the fields by reflection, so the class needs no setters and no
 * constructor.
 */
package com.veltavo.gson;

import com.google.gson.annotations.SerializedName;

/**
 * The part of the TV's /system answer that PhilipsApiRemote reads: the API version, whose Major
 * is the first path segment of every key request. Read with Gson.
 */
public final class ApiModel {
    @SerializedName("api_version")
    private ApiVersion apiVersion;

    // Named as the discovery library's internal Kotlin getter that PhilipsApiRemote calls.
    public ApiVersion getApiVersion$lib_discovery_release() {
        return apiVersion;
    }

    public static final class ApiVersion {
        @SerializedName("Major")
        private int major;

        public int getMajor() {
            return major;
        }
    }
}
