/*
 * Response with the inherited result and message plus one version string.
 */
package com.cytania.oasystem.networkresp;

public class UpdateResp extends CommonResp {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
